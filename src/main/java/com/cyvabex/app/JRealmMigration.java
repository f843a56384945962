package com.cyvabex.app;

import io.realm.RealmMigration;

/**
 * A database migration that also names the schema version it migrates to.
 */
public interface JRealmMigration extends RealmMigration {

    int getCurrentVersion();
}
