/*
 * Holds one contact or account entry for listing, with a pinyin form of the name that setName
 * computes. getName and getPinyin return empty strings instead of null. compareTo sorts entries by
 * pinyin and falls back to the name, and equals compares identity fields only.
 */
package global.juscall.android.contact;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvabex.util.pinyin.PinyinHelper;

public class ExpectantBean implements Comparable<ExpectantBean>{
    private String uid;
    private int accountType;
    private String accountId;               // account number
    private String uri;
    private long contactId;                 // contact id
    private String name;                    // account name
    private String friendName;              // friend call name
    /**
     * Derived only in setName; if name was never set, this stays null and getPinyin returns "".
     */
    private String pinyin;
    private boolean friend;
    private boolean multiple;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name == null? "" : name;
    }

    public void setName(String name) {
        this.name = name;
        // Pinyin is recomputed on every name change so that sorting follows the current name.
        pinyin = PinyinHelper.getInstance().getPinyin(name);
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getPinyin() {
        return pinyin == null? "" : pinyin;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isFacebook() {
        return accountType == 5;
    }

    @Override
    public String toString() {
        return "ExpectantBean{" +
                "uid='" + uid + '\'' +
                ", accountType=" + accountType +
                ", accountId='" + accountId + '\'' +
                ", uri='" + uri + '\'' +
                ", contactId=" + contactId +
                ", name='" + name + '\'' +
                ", friendName='" + friendName + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", friend=" + friend + "'" +
                ", multiple=" + multiple + "'" +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ExpectantBean)) {
            return false;
        }
        ExpectantBean another = (ExpectantBean)obj;
        return accountType == another.accountType
                && contactId == another.contactId
                && TextUtils.equals(accountId, another.accountId)
                && TextUtils.equals(name, another.name)
                && friend == another.friend
                && TextUtils.equals(uid, another.uid);
    }

    @Override
    public int compareTo(@NonNull ExpectantBean another) {
        String myPinyin = getPinyin();
        String anotherPinyin = another.getPinyin();
        if(myPinyin.length() > 0 && anotherPinyin.length() > 0) {
            return myPinyin.compareTo(anotherPinyin);
        } else {
            if(myPinyin.length() > 0 || anotherPinyin.length() > 0) {
                return anotherPinyin.compareTo(myPinyin);
            } else {
                return getName().compareTo(another.getName());
            }
        }
    }
}
