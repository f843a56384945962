/*
 * Shows the user's billing history, combining credit purchases and call charges, and lets them
 * filter it to one chosen month. On create, two asynchronous requests start: one for purchase
 * records and one for consume records. Each request appends its converted records to the shared
 * mBillList, re-sorts it newest first, and ends the loading spinner. The adapter starts out
 * holding mBillList itself, so these appends show up without copying. Pressing the show button
 * replaces the adapter's list with a filtered copy for the month and year picked in the spinners.
 */
package global.juscall.android;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.calllog.CallLogUtils;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.listener.ConsumeHistoryListener;
import global.juscall.android.listener.PurchaseHistoryListener;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MyBillActivity extends BaseTapJoySessionActivity implements View.OnClickListener {
    private static final String TAG = MyBillActivity.class.getSimpleName();

    /**
     * Shared by both history callbacks and, until the first filter, by the adapter. It always
     * holds every record loaded so far, never a filtered subset.
     */
    private ArrayList<Bill> mBillList = new ArrayList<>();
    private BillAdapter mBillAdapter;

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTvBillEmpty;
    /**
     * Part of the "yyyy/MM" key that onClick matches against. The year spinner's listener leaves
     * this untouched, so the key keeps this year.
     */
    private String mStrYear = "2017";
    /**
     * Two-digit month ("01" to "12"), set by the month spinner listener.
     */
    private String mStrMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        Utils.setupToolbar(this, getString(R.string.Account_activity));
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));

        // initData must run before initViews, because initViews hands mBillAdapter to the
        // RecyclerView.
        initData();
        initViews();

        // The two history requests are independent, and either may finish first. Each callback
        // re-sorts the whole list, so the final order does not depend on which one arrives last.
        PaymentManager.getPurchaseHistoryInDollar(new PurchaseHistoryListener() {
            @Override
            public void onGetPurchaseHistoryOk(ArrayList<PaymentManager.BillRecord> recordList) {
                for (int i = 0; i < recordList.size(); i++) {
                    PaymentManager.BillRecord billRecord = recordList.get(i);
                    mBillList.add(convertPurchaseRecordToBill(billRecord));
                }

                Collections.sort(mBillList);
                notifyRefreshFinished();
            }

            @Override
            public void onGetPurchaseHistoryFailed(String reason) {
                // On failure nothing is added, but the spinner still stops so the screen does not
                // stay in its loading state.
                log(reason);
                notifyRefreshFinished();
            }
        });

        PaymentManager.getConsumeHistoryInDollar(new ConsumeHistoryListener() {
            @Override
            public void onGetConsumeHistoryOk(ArrayList<PaymentManager.BillRecord> recordList) {
                for (int i = 0; i < recordList.size(); i++) {
                    PaymentManager.BillRecord billRecord = recordList.get(i);
                    mBillList.add(conventConsumeRecordToBill(billRecord));
                }

                Collections.sort(mBillList);

                notifyRefreshFinished();
            }

            @Override
            public void onGetConsumeHistoryFailed(String reason) {
                // Same as the purchase failure path, except the reason is not logged.
                notifyRefreshFinished();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Builds the filter key, for example year "2017" and month "03" give "2017/03". It keeps
        // each bill whose timestamp formats to the same "yyyy/MM" string, and the order of
        // mBillList is preserved. From this point the adapter holds the copy, not mBillList, so
        // records appended later by a history callback only appear after another filter.
        if (v.getId() == R.id.tv_show_bill){
            ArrayList<Bill> arrayList = new ArrayList<>();
            String date = mStrYear + "/" + mStrMonth;
            for (int i = 0; i < mBillList.size(); i++){
                if (TextUtils.equals(new SimpleDateFormat("yyyy/MM").format(mBillList.get(i).date),date)){
                    arrayList.add(mBillList.get(i));
                }
            }
            mBillAdapter.setDataList(arrayList);
        }
    }

    private void initData() {
        mBillAdapter = new BillAdapter(this, mBillList);
    }

    /**
     * Formats with the default locale, for example a timestamp in 2017 gives "2017". It is used
     * for the text of year header rows.
     */
    private static String getYearString(long date) {
        return new SimpleDateFormat("yyyy").format(date);
    }

    /**
     * Purchases carry no dialed number or duration, so both are null. That null duration is what
     * keeps onBindViewHolder from parsing one.
     */
    private Bill convertPurchaseRecordToBill(PaymentManager.BillRecord billRecord) {
        return new Bill(true, billRecord.timestamp, null, null, billRecord.costInDollar, billRecord.leftCreditsInDollar, billRecord.platform);
    }

    private Bill conventConsumeRecordToBill(PaymentManager.BillRecord billRecord) {
        return new Bill(false, billRecord.timestamp, billRecord.number, billRecord.duration, billRecord.costInDollar, billRecord.leftCreditsInDollar, billRecord.platform);
    }

    private void initViews() {
        // month
        final Spinner spinnerMonth = (Spinner) findViewById(R.id.spinner_month);
        // Limit the dropdown height through the spinner's private popup field
        try {
            // Reaches the spinner's private popup field by reflection to cap the dropdown at 500
            // dp (500 times the screen density in pixels). If the field is missing or is not a
            // ListPopupWindow, the cast or lookup throws, and the empty catch keeps the default
            // height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerMonth);
            popupWindow.setHeight((int) (500 * Utils.getDensity(this)));
        } catch (Exception e) {

        }
        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(this, R.array.bill_months, R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(monthAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are zero-based, so position 0 becomes "01" and position 9
                // becomes "10". Single-digit values get a leading zero to match the "MM" pattern
                // used in onClick.
                position = position + 1;
                if (String.valueOf(position).length() == 1){
                    mStrMonth = "0" + position;
                }else {
                    mStrMonth = String.valueOf(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // year
        final Spinner spinnerYear = (Spinner) findViewById(R.id.spinner_year);
        final ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(this, R.array.bill_years, R.layout.simple_spinner_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.tv_show_bill).setOnClickListener(this);

        mTvBillEmpty = (TextView) findViewById(R.id.tv_bill_empty);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_bill_refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.theme_default_primary);
        // Starts in the refreshing state so the spinner shows until the first history callback
        // calls notifyRefreshFinished.
        mRefreshLayout.setRefreshing(true);

        RecyclerView billRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_bills);
        billRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        billRecyclerView.setAdapter(mBillAdapter);
    }

    private void changeBillEmptyView() {
        // Reads mBillList, not the adapter's list, so the empty text reflects the whole history
        // even when a month filter shows no rows.
        mTvBillEmpty.setVisibility(mBillList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs once per history callback, so up to twice on each create. Disabling the layout
     * afterwards stops a swipe from showing the spinner again, since nothing here reloads.
     */
    private void notifyRefreshFinished() {
        mBillAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnabled(false);

        changeBillEmptyView();
    }

    /**
     * Renders two row kinds chosen by Bill.isYear: year header rows and bill detail rows. The list
     * reference is swapped by setDataList.
     */
    private class BillAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int TYPE_BILL_YEAR = 0;
        private static final int TYPE_BILL_INFO = 1;

        private ArrayList<Bill> mAdapterBillList;
        private Context mContext;

        public BillAdapter(Context context, ArrayList<Bill> billList) {
            mContext = context;
            mAdapterBillList = billList;
        }

        public void setDataList(ArrayList<Bill> arrayList){
            mAdapterBillList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutRes = 0;
            switch (viewType) {
                case TYPE_BILL_YEAR:
                    layoutRes = R.layout.item_bill_year;
                    break;
                case TYPE_BILL_INFO:
                    layoutRes = R.layout.item_bill_info;
                    break;
            }
            View v = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Bill bill = mAdapterBillList.get(position);
            // Header rows only fill the year text, because their holder binds only that view.
            if (getItemViewType(position) == TYPE_BILL_YEAR) {
                holder.mTvBillYear.setText(bill.year);
            } else {
                holder.mTvBillDate.setText(bill.getDateString());
                // A value of -1 means no balance is known, so the left-credits text is not set.
                // Dollar amounts are shown in points via CreditManager.
                if (bill.leftCreditsInDollar != -1) {
                    holder.mTvBillLeftCredits.setText(String.valueOf(bill.getLeftCreditInPoint()));
                }
                holder.mTvBillConsumeCredits.setText(String.valueOf(bill.getConsumeInPoint()));
                boolean isBuyCredits = bill.isBuyCredits;
                // Duration is stored as a string and parsed as a long before formatting. The view
                // is hidden for purchases, which have a null duration anyway.
                if (bill.duration != null) {
                    holder.mTvBillDuration.setText(CallLogUtils.getDurationText(Long.parseLong(bill.duration)));
                }
                holder.mTvBillDuration.setVisibility(isBuyCredits ? View.INVISIBLE : View.VISIBLE);

                int textColorPrimary = getResources().getColor(R.color.text_color_primary);
                int buyCreditsColor = getResources().getColor(R.color.bills_buy_credits_text_color);
                // The row label is chosen with award winning over purchase. Platform "award" shows
                // Free credits, other purchases show Buy credits, and call charges show the dialed
                // number.
                boolean isAward = "award".equals(bill.platform);
                holder.mTvBillConsumeCredits.setTextColor(isBuyCredits ? buyCreditsColor : textColorPrimary);
                if (isAward) {
                    holder.mTvBillNumber.setText(R.string.Free_credits);
                } else {
                    if (isBuyCredits) {
                        holder.mTvBillNumber.setText(R.string.Buy_credits);
                    } else {
                        holder.mTvBillNumber.setText(bill.number);
                    }
                }
                // Hides the divider on the last row of whatever list is currently shown.
                holder.mViewDivider.setVisibility(position == mAdapterBillList.size() - 1 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterBillList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapterBillList.get(position).isYear ? TYPE_BILL_YEAR : TYPE_BILL_INFO;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvBillYear;
        private TextView mTvBillDate;
        private TextView mTvBillNumber;
        private TextView mTvBillDuration;
        private TextView mTvBillConsumeCredits;
        private TextView mTvBillLeftCredits;
        private View mViewDivider;

        /**
         * Looks up only the views its row kind's layout contains. The unused fields stay null,
         * which is safe because onBindViewHolder branches on the same view type.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case BillAdapter.TYPE_BILL_YEAR:
                    mTvBillYear = (TextView) itemView.findViewById(R.id.bill_year);
                    break;
                case BillAdapter.TYPE_BILL_INFO:
                    itemView.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
                    mTvBillDate = (TextView) itemView.findViewById(R.id.bill_date);
                    mTvBillNumber = (TextView) itemView.findViewById(R.id.bill_number);
                    mTvBillDuration = (TextView) itemView.findViewById(R.id.bill_duration);
                    mTvBillConsumeCredits = (TextView) itemView.findViewById(R.id.bill_consume_credits);
                    mTvBillLeftCredits = (TextView) itemView.findViewById(R.id.bill_left_credits);
                    mViewDivider = itemView.findViewById(R.id.list_divider);
            }
        }
    }

    /**
     * One row of the bill list: either a year header (isYear true, only date and year set) or a
     * purchase or call-charge record.
     */
    private static class Bill implements Comparable<Bill> {
        boolean isYear;
        String year;

        boolean isBuyCredits;
        long date;
        String number;
        String duration;
        float consumeInDollar;
        float leftCreditsInDollar;
        String platform;

        /**
         * Builds a record row. For purchases, number and duration are null, and consumeInDollar
         * holds the amount bought.
         */
        Bill(boolean isBuyCredits, long date, String number, String duration, float consumeInDollar, float leftCreditsInDollar, String platform) {
            this.isBuyCredits = isBuyCredits;
            this.date = date;
            this.number = number;
            this.duration = duration;
            this.consumeInDollar = consumeInDollar;
            this.leftCreditsInDollar = leftCreditsInDollar;
            this.isYear = false;
            this.platform = platform;
        }

        /**
         * Builds a year header row from a timestamp, with the year text derived from that
         * timestamp.
         */
        Bill(long date) {
            this.date = date;
            this.isYear = true;
            this.year = getYearString(date);
        }

        public String getDateString() {
            // Uses a 12-hour clock with a marker, for example "03/05 02:30 PM" in an English
            // locale. The year is left out.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault());
            return formatter.format(date);
        }

        public int getConsumeInPoint() {
            return CreditManager.convertDollarToPoint(consumeInDollar);
        }

        public int getLeftCreditInPoint() {
            return CreditManager.convertDollarToPoint(leftCreditsInDollar);
        }

        @Override
        public int compareTo(@NonNull Bill o) {
            // Sorts newest first: a later date compares as smaller, so Collections.sort puts it at
            // the front.
            return date >= o.date ? -1 : 1;
        }
    }

    private static void log(String log) {
        MtcLog.log(TAG, log);
    }
}
