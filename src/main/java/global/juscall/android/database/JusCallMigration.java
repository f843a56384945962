/*
 * Upgrades a Realm database schema one version at a time, from the version stored on disk to the
 * requested one. Each block handles one step and advances oldVersion, so the next block can run in
 * the same call: a version-0 database goes through both blocks in order. If the steps end before
 * newVersion is reached, the method throws so the missing step surfaces as an error.
 * getCurrentVersion reports the version the last step reaches.
 */
package global.juscall.android.database;

import com.cyvabex.app.JRealmMigration;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmSchema;

import java.util.Locale;

/**
 * 数据库升级，上线后请不要修改
 * <p>
 * V1：CallLog
 * <p>
 * V2：Contacts
 */

public class JusCallMigration implements JRealmMigration {
    /**
     * Equals the version that migrate's last step block reaches; migrate throws whenever it is
     * asked to go past the version its steps reach.
     */
    private static final int CURRENT_VERSION = 2;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Migrate to version 1: new "CallLog" database
        if (oldVersion == 0) {
            schema.create("CallLog")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("callId", String.class)
                    .addField("timestamp", long.class)
                    .addField("startTime", long.class)
                    .addField("endTime", long.class)
                    .addField("accountType", String.class)
                    .addField("accountId", String.class)
                    .addField("incoming", boolean.class)
                    .addField("state", int.class)
                    .addField("type", int.class)
                    .addField("reason", int.class)
                    .addField("name", String.class)
                    .addField("read", boolean.class)
                    .addField("groupId", int.class, FieldAttribute.INDEXED);
            // Advancing the local copy lets the version-1 step below run in the same call, so 0
            // becomes 1 here and then 2.
            oldVersion++;
        }

        // Migrate to version 2: new "Contacts" database
        if (oldVersion == 1) {
            schema.create("Contacts")
                    .addField("contactId", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("pinyin", String.class)
                    .addField("number", String.class);
            oldVersion++;
        }

        // Example: oldVersion 0 and newVersion 3 leave oldVersion at 2 here, so this throws
        // "Migration missing from v2 to v3"; a newVersion of 2 or less passes.
        if (oldVersion < newVersion) {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "Migration missing from v%d to v%d", oldVersion, newVersion));
        }
    }

    @Override
    public int getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
