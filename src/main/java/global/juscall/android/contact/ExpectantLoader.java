/*
 * Base for loaders that publish contact beans to registered listeners on the main thread.
 * Subclasses may call notifyLoaded, notifyLoadedWithoutChange or notifyNewLoaded from any thread.
 * Each posts a runnable to mMainHandler, so updates to mLoadedBeans, mNewBeans and the flags, and
 * the listener callbacks, run on the main looper in the order posted. notifyLoaded also mirrors
 * the beans into a Realm database and remembers the saved contact ids, so that ids missing from a
 * later, smaller result are deleted. Messages sent to the handler are forwarded to the subclass's
 * handleMessage.
 */
package global.juscall.android.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvabex.database.Contacts;
import com.cyvabex.database.RealmHelper;
import com.cyvabex.sdk.MtcLog;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ExpectantLoader {

    /**
     * Iterated inside main-thread runnables. addListener keeps a listener only once, and null is
     * ignored.
     */
    private final List<ExpectantLoaderListener> mListeners = new ArrayList<>();

    protected boolean mLoaded;
    protected boolean mSourceChanged;

    protected List<ExpectantBean> mLoadedBeans;
    protected List<ExpectantBean> mNewBeans;

    /**
     * Contact ids written by the last saveContactsToDatabase. It starts empty, so the first save
     * deletes nothing.
     */
    private List<Long> mContactIdList = new ArrayList<>();

    protected final Handler mMainHandler;

    public ExpectantLoader() {
        // Bound to the main looper whatever thread constructs the loader, so every posted runnable
        // and message runs on the main thread.
        mMainHandler = new ExpectantHandler(Looper.getMainLooper(), this);
    }

    public abstract void load();

    public abstract void clear();

    /**
     * Ignores messages by default. ExpectantHandler forwards here while the loader is still
     * reachable.
     */
    protected void handleMessage(Message msg) {}

    public void addListener(ExpectantLoaderListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ExpectantLoaderListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Never returns null: it returns the stored list itself, which callers share, or a new empty
     * list before any load.
     */
    public List<ExpectantBean> getLoadedBeans() {
        List<ExpectantBean> beans = mLoadedBeans;
        if (beans == null) {
            beans = new ArrayList<>();
        }
        return beans;
    }

    public List<ExpectantBean> getNewExpectantList() {
        List<ExpectantBean> beans = mNewBeans;
        if (beans == null) {
            beans = new ArrayList<>();
        }
        return beans;
    }

    public int getNewCount() {
        int count = 0;
        if (mNewBeans != null) {
            count = mNewBeans.size();
        }
        return count;
    }

    /**
     * Posts a non-append update with a null list. mNewBeans becomes null, getNewCount returns 0,
     * the source-changed flag is cleared and onNewLoaded still fires.
     */
    public void clearNew() {
        notifyNewLoaded(null, null, false);
    }

    protected void notifyLoaded(final List<ExpectantBean> beans, final boolean sourceChanged) {
        log("notifyLoaded: size=" + (beans == null ? 0 : beans.size()));
        // beans may be null. The database is then left alone, but mLoadedBeans becomes null and
        // getLoadedBeans returns an empty list.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The database is written before the loaded flag is set and before listeners are
                // told.
                saveContactsToDatabase(beans);
                setLoaded(true);
                mLoadedBeans = beans;
                for (ExpectantLoaderListener l : mListeners) {
                    l.onLoaded(sourceChanged);
                }
            }
        });
    }

    /**
     * When fewer beans arrive than ids were last saved, the missing ids are deleted first. In every
     * case the id list is then rebuilt and every bean is added. For example, 5 saved and 4 loaded
     * deletes the 1 absent id and re-adds the 4, while 5 loaded re-adds all 5.
     */
    private void saveContactsToDatabase(List<ExpectantBean> beans) {
        if (beans == null) {
            return;
        }

        // One Realm instance serves both the deletions and the inserts and is closed at the end.
        Realm realm = RealmHelper.getInstance();

        if (beans.size() < mContactIdList.size()) {
            List<Long> newIds = new ArrayList<>();
            for (ExpectantBean bean : beans) {
                newIds.add(bean.getContactId());
            }
            for (Long contactId : mContactIdList) {
                if (!newIds.contains(contactId)) {
                    ContactsStorage.deleteContact(realm, contactId);
                }
            }
        }

        List<Contacts> contactList = new ArrayList<>();
        // Cleared only after the deletion pass, because that pass reads the previous ids.
        mContactIdList.clear();
        for (ExpectantBean bean : beans) {
            Contacts contacts = new Contacts();
            contacts.setContactId(bean.getContactId());
            contacts.setName(bean.getName());
            contacts.setPinyin(bean.getPinyin());
            contacts.setNumber(bean.getAccountId());
            contactList.add(contacts);
            mContactIdList.add(bean.getContactId());
        }
        ContactsStorage.addContacts(realm, contactList);

        realm.close();
    }

    /**
     * Used when a load task cannot start. Beans and database are left as they were, and listeners
     * receive onLoaded(true).
     */
    protected void notifyLoadedWithoutChange() {
        log("notifyLoadedWithoutChange");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setLoaded(true);
                for (ExpectantLoaderListener l : mListeners) {
                    l.onLoaded(true);
                }
            }
        });
    }

    /**
     * With append, new beans are placed ahead of the current ones and matches of newBeansDelete
     * are removed: [A,B] plus [C] with delete [B] gives [C,A]. Without append, the list is
     * replaced. Deletion runs only when newBeans is non-null. If mNewBeans was null, the caller's
     * list is adopted and later prepends modify it in place.
     */
    protected void notifyNewLoaded(final List<ExpectantBean> newBeans, final List<ExpectantBean> newBeansDelete, final boolean append) {
        log("notifyNewLoaded: size=" + (newBeans == null ? 0 : newBeans.size()));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on every call, whether or not the call appends.
                setSourceChanged(false);
                if (append) {
                    if (newBeans != null) {
                        if (mNewBeans == null) {
                            mNewBeans = newBeans;
                        } else {
                            mNewBeans.addAll(0, newBeans);
                        }

                        if (mNewBeans != null && mNewBeans.size() > 0 && newBeansDelete != null && newBeansDelete.size() > 0) {
                            mNewBeans = removeInList(mNewBeans, newBeansDelete);
                        }
                    }
                } else {
                    mNewBeans = newBeans;
                }
                for (ExpectantLoaderListener l : mListeners) {
                    l.onNewLoaded();
                }
            }
        });
    }

    /**
     * Builds a new list that keeps the order of beans. A delete entry with no positive contact id
     * that is not a Facebook entry matches nothing.
     */
    private static List<ExpectantBean> removeInList(List<ExpectantBean> beans, List<ExpectantBean> remove) {
        List<ExpectantBean> result = new ArrayList<>();
        for (ExpectantBean b : beans) {
            boolean contains = false;
            for (ExpectantBean c : remove) {
                // Match by contact id, or by account id for Facebook entries without one
                if (c.getContactId() > 0
                        ? b.getContactId() == c.getContactId()
                        : c.isFacebook() && b.isFacebook() && b.getAccountId().equals(c.getAccountId())) {
                    contains = true;
                }
            }
            if (!contains)
                result.add(b);
        }
        return result;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }
    public boolean isSourceChanged() {
        return mSourceChanged;
    }

    public void setSourceChanged(boolean sourceChanged) {
        mSourceChanged = sourceChanged;
    }


    /**
     * Holds the loader weakly, so once the loader has been collected its pending messages are
     * dropped.
     */
    private static class ExpectantHandler extends Handler {
        WeakReference<ExpectantLoader> weakLoader;
        ExpectantHandler(Looper looper, ExpectantLoader loader) {
            super(looper);
            weakLoader = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakLoader != null) {
                ExpectantLoader loader = weakLoader.get();
                if (loader != null) {
                    loader.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Subclasses override this to add a prefix before delegating here.
     */
    protected void log(String message) {
        MtcLog.log("ExpectantLoader", message);
    }

    public interface ExpectantLoaderListener {
        void onLoaded(boolean sourceChanged);
        void onNewLoaded();
    }

}
