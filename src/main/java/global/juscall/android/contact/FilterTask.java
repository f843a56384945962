/*
 * Base for filter steps. It runs filter() off the main thread and passes the resulting list to the
 * loader's notifyLoaded. The loader is held weakly, and cancelAndClear cancels the task and drops
 * the loader so a stale result is never delivered.
 */
package global.juscall.android.contact;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

abstract class FilterTask extends AsyncTask<Void, Void, List<ExpectantBean>> {
    private WeakReference<ExpectantLoader> weakLoader;
    protected Map<String, ExpectantBean> uriBeanMap;

    FilterTask(ExpectantLoader loader, Map<String, ExpectantBean> uriBeanMap) {
        weakLoader = new WeakReference<>(loader);
        this.uriBeanMap = uriBeanMap;
    }

    void cancelAndClear() {
        cancel(true);
        weakLoader = null;
    }

    abstract List<ExpectantBean> filter();

    @Override
    protected List<ExpectantBean> doInBackground(Void... voids) {
        return filter();
    }

    /**
     * Runs on the main thread. sourceChanged is always passed as true, whatever the loader's own
     * flag says.
     */
    @Override
    protected void onPostExecute(List<ExpectantBean> beans) {
        if (weakLoader != null) {
            ExpectantLoader loader = weakLoader.get();
            if (loader != null) {
                loader.notifyLoaded(beans, true);
            }
        }
    }
}
