/*
 * Abstract activity base in which each subclass names its layout, its log tag and whether it needs
 * a database handle. Creation sets the layout, binds annotated views and, if requested, opens a
 * Realm instance that destruction closes again. It also offers a full-screen mode chosen by API
 * level, keeps the action bar title in step with setTitle and maps the home button to back.
 */
package global.juscall.android.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.database.RealmHelper;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.SdkUtils;

import io.realm.Realm;

public abstract class BaseActivity extends BaseActionBarActivity {

    protected Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, or the view lookups find nothing.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initDb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDb();
    }

    @Override
    protected void setFullScreen() {
        int flags = 0;
        // Jelly Bean and later get layout-stable full screen with hidden navigation; older
        // versions only hide the navigation bar.
        if (SdkUtils.hasJellyBean()) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // On KitKat and later the bars hide again on their own after a swipe briefly reveals them.
        if (SdkUtils.hasKitkat()) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    protected abstract int getLayoutId();

    protected abstract String getTag();

    protected abstract boolean realmRequest();

    /**
     * realm stays null when the subclass declines, and closeDb relies on that null check.
     */
    private void initDb() {
        if (realmRequest()) {
            realm = RealmHelper.getInstance();
        }
    }

    private void closeDb() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through the string overload so the action bar title changes too.
        setTitle(getString(titleId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void log(String text) {
        MtcLog.log(getTag(), text);
    }
}
