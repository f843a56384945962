// Stand-in for Realm's io.realm.RealmModel (marker of model classes).
package io.realm;

public interface RealmModel {
}
