/*
 * Defines a call record that Realm stores in the CallLog table and that can also pass between
 * Android components as a Parcelable. Every public getter and setter goes through a
 * realmGet$/realmSet$ accessor, so on a plain object it touches the Java field, while a
 * Realm-managed proxy can override those accessors to read and write the stored row. The int
 * constants encode state, media type and failure reason, and the FIELD_ strings give column names
 * for queries. writeToParcel and the private Parcel constructor must keep the same field order so
 * CREATOR can rebuild the record.
 */
package com.cyvabex.database;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_cyvabex_database_CallLogRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CallLog extends RealmObject implements Parcelable, com_cyvabex_database_CallLogRealmProxyInterface {
    /**
     * Values kept in state; isNew checks STATE_INIT and isMissed checks STATE_MISSED, and the rest
     * have no helper in this class.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_OK = 1;
    public static final int STATE_CANCEL = 2;
    public static final int STATE_MISSED = 3;
    public static final int STATE_TALKING = 4;

    /**
     * Values kept in type; isVideo treats only TYPE_VIDEO as video, so any other number,
     * TYPE_AUDIO included, counts as not video.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Values kept in reason; REASON_UNDEFINED equals the int default, so a record whose reason was
     * never set reads as undefined.
     */
    public static final int REASON_UNDEFINED = 0;
    public static final int REASON_BUSY = 1;
    public static final int REASON_DECLINE = 2;
    public static final int REASON_TIMEOUT = 3;
    public static final int REASON_NOT_FOUND = 4;
    public static final int REASON_NOT_REG = 5;
    public static final int REASON_PROCESSED = 6;

    /**
     * Each FIELD_ string must equal its Java field name, because Realm names columns after fields,
     * so renaming a field without its constant breaks queries that use the constant.
     */
    public static final String TABLE_NAME = "CallLog";
    public static final String FIELD_ID = "id";
    public static final String FIELD_CALL_ID = "callId";
    public static final String FIELD_INCOMING = "incoming";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_REASON = "reason";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TIMESTAMP = "timestamp";
    public static final String FIELD_ACCOUNT_TYPE = "accountType";
    public static final String FIELD_ACCOUNT_ID = "accountId";
    public static final String FIELD_READ = "read";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_GROUP_ID = "groupId";
    public static final String FIELD_END_TIME = "endTime";

    /**
     * Two stored records cannot share an id, so callers must pick a unique value before inserting;
     * whether a duplicate fails or overwrites depends on which Realm call inserts it.
     */
    @PrimaryKey
    private int id;
    private String callId;
    private long timestamp;
    private long startTime;
    private long endTime;
    private String accountType;
    private String accountId;
    private boolean incoming;
    private int state;// 最后记录的状态
    private int type;// 通话音视频类别
    private int reason;// 通话失败原因
    private String name;// 名称
    private boolean read;
    /**
     * Indexed so queries filtering by groupId avoid a full scan; unlike id, the same value may
     * appear on many records.
     */
    @Index
    private int groupId;
    /**
     * Has no public getter or setter, only the proxy accessors below, and is not written to the
     * parcel.
     */
    private boolean missedNotified;

    /**
     * Realm needs this no-arg constructor; when the instance is a managed proxy it is first bound
     * to its Realm context so its accessors can reach the stored row.
     */
    public CallLog() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies a record through the source's public getters, so a managed source is read from its
     * row at the time of the call.
     */
    public CallLog(CallLog record) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(record.getId());
        setCallId(record.getCallId());
        setTimestamp(record.getTimestamp());
        setAccountId(record.getAccountId());
        setAccountType(record.getAccountType());
        setEndTime(record.getEndTime());
        setStartTime(record.getStartTime());
        setIncoming(record.isIncoming());
        setState(record.getState());
        setType(record.getType());
        setReason(record.getReason());
        setName(record.getName());
        setRead(record.isRead());
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public String getCallId() {
        return realmGet$callId();
    }

    public void setCallId(String callId) {
        this.realmSet$callId(callId);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        this.realmSet$timestamp(timestamp);
    }

    public long getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(long startTime) {
        this.realmSet$startTime(startTime);
    }

    public long getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(long endTime) {
        this.realmSet$endTime(endTime);
    }

    public String getAccountType() {
        return realmGet$accountType();
    }

    public void setAccountType(String realm) {
        this.realmSet$accountType(realm);
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    public void setAccountId(String accountId) {
        this.realmSet$accountId(accountId);
    }

    public boolean isIncoming() {
        return realmGet$incoming();
    }

    public void setIncoming(boolean incoming) {
        this.realmSet$incoming(incoming);
    }

    public int getState() {
        return realmGet$state();
    }

    public void setState(int state) {
        this.realmSet$state(state);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        this.realmSet$type(type);
    }

    public int getReason() {
        return realmGet$reason();
    }

    public void setReason(int reason) {
        this.realmSet$reason(reason);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public boolean isRead() {
        return realmGet$read();
    }

    public void setRead(boolean read) {
        this.realmSet$read(read);
    }

    /**
     * Plain difference of the two stored times, in whatever unit callers stored; startTime 1000
     * and endTime 61000 give 60000, and an endTime never set (0) gives minus startTime.
     */
    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    public boolean isMissed() {
        return getState() == STATE_MISSED;
    }

    /**
     * A fresh object reads as new, since int fields default to 0, which is STATE_INIT.
     */
    public boolean isNew() {
        return getState() == STATE_INIT;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    public int getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(int groupId) {
        this.realmSet$groupId(groupId);
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fourteen values in a fixed order that the Parcel constructor reads back one for one;
     * booleans travel as ints 1 or 0, and missedNotified is left out, so an unparceled record has
     * it false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getCallId());
        dest.writeLong(getTimestamp());
        dest.writeLong(getStartTime());
        dest.writeLong(getEndTime());
        dest.writeString(getAccountType());
        dest.writeString(getAccountId());
        dest.writeInt(isIncoming() ? 1 : 0);
        dest.writeInt(getState());
        dest.writeInt(getType());
        dest.writeInt(getReason());
        dest.writeString(getName());
        dest.writeInt(isRead() ? 1 : 0);
        dest.writeInt(getGroupId());
    }

    /**
     * Required by Parcelable to rebuild records; newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Parcelable.Creator<CallLog> CREATOR
            = new Parcelable.Creator<CallLog>() {
        @Override
        public CallLog createFromParcel(Parcel in) {
            return new CallLog(in);
        }

        @Override
        public CallLog[] newArray(int size) {
            return new CallLog[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field on one
     * side without the other shifts every later read. Any nonzero int becomes true for incoming
     * and read.
     */
    private CallLog(Parcel in) {
        setId(in.readInt());
        setCallId(in.readString());
        setTimestamp(in.readLong());
        setStartTime(in.readLong());
        setEndTime(in.readLong());
        setAccountType(in.readString());
        setAccountId(in.readString());
        setIncoming(in.readInt() != 0);
        setState(in.readInt());
        setType(in.readInt());
        setReason(in.readInt());
        setName(in.readString());
        setRead(in.readInt() != 0);
        setGroupId(in.readInt());
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * One-line debug text that includes the computed duration; unset string fields print as null.
     */
    @Override
    public String toString() {
        return "CallLog{" +
                "id=" + realmGet$id() +
                ", name='" + realmGet$name() + '\'' +
                ", callId='" + realmGet$callId() + '\'' +
                ", timestamp=" + realmGet$timestamp() +
                ", startTime=" + realmGet$startTime() +
                ", endTime=" + realmGet$endTime() +
                ", duration=" + getDuration() +
                ", accountType='" + realmGet$accountType() + '\'' +
                ", accountId='" + realmGet$accountId() + '\'' +
                ", incoming=" + realmGet$incoming() +
                ", state=" + realmGet$state() +
                ", type=" + realmGet$type() +
                ", reason=" + realmGet$reason() +
                ", read=" + realmGet$read() +
                '}';
    }

    /**
     * These realmGet$/realmSet$ pairs implement the proxy interface by reading and writing the
     * plain fields; a managed proxy replaces them with database access, which is why the public
     * accessors above never touch the fields directly.
     */
    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$accountType() {
        return accountType;
    }

    @Override
    public String realmGet$callId() {
        return callId;
    }

    @Override
    public long realmGet$endTime() {
        return endTime;
    }

    @Override
    public int realmGet$groupId() {
        return groupId;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$incoming() {
        return incoming;
    }

    @Override
    public boolean realmGet$missedNotified() {
        return missedNotified;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$read() {
        return read;
    }

    @Override
    public int realmGet$reason() {
        return reason;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public int realmGet$state() {
        return state;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$accountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public void realmSet$callId(String callId) {
        this.callId = callId;
    }

    @Override
    public void realmSet$endTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$groupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$incoming(boolean incoming) {
        this.incoming = incoming;
    }

    @Override
    public void realmSet$missedNotified(boolean missedNotified) {
        this.missedNotified = missedNotified;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$read(boolean read) {
        this.read = read;
    }

    @Override
    public void realmSet$reason(int reason) {
        this.reason = reason;
    }

    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$state(int state) {
        this.state = state;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
