/*
 * Shows the per-minute call price for one country and how many minutes each of three point
 * packages buys there. The country arrives as a parcelable extra. initData converts carrier dollar
 * prices to points, using the first carrier as the landline rate and the second as the mobile
 * rate. initViews fills the labels and wires the three package buttons, then preselects the middle
 * package. It folds the landline row into the mobile row when both rates are equal and lists every
 * carrier through CarrierAdapter.
 */
package global.juscall.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.purchase.BuyCreditWebActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.WebUtils;

import java.util.ArrayList;

public class CountryPriceActivity extends BaseTapJoySessionActivity implements View.OnClickListener {

    private static final String EXTRA_COUNTRY = "country";

    /**
     * The three arrays are parallel: index 0, 1 and 2 pick a view ID and its point amount of
     * 50000, 100000 or 250000.
     */
    private TextView[] mPointViews = new TextView[3];
    private int[] mPointsViewIDs = new int[]{R.id.tv_doolar_five, R.id.tv_doolar_ten, R.id.tv_doolar_twenty_five};
    private int[] mPoints = new int[]{50000, 100000, 250000};

    private TextView mTbMobile;
    private TextView mTvMobileMinutes;
    private TextView mTvLandlineMinutes;
    private View mViewDivider;
    private ViewGroup mParentLanline;

    /**
     * Both rates stay 0 unless the country has at least two carriers.
     */
    private int mMobilePriceInPoint;
    private int mLandlinePriceInPoint;

    private CountryManager.Country mCountry;
    private CarrierAdapter mCarrierAdapter;

    public static void launch(Context context, CountryManager.Country country) {
        Intent intent = new Intent(context, CountryPriceActivity.class);
        intent.putExtra(EXTRA_COUNTRY, country);
        context.startActivity(intent);
    }

    /**
     * A missing country extra leaves mCountry null, and setupToolbar reads its name. initData must
     * run before initViews, which reads the prices and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_price);
        mCountry = (CountryManager.Country) getIntent().getParcelableExtra(EXTRA_COUNTRY);
        Utils.setupToolbar(this, mCountry.mCountryName);
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));

        initData();
        initViews();
    }

    /**
     * The home button finishes the screen, but the item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each package button to its index in mPoints.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_doolar_five) {
            selectPrice(0);
        } else if (id == R.id.tv_doolar_ten) {
            selectPrice(1);
        } else if (id == R.id.tv_doolar_twenty_five) {
            selectPrice(2);
        }
    }

    public void onLearnMore(View view) {
        BuyCreditWebActivity.launch(this, "store");
    }

    private void initViews() {
        TextView worldCredits = (TextView) findViewById(R.id.tv_world_credits);
        worldCredits.setText(getString(R.string.World_Credits_to_format, WebUtils.getAppName(this), mCountry.mCountryName));

        TextView tvMobilePrice = (TextView) findViewById(R.id.tv_mobile_price);
        tvMobilePrice.setText(getString(R.string.Price_minute_format, String.valueOf(mMobilePriceInPoint)));

        TextView tvLandlinePrice = (TextView) findViewById(R.id.tv_landline_price);
        tvLandlinePrice.setText(getString(R.string.Price_minute_format, String.valueOf(mLandlinePriceInPoint)));

        ImageView ivFlag = (ImageView) findViewById(R.id.iv_flag);
        ivFlag.setImageResource(mCountry.mCountryFlagRes);

        mTbMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvMobileMinutes = (TextView) findViewById(R.id.tv_mobile_minutes);
        mTvLandlineMinutes = (TextView) findViewById(R.id.tv_landline_minutes);
        mViewDivider = findViewById(R.id.view_divider);
        mParentLanline = (ViewGroup) findViewById(R.id.ll_landline_price);

        View tvBtnLearnMore = findViewById(R.id.btn_learn_more);
        // The learn-more button is always hidden here, so onLearnMore is reached only if something
        // else calls it.
        tvBtnLearnMore.setVisibility(View.GONE);

        for (int i = 0; i < mPointsViewIDs.length; i++) {
            mPointViews[i] = (TextView) findViewById(mPointsViewIDs[i]);
            mPointViews[i].setTextColor(ThemeColorManager.getPriceTextColor());
            mPointViews[i].setBackgroundDrawable(ThemeColorManager.getPriceStrokeDrawable());
            mPointViews[i].setOnClickListener(this);
        }
        // Preselecting index 1 (100000 points) needs mPointViews filled by the loop above.
        selectPrice(1);

        // The rates also count as equal when both are 0, which happens with fewer than two
        // carriers.
        updatePriceViews(mMobilePriceInPoint == mLandlinePriceInPoint);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mCarrierAdapter);
    }

    /**
     * Carrier 0 gives the landline price and carrier 1 the mobile price. The adapter receives the
     * whole list, whatever its length.
     */
    private void initData() {
        ArrayList<CountryManager.Carrier> carrierList = mCountry.mCarrierList;
        if (carrierList != null && carrierList.size() >= 2) {
            mLandlinePriceInPoint = CreditManager.convertDollarToPoint(Float.valueOf(carrierList.get(0).mCarrierPrice));
            mMobilePriceInPoint = CreditManager.convertDollarToPoint(Float.valueOf(carrierList.get(1).mCarrierPrice));
        }
        mCarrierAdapter = new CarrierAdapter(this, carrierList);
    }

