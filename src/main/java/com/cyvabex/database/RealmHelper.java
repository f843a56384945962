/*
 * Opens a Realm whose file is named after the id returned by MtcUeDb.Mtc_UeDbGetId, so each id
 * gets its own database, and caches one configuration per file name. executeTransaction wraps
 * getInstance in a write transaction and closes the Realm it opened.
 */
package com.cyvabex.database;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUeDb;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;

/**
 * 主要用于多账号下分数据库使用
 *
 */

public class RealmHelper {

    private static volatile RealmConfiguration sRealmConfiguration;

    /**
     * Read and written only inside the class lock in getInstance, since HashMap is not
     * thread-safe.
     */
    private static HashMap<String, RealmConfiguration> sConfigurationMap = new HashMap<>();

    /**
     * For id u1 the file is u1.realm, using the application's migration and its current schema
     * version; callers must close the returned Realm.
     */
    public static Realm getInstance() {
        String fileName = MtcUeDb.Mtc_UeDbGetId() + ".realm";
        RealmConfiguration configuration;
        synchronized (RealmHelper.class) {
            configuration = sConfigurationMap.get(fileName);
            if (configuration == null) {
                configuration = new RealmConfiguration.Builder()
                        .name(fileName)
                        .schemaVersion(JApplication.sContext.getDatabaseMigration().getCurrentVersion())
                        .migration(JApplication.sContext.getDatabaseMigration())
                        .build();

                sConfigurationMap.put(fileName, configuration);
            }
            sRealmConfiguration = configuration;
        }

        return Realm.getInstance(configuration);
    }

    public static void executeTransaction(Realm.Transaction transaction) {
        Realm realm = null;
        try {
            realm = RealmHelper.getInstance();
            realm.executeTransaction(transaction);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

}
