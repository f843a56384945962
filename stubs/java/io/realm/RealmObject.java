// Stand-in for Realm's io.realm.RealmObject: a managed object is one stored in a RealmStore.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore mStore;
    transient boolean mRemoved;

    public final void deleteFromRealm() {
        if (mStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        mStore.delete(this);
    }

    public final boolean isValid() {
        return mStore == null || !mRemoved;
    }
}
