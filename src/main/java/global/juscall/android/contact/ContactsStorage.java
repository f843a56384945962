/*
 * Writes Contacts rows to a caller-supplied Realm, either saving a list by primary key in one
 * transaction or deleting one row by contact id.
 */
package global.juscall.android.contact;

import com.cyvabex.database.Contacts;

import io.realm.Realm;

import java.util.List;

public class ContactsStorage {

    public static void addContacts(Realm realm, List<Contacts> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(contacts);
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    public static void deleteContact(Realm realm, final long contactId) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An id with no matching row makes the transaction a no-op.
                Contacts contact = realm.where(Contacts.class).equalTo("contactId", contactId).findFirst();
                if (contact != null){
                    contact.deleteFromRealm();
                }
            }
        });
    }
}
