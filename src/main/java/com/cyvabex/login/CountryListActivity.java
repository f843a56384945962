/*
 * Country picker: a PinnedHeaderListView backed by CountryListAdapter, filtered live by a
 * SearchView placed in the action bar. Each query change goes to the adapter's filter, and fast
 * scroll is on only while the query is empty. Tapping a row calls onSelected, which reads the
 * Country from the row's tag and returns its code and the Country itself with RESULT_OK. Back
 * always finishes with no result.
 */
package com.cyvabex.login;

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

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.util.SdkUtils;
import com.cyvabex.widget.PinnedHeaderListView;

import java.lang.reflect.Field;

public class CountryListActivity extends BaseActionBarActivity implements SearchView.OnQueryTextListener {

    /**
     * BaseLoginActivity reads EXTRA_COUNTRY_CODE for request code 1. EXTRA_COUNTRY carries the
     * whole Country object.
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
        // The adapter also serves as the list's scroll listener.
        mListView.setOnScrollListener(mCountryListAdapter);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the adapter is null, any late query change makes onQueryTextChange return false.
        if (mCountryListAdapter != null) {
            mCountryListAdapter = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {
        if (mCountryListAdapter != null) {
            mCountryListAdapter.setStringFilter(newText);
            mListView.setFastScrollEnabled(newText.isEmpty());
            mListView.setFastScrollAlwaysVisible(newText.isEmpty());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller gets RESULT_CANCELED and keeps its
        // current code.
        finish();
    }

    public void onSelected(View view) {
        CountryManager.Country country = (CountryManager.Country) view.getTag();
        String code = country.mCountryCode;
        // A row with an empty code is ignored and the screen stays open.
        if (!TextUtils.isEmpty(code)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COUNTRY_CODE, code);
            intent.putExtra(EXTRA_COUNTRY, country);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Resets the search text cursor drawable through reflection.
    private void setSearchViewCursorDrawable(SearchView searchView, int resId) {
        try {
            Class<?> clazz = TextView.class;
            Field f = clazz.getDeclaredField("mCursorDrawableRes");
            Field f2 = SearchView.class.getDeclaredField("mSearchSrcTextView");
            f2.setAccessible(true);
            f.setAccessible(true);
            f.set(f2.get(searchView), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        SearchView searchView = new SearchView(this);
        if(actionBar != null) {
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

        View plate = searchView.findViewById(R.id.search_plate);
        ViewCompat.setBackground(plate, null);
        // Reaches the query field by walking the SearchView's child layouts by index. It relies on
        // that exact nesting; a different nesting would make a cast or lookup here throw.
        LinearLayout searchFrame = (LinearLayout) searchView.getChildAt(0);
        LinearLayout searchToolbar = (LinearLayout) searchFrame.getChildAt(2);
        LinearLayout searchTopLayout = (LinearLayout) searchToolbar.getChildAt(1);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchTopLayout.getChildAt(0);
        searchTextView.setHintTextColor(getResources().getColor(R.color.search_hint_text_color_white));
        searchTextView.setTextColor(getResources().getColor(R.color.search_text_color_white));
        searchTextView.setHint(R.string.Find_country_region);
        if (SdkUtils.hasJellyBeanMr1()) {
            searchTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        setSearchViewCursorDrawable(searchView, 0);
        // The search field is opened expanded, and then its focus is cleared.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling. Filtering already
        // happens on every text change.
        return false;
    }
}
