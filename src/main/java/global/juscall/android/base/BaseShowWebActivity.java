/*
 * Shows a web page picked by a route name from the launch intent, using the bundled asset page or
 * the remote web app as the base class decides. The route is read in onCreate after the base has
 * built the view, and only then loaded, which is why hasLoadUrl returns false. A bus subscription
 * lets the page retitle the toolbar, and an optional menu item opens the rules page matching the
 * current route.
 */
package global.juscall.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.core.R;
import com.cyvabex.rx.RxBus;
import com.cyvabex.rx.event.ShowWebEvent;
import com.cyvabex.util.Utils;

import global.juscall.android.util.RxUtils;
import global.juscall.android.webview.SuperJsWebView;

public class BaseShowWebActivity extends BaseWebViewActivity {

    private final static int MENU_FIRST = Menu.FIRST;

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_SHOW_MENU = "extra_show_menu";
    private static final String EXTRA_TITLE = "extra_title";

    private String mUrl;
    private boolean mShowMenu;

    @BindView(R.id.webView)
    SuperJsWebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bridge_web_toolbar;
    }

    @Override
    protected String getTag() {
        return "BaseShowWebActivity";
    }

    @Override
    protected SuperJsWebView getWebView() {
        return mWebView;
    }

    @Override
    protected String getLocalUrl() {
        // The route follows the page's '#/' marker, so route rank opens the asset page at #/rank.
        return "file:///android_asset/index.html#/" + mUrl;
    }

    @Override
    protected String getProductionUrl() {
        return "https://webapp.example/app/credit/#/" + mUrl;
    }

    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/" + mUrl;
    }

    @Override
    protected boolean hasLoadUrl() {
        // False because mUrl is still null during the base onCreate, where loading would build an
        // address ending in '#/null'; this class loads after reading the extra.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mShowMenu = getIntent().getBooleanExtra(EXTRA_SHOW_MENU, false);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title falls back to a fixed default.
        Utils.setupToolbar(this, TextUtils.isEmpty(title) ? "JusCall" : title);
        // Registered under this activity so RxUtils.unSubscribe in onDestroy ends it. Only events
        // whose web id equals this webview's toString retitle the toolbar, so events tagged for
        // other webviews are ignored.
        RxUtils.addSubscribe(this, RxBus.getInstance().toObservable(ShowWebEvent.class).subscribe(showWebEvent -> {
            if (TextUtils.equals(showWebEvent.getWebId(), mWebView.toString())) {
                Utils.setupToolbar(this, TextUtils.isEmpty(showWebEvent.getTitle()) ? "JusCall" : showWebEvent.getTitle());
            }
        }));
        loadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "baseshowwebactivity_pv");
        // Only the rank route refreshes the page's time on each return.
        if (TextUtils.equals("rank", mUrl)) {
            getWebView().refreshTime();
        }
    }

    @Override
    protected void onDestroy() {
        RxUtils.unSubscribe(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The rule item appears only when the launcher passed showMenu true.
        if (mShowMenu) {
            menu.add(Menu.NONE, MENU_FIRST, Menu.NONE, "rule")
                    .setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_rules))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Route rank opens rankrule, million opens millionRule and any other route opens
        // luckyRule; each rules page is launched without the menu, so it offers no further rule
        // item. The call still falls through to super, which handles home.
        if (item.getItemId() == MENU_FIRST) {
            if (TextUtils.equals(mUrl, "rank")) {
                launch(this, "rankrule", getString(R.string.rules), false);
            } else if (TextUtils.equals(mUrl, "million")) {
                launch(this, "millionRule", getString(R.string.rules), false);
            } else {
                launch(this, "luckyRule", getString(R.string.rules), false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callers pass a route name, not a full address; a null or empty title later falls back to the
     * default.
     */
    public static void launch(Context context, String url, String title, boolean showMenu) {
        Intent intent = new Intent(context, BaseShowWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_MENU, showMenu);
        context.startActivity(intent);
    }
}
