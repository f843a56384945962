/*
 * Loads the phone's contacts, keys them by a phone URI, and passes them through a filter task
 * whose result reaches listeners through the base loader. load() clears the loaded flag, registers
 * a content observer on the contacts provider, cancels any running load and filter tasks, and
 * starts a LoadContactsTask. When that task finishes on the main thread, onContacts starts a
 * FilterAllTask, which ends in notifyLoaded. Provider changes are debounced through the main
 * handler and start a fresh load with the source-changed flag set. getAllModeInstance creates the
 * only instance lazily.
 */
package global.juscall.android.contact;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.ContactsContract;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.contact.ContactInfo;
import com.cyvabex.contact.ContactsUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ExpectantContactsLoader extends ExpectantLoader {
    private ContentObserver mContentObserver;

    private static final int MESSAGE_LOAD_ON_SOURCE_CHANGE = 1234;

    private enum Mode {
        MODE_ALL
    }

    /**
     * Volatile is required by the double-checked locking in getAllModeInstance, so another thread
     * never sees a partly built instance.
     */
    private static volatile ExpectantContactsLoader sAllModeInstance;

    private Mode mMode;

    private ExpectantContactsLoader(Mode mode) {
        // The observer is bound to mMainHandler, so onChange runs on the main looper and only
        // schedules a delayed reload.
        mContentObserver = new ContentObserver(mMainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                requestLoadOnChange();
            }
        };
        mMode = mode;
    }

    public static ExpectantContactsLoader getAllModeInstance() {
        // The unlocked check skips locking once the instance exists, and the second check inside
        // the lock stops two racing threads from each creating one.
        if (sAllModeInstance == null) {
            synchronized (ExpectantContactsLoader.class) {
                if (sAllModeInstance == null) {
                    sAllModeInstance = new ExpectantContactsLoader(Mode.MODE_ALL);
                }
            }
        }
        return sAllModeInstance;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void load() {
        log("load");
        // Stays false until a posted notifyLoaded or notifyLoadedWithoutChange runs.
        setLoaded(false);
        registerContentObserver();
        // Cancelling makes AsyncTask skip onPostExecute, and dropping the weak reference also
        // stops delivery, so an older load or filter cannot overwrite a newer result.
        if (mLoadContactsTask != null) {
            mLoadContactsTask.cancelAndClear();
        }
        if (mFilterTask != null) {
            mFilterTask.cancelAndClear();
        }
        mLoadContactsTask = new LoadContactsTask(this);

        try {
            // Each load gets a new cached pool. If the task is rejected, listeners still receive
            // onLoaded(true) with the previous data.
            mLoadContactsTask.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (RejectedExecutionException ree) {
            notifyLoadedWithoutChange();
        }
    }

    @Override
    public void clear() {
        // Only the observer is removed: running tasks and cached beans are left as they are.
        ContentResolver cr = JApplication.sContext.getContentResolver();
        cr.unregisterContentObserver(mContentObserver);
    }

    @Override
    protected void handleMessage(Message msg) {
        log("handle message " + msg.what);
        switch (msg.what) {
            // Posted by requestLoadOnChange. The flag is set before load() so the coming
            // notifications are marked as a source change.
            case MESSAGE_LOAD_ON_SOURCE_CHANGE:
                setSourceChanged(true);
                load();
                break;
        }
    }

    private LoadContactsTask mLoadContactsTask;
    private static class LoadContactsTask extends AsyncTask<Void, Void, Map<String, ExpectantBean>> {

        /**
         * Held weakly so a running task does not keep the loader alive. getLoader returns null
         * once cancelAndClear has run.
         */
        private WeakReference<ExpectantContactsLoader> weakLoader;

        LoadContactsTask(ExpectantContactsLoader loader) {
            weakLoader = new WeakReference<>(loader);
        }

        void cancelAndClear() {
            cancel(true);
            weakLoader = null;
        }

        private ExpectantContactsLoader getLoader() {
            if (weakLoader != null) {
                return weakLoader.get();
            }
            return null;
        }

        @Override
        protected Map<String, ExpectantBean> doInBackground(Void... voids) {
            // Runs on a background thread. Only the first contact for each number URI is kept: two
            // contacts sharing one number give one bean with the first contact's name and id.
            List<ContactInfo> contactsList = ContactsUtils.getAllContactsWithoutLimit(JApplication.sContext);
            Map<String, ExpectantBean> numberBeanMap = new HashMap<>();
            for (ContactInfo ci : contactsList) {
                String uri = MtcUser.Mtc_UserFormUriX("phone", ci.getNumber());
                if (!numberBeanMap.containsKey(uri)) {
                    ExpectantBean b = new ExpectantBean();
                    b.setAccountType(1);
                    b.setAccountId(ci.getNumber());
                    b.setName(ci.getName());
                    b.setUri(uri);
                    b.setContactId(ci.getId());
                    numberBeanMap.put(uri, b);
                }
            }
            return numberBeanMap;
        }

        @Override
        protected void onPostExecute(Map<String, ExpectantBean> contactBeans) {
            // Runs on the main thread, so onContacts and the new filter task start from there.
            onResult(contactBeans);
            ExpectantContactsLoader loader = getLoader();
            if (loader != null) {
                loader.log("LoadContactsTask done");
            }
        }

        private void onResult(Map<String, ExpectantBean> contactBeans) {
            ExpectantContactsLoader loader = getLoader();
            if (loader != null) {
                loader.onContacts(contactBeans);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onContacts(Map<String, ExpectantBean> contactBeans) {
        // MODE_ALL is the only mode, so mFilterTask is always set before it is executed.
        switch (mMode) {
            case MODE_ALL:
                mFilterTask = new FilterAllTask(this, contactBeans);
                break;
        }
        mFilterTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private FilterTask mFilterTask;

    private void registerContentObserver() {
        ContentResolver resolver = JApplication.sContext.getContentResolver();
        // Unregistering first keeps a single registration when load runs repeatedly. Passing true
        // also reports changes under descendant URIs.
        resolver.unregisterContentObserver(mContentObserver);
        resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContentObserver);
    }

    private void requestLoadOnChange() {
        log("request load on change");
        // Removing the pending message debounces bursts: a series of changes less than 120 ms
        // apart causes one reload, 120 ms after the last change.
        mMainHandler.removeMessages(MESSAGE_LOAD_ON_SOURCE_CHANGE);
        mMainHandler.sendMessageDelayed(mMainHandler.obtainMessage(MESSAGE_LOAD_ON_SOURCE_CHANGE), 120L);
    }

    @Override
    protected void log(String text) {
        // For example, "ContactsLoader: MODE_ALL: load".
        super.log("ContactsLoader: " + mMode + ": " + text);
    }
}
