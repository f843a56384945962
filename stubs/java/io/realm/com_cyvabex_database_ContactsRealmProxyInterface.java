// Stand-in for the interface Realm's annotation processor generates for Contacts.
package io.realm;

public interface com_cyvabex_database_ContactsRealmProxyInterface {
    long realmGet$contactId();

    void realmSet$contactId(long value);

    String realmGet$name();

    void realmSet$name(String value);

    String realmGet$pinyin();

    void realmSet$pinyin(String value);

    String realmGet$number();

    void realmSet$number(String value);
}
