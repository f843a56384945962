/*
 * Builds a paged banner whose pages are ad views that are added and removed at run time.
 * createBanner inflates the layout, connects a BannerPagerAdapter to the ViewPager and its page
 * indicator, and starts one Google native ad load. That ad view adds itself to the adapter when a
 * load succeeds and removes itself when one fails. The adapter reports each change in page count
 * to a listener, which shows the indicator only when there are two or more pages.
 */
package com.cyvabex.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beust.jcommander.internal.Lists;
import com.cyvabex.core.R;
import com.cyvabex.widget.CirclePageIndicator;

import global.juscall.android.util.RemoteConfigManager;

import java.util.List;

public class CallEndBannerAdManager {

    public View createBanner(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.discover_banner_global, null, false);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new BannerPagerAdapter(context));
        CirclePageIndicator pageIndicator = view.findViewById(R.id.pageIndicator);
        pageIndicator.setViewPager(viewPager);
        // Hidden at first because the adapter starts with no pages. The count listener shows it
        // once a second page arrives.
        pageIndicator.setVisibility(View.INVISIBLE);
        BannerPagerAdapter bannerAdapter = (BannerPagerAdapter) viewPager.getAdapter();
        bannerAdapter.setCountChangeListener(count -> {
            pageIndicator.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
        });
        // load(false) asks for no refresh after this first result. The view still starts its own
        // thirty-minute countdown when it is attached.
        new DiscoverBannerGoogleAdView(context, bannerAdapter).load(false);
        RemoteConfigManager.getInstance().canShowFacebookAd();
        return view;
    }

    public static class BannerPagerAdapter extends PagerAdapter {

        interface CountChangeListener {
            void onCountChanged(int count);
        }

        /**
         * Pages in display order. addItemView ignores a view that is already present, so each view
         * appears at most once.
         */
        private List<View> views = Lists.newArrayList();

        private CountChangeListener countChangeListener;

        BannerPagerAdapter(Context context) {}

        public void addItemView(View view) {
            if (!views.contains(view)) {
                views.add(view);
                notifyDataSetChanged();
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(views.size());
                }
            }
        }

        public void removeItemView(View view) {
            if (views.remove(view)) {
                notifyDataSetChanged();
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(views.size());
                }
            }
        }

        public void setCountChangeListener(CountChangeListener countChangeListener) {
            this.countChangeListener = countChangeListener;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view itself serves as the page key, which isViewFromObject matches by
            // identity.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // After notifyDataSetChanged, a view no longer in the list reports POSITION_NONE, so
            // the pager destroys that page. Views still listed keep the default position.
            if (views.indexOf(object) == -1) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }

}
