/*
 * Lets the user pick a country from a list with pinned section headers, filtered live by a search
 * field placed in the toolbar. Text typed in the SearchView goes through onQueryTextChange to the
 * list adapter's filter. A tap on a row calls onSelected, which returns the chosen country and its
 * code to the caller with RESULT_OK and closes the screen; going back closes it without setting a
 * result.
 */
package global.juscall.android.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.util.SdkUtils;
import com.cyvabex.widget.PinnedHeaderListView;

import java.lang.reflect.Field;

public class PickCountryActivity extends BaseTapJoySessionActivity
    implements SearchView.OnQueryTextListener {
    /**
     * Result extra keys: the country code as a String and the Country object itself.
     */
    public static final String EXTRA_COUNTRY_CODE = "extra_country_code";
    public static final String EXTRA_COUNTRY = "extra_country";

    private PinnedHeaderListView mListView;
    private CountryListAdapter mCountryListAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.countrycode);
        setupToolbar();

        mListView = (PinnedHeaderListView) findViewById(R.id.lst_countrycode);
        mCountryListAdapter = new CountryListAdapter(this);
        mListView.setAdapter(mCountryListAdapter);
        // The adapter also listens to scrolling, which the pinned-header list relies on to update
        // the header at the top.
        mListView.setOnScrollListener(mCountryListAdapter);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCountryListAdapter != null) {
            mCountryListAdapter = null;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, which here just finishes without setting a result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onQueryTextChange(String newText) {
        // The adapter is nulled in onDestroy; after that, query changes are reported as unhandled.
        if (mCountryListAdapter != null) {
            final String filter = newText;

            mCountryListAdapter.setStringFilter(filter);
            // Fast scroll is offered only for the full list: any non-empty filter turns it off,
            // and clearing the filter turns it back on.
            mListView.setFastScrollEnabled(filter.isEmpty());
            mListView.setFastScrollAlwaysVisible(filter.isEmpty());
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onSelected(View v) {
        // The row view's tag must hold a Country; a country whose code is empty is ignored and the
        // screen stays open.
        final CountryManager.Country country = (CountryManager.Country) v.getTag();
        final String countryCode = country.mCountryCode;

        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_COUNTRY, country);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setSearchViewCursorDrawable(SearchView searchView, int drawableRes) {
        try {
            // Reflection reaches the private text field inside SearchView and TextView's private
            // cursor resource field, then writes 0 into it; if either field cannot be found or
            // set, the stack trace is printed and toolbar setup carries on.
            final Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            final Field field = SearchView.class.getDeclaredField("mSearchSrcTextView");
            field.setAccessible(true);
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(field.get(searchView), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Removes the gap between the up arrow and the custom view, leaving more room for the
        // search field.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        final SearchView searchView = new SearchView(this);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle(getString(R.string.Country_Region));
            actionBar.setCustomView(searchView);
        }
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getString(R.string.Find_country_region));
        // Search plate (underline)
        ViewCompat.setBackground(searchView.findViewById(R.id.search_plate), null);

        // Walks SearchView's internal child layout by fixed indexes to reach its text field; these
        // casts depend on that exact layout.
        final LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
        final LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
        final LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
        final AutoCompleteTextView searchTextView = (AutoCompleteTextView) linearLayout3.getChildAt(0);
        searchTextView.setHintTextColor(getResources().getColor(R.color.search_hint_text_color_white));
        searchTextView.setTextColor(getResources().getColor(R.color.search_text_color_white));
        searchTextView.setHint(R.string.Find_country_region);

        // setTextAlignment exists only from API 17, hence the version check.
        if (SdkUtils.hasJellyBeanMr1()) {
            searchTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        setSearchViewCursorDrawable(searchView, 0);
        // Expands the field at once instead of showing a search icon, then drops focus so the
        // field starts out unfocused.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }
}
