package global.juscall.android.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvabex.appbase.WebViewActivity;
import com.cyvabex.core.R;
import com.cyvabex.settings.VersionActivity;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.theme.TintUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    /**
     * These fields are assigned by AboutActivity_ViewBinding and set back to null by its unbind,
     * so they hold views only while a binding is live.
     */
    @BindView(R.id.tv_about_version)
    TextView tvAboutVersion;
    @BindView(R.id.tv_legal)
    TextView tvLegal;
    @BindView(R.id.tv_terms)
    TextView tvTerms;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    @Override
    protected boolean realmRequest() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setThemeDrawable(this, ThemeColorManager.getAboutThemeBackground());
        tvAboutVersion.setText("v " + VersionActivity.VersionFragment.getAppVersionName(this));
        tvCopyright.setText(R.string.copyright);
        TintUtils.drawTransparentStrokeRoundView(tvLegal, -1, 1.0F);
        TintUtils.drawTransparentStrokeRoundView(tvTerms, -1, 1.0F);
        TintUtils.drawTransparentStrokeRoundView(tvPrivacy, -1, 1.0F);
    }

    /**
     * Opens VersionActivity with no extras and expects no result.
     */
    public void onVersionClick(View v) {
        startActivity(new Intent(this, VersionActivity.class));
    }

    /**
     * Sends ACTION_VIEW with the configured URL. When no installed app resolves it, startActivity
     * throws ActivityNotFoundException and the page loads in WebViewActivity instead, titled with
     * the Legal string. The terms and privacy handlers below follow the same pattern with their
     * own URL and title.
     */
    public void onLegalClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.legal_url))));
        } catch (ActivityNotFoundException e) {
            WebViewActivity.loadUrl(v.getContext(), getString(R.string.legal_url), R.string.Legal);
        }
    }

    public void onTermsClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.terms_url))));
        } catch (ActivityNotFoundException e) {
            WebViewActivity.loadUrl(v.getContext(), getString(R.string.terms_url), R.string.Terms);
        }
    }

    public void onPrivacyClick(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_url))));
        } catch (ActivityNotFoundException e) {
            WebViewActivity.loadUrl(v.getContext(), getString(R.string.privacy_url), R.string.Privacy);
        }
    }

    /**
     * The binding class attaches this to the rl_bg container, so a tap anywhere on it finishes the
     * activity.
     */
    @OnClick(R.id.rl_bg)
    void onViewBg() {
        finish();
    }

    @Override
    protected String getTag() {
        return "AboutActivityTAG";
    }
}
