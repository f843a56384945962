/*
 * Two-page introduction pager with two exits: the close button, and the start button on the second
 * page. Both exits send a statistics event, open the launch screen and finish. Opening the screen
 * records in shared preferences that it has been shown, and the static isEverShowedGuideActivity
 * reads that flag back from the same file and key.
 */
package global.juscall.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amber.lib.statistical.StatisticalManager;
import com.beust.jcommander.internal.Lists;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.login.BaseLaunchActivity;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.widget.CirclePageIndicator;

import java.util.List;

public class GuideActivity extends BaseTapJoySessionActivity {
    public static String ACTION = "com.juphoon.cyvabex.action.GUIDE";

    /**
     * Used both as the preference file name and as the boolean key inside that file.
     */
    private static final String KEY_EVER_SHOWED_GUIDE_ACTIVITY = "key_ever_showed_guide_activity";

    @BindView(R.id.close) ImageView mIvClose;
    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.pager_indicator) CirclePageIndicator mIndicator;

    @OnClick(R.id.close) void onClose() {
        //Close
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "main_guidexclick");
        startLaunchActivityAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        setFullScreen();
        initViews();

        // The flag is written as soon as the screen opens, so the guide counts as shown even if
        // the user leaves without pressing either button.
        setShowedGuideActivity();
    }

    private void initViews() {
        mIvClose.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
        // With only two pages, a limit of 2 keeps both page views attached once they are created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new GuideAdapter(getViews()));
        mIndicator.setViewPager(mViewPager);

        //Guide 1
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "main_guide1show");
    }

    /**
     * Builds the page views once, in page order; the second page's start button leads to the same
     * exit as the close button.
     */
    protected List<View> getViews() {
        List<View> views = Lists.newArrayList();

        views.add(LayoutInflater.from(this).inflate(R.layout.view_guide_one, null));

        View viewGuideTwo = LayoutInflater.from(this).inflate(R.layout.view_guide_two, null);
        Button startButton = (Button) viewGuideTwo.findViewById(R.id.btn_start_now);
        startButton.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalManager.getInstance().sendEvent(v.getContext(), Integer.MAX_VALUE, "main_guide2buttonclick");
                startLaunchActivityAndFinish();
            }
        });
        views.add(viewGuideTwo);

        return views;
    }

    private void startLaunchActivityAndFinish() {
        Intent intent = new Intent(BaseLaunchActivity.ACTION);
        // Restricting the implicit action to this package means only this app can handle it, and
        // CLEAR_TOP removes activities above an existing launch screen in the task.
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Serves the prebuilt views directly: instantiateItem adds the view for that position and
     * returns it as the page key, which is why isViewFromObject compares by identity.
     */
    private class GuideAdapter extends PagerAdapter {

        private List<View> views;

        GuideAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Returns false until setShowedGuideActivity has stored true.
     */
    public static boolean isEverShowedGuideActivity(Context context) {
        return context.getSharedPreferences(KEY_EVER_SHOWED_GUIDE_ACTIVITY, Context.MODE_PRIVATE)
                .getBoolean(KEY_EVER_SHOWED_GUIDE_ACTIVITY, false);
    }

    private void setShowedGuideActivity() {
        getSharedPreferences(KEY_EVER_SHOWED_GUIDE_ACTIVITY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_EVER_SHOWED_GUIDE_ACTIVITY, true)
                .apply();
    }

}
