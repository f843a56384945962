/*
 * Full-screen image ad: showing it and tapping it each send an AdTracker event, and a tap opens a
 * Google Play listing. A second path, downloadFile, runs only once storage write permission is
 * granted through the PermissionsDispatcher annotations, and starts the configured RxDownload
 * mission. A refused permission closes the screen.
 */
package global.juscall.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvabex.analytics.AdTracker;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseActivity;
import global.juscall.android.download.DownConfig;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import zlc.season.rxdownload3.RxDownload;

@RuntimePermissions
public class ImageAdActivity extends BaseActivity {

    @BindView(R.id.iv_image_ad) ImageView mImageAd;


    public static void launch(Context context) {
        Intent intent = new Intent(context, ImageAdActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance, and NEW_TASK lets callers start
        // the screen from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_ad;
    }


    @Override
    protected String getTag() {
        return "ImageAdActivityTAG";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mImageAd must already be bound when super.onCreate returns, since it is used right here.
        mImageAd.setImageResource(R.drawable.ic_hot_dating);
        AdTracker.trackImageAd("image_ad_show", "hotDating");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean realmRequest() {
        return false;
    }


    @OnClick(R.id.iv_image_ad)
    public void adClicked(){
        AdTracker.trackImageAd("image_ad_click", "hotDating");
        Utils.goGooglePlay(this, "dating.chatter.friendship");
    }

    @NeedsPermission(value = { Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void downloadFile() {
        AdTracker.trackImageAd("image_ad_click", "ImageActivity");
        // The subscription has no callbacks, so download progress and errors are not observed
        // here.
        RxDownload.INSTANCE.start(DownConfig.mission).subscribe();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void downloadFileDenied() {
        finish();
    }



}
