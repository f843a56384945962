/*
 * Shows the list of countries with pricing and lets the user suggest a country that is not listed.
 * The country list comes from remote config and is shown by PriceAdapter, which adds one "more"
 * row after every country. Tapping a country opens its price screen. The suggestion dialog offers
 * country-name autocomplete and only sends feedback when the text exactly matches a known country
 * name.
 */
package global.juscall.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.sdk.MtcDiag;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.ToastUtils;

import java.util.ArrayList;

public class MyCreditsActivity extends BaseTapJoySessionActivity {
    private PriceAdapter mPriceAdapter;
    private TextInputLayout mInputMoreCountries;
    private AutoCompleteTextView mEtMoreCountries;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyCreditsActivity.class));
    }

    /**
     * Forwards the suggestion to MtcDiag and returns its result unchanged. send ignores that
     * result.
     */
    public static int feedbackMoreCountries(int type, String content) {
        return MtcDiag.feedbackMoreCountries(type, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);
        Utils.setupToolbar(this, getString(R.string.Pricing));
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));

        initData();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh dialog view on each call and stores its input fields in the activity's
     * fields, which send and checkCountryContentValid then read. Showing the keyboard is posted to
     * the view's queue so the request runs after the view has been laid out.
     */
    public void onMoreCountry(View view){
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_more_country, null);
        mInputMoreCountries = (TextInputLayout) dialogView.findViewById(R.id.input_more_country);
        mEtMoreCountries = (AutoCompleteTextView) mInputMoreCountries.getEditText();
        setAutoCompleteValues();
        mEtMoreCountries.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears an earlier validation error as soon as the user types something. Empty
                // text leaves the error shown.
                if (!TextUtils.isEmpty(s)) {
                    mInputMoreCountries.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtMoreCountries.requestFocus();
        mEtMoreCountries.setSelection(0, mEtMoreCountries.getText().length());
        final InputMethodManager imm = (InputMethodManager) mEtMoreCountries.getContext().getSystemService(INPUT_METHOD_SERVICE);
        mEtMoreCountries.post(() -> imm.showSoftInput(mEtMoreCountries, 0));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(R.string.Write_country_blow)
                .setPositiveButton(R.string.Send, null)
                .setNegativeButton(R.string.Cancel, null).create();
        // Override the positive button so the dialog stays open while the input is invalid
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> send(dialog)));
        dialog.show();
    }

    private void initData() {
        mPriceAdapter = new PriceAdapter(this, RemoteConfigManager.getInstance().getCountryPrices(this));
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mPriceAdapter);
    }

    public void onSelected(View view){

    }

    /**
     * Invalid input returns early and leaves the dialog open with the error shown. Valid input is
     * sent wrapped in '#' markers, for example "Peru" becomes "#Peru#", then tracked and
     * acknowledged with a toast.
     */
    private void send(AlertDialog dialog){
        String content = mEtMoreCountries.getText().toString();
        if (!checkCountryContentValid(content)){
            return;
        }
        dialog.dismiss();
        feedbackMoreCountries(0, "#" + content + "#");
        Tracker.trackMoreCountries(content);
        ToastUtils.showLongToast(MyCreditsActivity.this, R.string.Thank_you_for_your_suggestion);

    }

    /**
     * Checks are made in order: empty text first, then membership in the country list. Only a
     * passing value clears the error and returns true.
     */
    private boolean checkCountryContentValid(String content){
        if (TextUtils.isEmpty(content)){
            mInputMoreCountries.setError(getString(R.string.Write_name_of_country));
        }else if (!isCountryNameAvailable(content)){
            mInputMoreCountries.setError(getString(R.string.Invalid_country));
        }else {
            mInputMoreCountries.setError(null);
            return true;
        }
        return false;
    }

    private void setAutoCompleteValues(){
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,android.R.layout.simple_dropdown_item_1line, getCountryName());
        mEtMoreCountries.setAdapter(adapter);
    }

    /**
     * Rebuilds the name list from CountryManager on each call, so validation always compares
     * against the current list.
     */
    private ArrayList<String> getCountryName(){
        ArrayList<String> countryNames = new ArrayList<>();
        ArrayList<CountryManager.Country> countryList = CountryManager.getCountryList(this);
        for (CountryManager.Country country : countryList){
            countryNames.add(country.mCountryName);
        }
        return countryNames;
    }

    private boolean isCountryNameAvailable(String country){
        // The match is exact and case-sensitive on the whole string, so "peru" or "Peru " fails if
        // the list holds "Peru".
        return getCountryName().contains(country);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivFlag;
        private TextView tvCountryName;
        private TextView tvCountryCode;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                // Country rows need the flag, name and code views. The "more" row layout is only
                // searched for the flag view, so the other fields stay null for it.
                case PriceAdapter.TYPE_COUNTRY: {
                    ivFlag = (ImageView) itemView.findViewById(R.id.iv_flag);
                    tvCountryName = (TextView) itemView.findViewById(R.id.tv_country_name);
                    tvCountryCode = (TextView) itemView.findViewById(R.id.tv_country_code);
                    break;
                }
                case PriceAdapter.TYPE_MORE: {
                    ivFlag = (ImageView) itemView.findViewById(R.id.iv_flag);
                    break;
                }
            }
        }

        public void bind(Context context, int viewType, CountryManager.Country country) {
            switch (viewType) {
                case PriceAdapter.TYPE_COUNTRY:
                    ivFlag.setVisibility(View.VISIBLE);
                    ivFlag.setImageResource(country.mCountryFlagRes);

                    tvCountryName.setText(country.mCountryName);
                    tvCountryCode.setText(country.mCountryCode);

                    itemView.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
                    break;
                case PriceAdapter.TYPE_MORE:
                    // The "more" row's flag image is tinted with a translucent black, drawn over
                    // the image's own pixels.
                    ivFlag.setColorFilter(context.getResources().getColor(R.color.black_with_alpha), PorterDuff.Mode.SRC_ATOP);

                    itemView.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
                    break;
            }
        }
    }

    static class PriceAdapter extends RecyclerView.Adapter<ViewHolder> {
        static final int TYPE_COUNTRY = 0;
        static final int TYPE_MORE = 1;

        /**
         * Number of extra rows appended after the countries. getItemCount and getItemViewType both
         * depend on it.
         */
        private static final int MORE_COUNT = 1;

        private final Context mContext;
        private final ArrayList<CountryManager.Country> mCountries;

        public PriceAdapter(Context context, ArrayList<CountryManager.Country> countries) {
            mContext = context;
            mCountries = countries;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutRes = 0;
            switch (viewType) {
                case TYPE_COUNTRY: {
                    layoutRes = R.layout.item_price_country;
                    break;
                }
                case TYPE_MORE: {
                    layoutRes = R.layout.item_price_more;
                    break;
                }
            }

            View v = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);

            return new ViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);

            if (type == TYPE_COUNTRY){
                final CountryManager.Country country = mCountries.get(position);
                holder.bind(mContext, type, country);
                // The click listener is set again on each bind, so a recycled holder always opens
                // the country it currently shows.
                holder.itemView.setOnClickListener(v -> CountryPriceActivity.launch(mContext, country));
            } else {
                // The "more" row has no country data behind it, so null is passed. Its bind branch
                // never touches the country.
                holder.bind(mContext, type, null);
            }
        }

        @Override
        public int getItemCount() {
            return mCountries.size() + MORE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the "more" row. For example, with 3 countries the count is
            // 4, so position 3 gives TYPE_MORE and positions 0 to 2 give TYPE_COUNTRY.
            return position + MORE_COUNT == getItemCount() ? TYPE_MORE : TYPE_COUNTRY;
        }
    }

}
