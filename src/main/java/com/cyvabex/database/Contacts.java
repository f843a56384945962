/*
 * Defines a Realm-stored contact row keyed by contactId, holding a name, a pinyin string and a
 * number. Public getters and setters pass through realmGet$/realmSet$ accessors, so the same calls
 * work on a plain object and on a managed proxy that redirects them to the database, and the
 * FIELD_ constants give the column names for queries.
 */
package com.cyvabex.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cyvabex_database_ContactsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Contacts extends RealmObject implements com_cyvabex_database_ContactsRealmProxyInterface {
    /**
     * Each constant must equal its field name, since Realm names columns after Java fields.
     */
    public static final String TABLE_NAME = "Contacts";
    public static final String FIELD_CONTACT_ID = "contactId";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PINYIN = "pinyin";
    public static final String FIELD_NUMBER = "number";

    /**
     * Two stored contacts cannot share a contactId.
     */
    @PrimaryKey
    private long contactId;
    private String name;
    private String pinyin;
    private String number;

    /**
     * Realm needs this no-arg constructor; a managed proxy is bound to its Realm context before
     * its accessors are used.
     */
    public Contacts() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getContactId() {
        return realmGet$contactId();
    }

    public void setContactId(long contactId) {
        this.realmSet$contactId(contactId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public String getPinyin() {
        return realmGet$pinyin();
    }

    public void setPinyin(String pinyin) {
        this.realmSet$pinyin(pinyin);
    }

    public String getNumber() {
        return realmGet$number();
    }

    public void setNumber(String number) {
        this.realmSet$number(number);
    }

    @Override
    public long realmGet$contactId() {
        return contactId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public void realmSet$contactId(long contactId) {
        this.contactId = contactId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
