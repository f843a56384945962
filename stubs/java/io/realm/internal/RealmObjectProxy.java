// Stand-in for Realm's io.realm.internal.RealmObjectProxy; no model implements it here.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
