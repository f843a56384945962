// Stand-in for the interface Realm's annotation processor generates for CallLog.
package io.realm;

public interface com_cyvabex_database_CallLogRealmProxyInterface {
    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$callId();

    void realmSet$callId(String value);

    long realmGet$timestamp();

    void realmSet$timestamp(long value);

    long realmGet$startTime();

    void realmSet$startTime(long value);

    long realmGet$endTime();

    void realmSet$endTime(long value);

    String realmGet$accountType();

    void realmSet$accountType(String value);

    String realmGet$accountId();

    void realmSet$accountId(String value);

    boolean realmGet$incoming();

    void realmSet$incoming(boolean value);

    int realmGet$state();

    void realmSet$state(int value);

    int realmGet$type();

    void realmSet$type(int value);

    int realmGet$reason();

    void realmSet$reason(int value);

    String realmGet$name();

    void realmSet$name(String value);

    boolean realmGet$read();

    void realmSet$read(boolean value);

    int realmGet$groupId();

    void realmSet$groupId(int value);

    boolean realmGet$missedNotified();

    void realmSet$missedNotified(boolean value);
}
