// Stand-in for Realm's io.realm.DynamicRealm: only the schema that migrations edit.
package io.realm;

public class DynamicRealm {
    private final RealmSchema mSchema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}