    /**
     * Minutes are rounded up after float division. Example: 100000 points at a rate of 1500 points
     * per minute gives 66.67, shown as 67. A rate of 0 does not throw: the quotient is infinite
     * and the int cast gives Integer.MAX_VALUE.
     */
    private void selectPrice(int selectIndex) {
        float point = mPoints[selectIndex];
        for (int i = 0; i < mPointViews.length; i++) {
            mPointViews[i].setSelected(i == selectIndex);
        }

        try {
            int mobileMinutes = (int) Math.ceil(point / mMobilePriceInPoint);
            int landlineMinute = (int) Math.ceil(point / mLandlinePriceInPoint);
            mTvMobileMinutes.setText(getString(R.string.Purchase_minute_format, String.valueOf(mobileMinutes)));
            mTvLandlineMinutes.setText(getString(R.string.Purchase_minute_format, String.valueOf(landlineMinute)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With equal rates, the mobile label becomes "landline and mobile" and the divider and
     * landline row are hidden.
     */
    private void updatePriceViews(boolean sameRate) {
        mTbMobile.setText(sameRate ? R.string.Landline_and_mobile : R.string.Mobile);
        mViewDivider.setVisibility(sameRate ? View.GONE : View.VISIBLE);
        mParentLanline.setVisibility(sameRate ? View.GONE : View.VISIBLE);
    }

    /**
     * Lists the carriers with a single row type. Each row shows the carrier's name and its dollar
     * price converted to points per minute.
     */
    static class CarrierAdapter extends RecyclerView.Adapter<ViewHolder> {

        final static int TYPE_ITEM = 0;

        private final ArrayList<CountryManager.Carrier> mCarriers;
        private final Context mContext;

        public CarrierAdapter(Context context, ArrayList<CountryManager.Carrier> carriers) {
            mContext = context;
            mCarriers = carriers;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        /**
         * The layout resource stays 0 only for a view type other than TYPE_ITEM, and
         * getItemViewType never returns one.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int resource = 0;

            switch (viewType) {
                case TYPE_ITEM:
                    resource = R.layout.layout_carrier_item;
                    break;
            }
            View v = LayoutInflater.from(mContext)
                    .inflate(resource, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    CountryManager.Carrier carrier = mCarriers.get(position);
                    holder.tvCarrierName.setText(carrier.mCarrierName);

                    int point = CreditManager.convertDollarToPoint(Float.valueOf(carrier.mCarrierPrice));
                    holder.tvCarrierPrice.setText(mContext.getString(R.string.Price_minute_format, String.valueOf(point)));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mCarriers.size();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCarrierName;
        private TextView tvCarrierPrice;

        /**
         * The type decides which child views are looked up. Only TYPE_ITEM rows get their name and
         * price views set.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case CarrierAdapter.TYPE_ITEM:
                    tvCarrierName = (TextView) itemView.findViewById(R.id.tv_carrier_name);
                    tvCarrierPrice = (TextView) itemView.findViewById(R.id.tv_carrier_price);
                    break;
            }
        }
    }
}
