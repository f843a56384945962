/*
 * Feeds a sectioned, searchable country list to a ListView, drawing each row with an optional
 * section header and supporting a pinned header at the top. Countries are loaded from
 * CountryManager once in the constructor; setStringFilter switches between that full list and a
 * filtered copy, and getCount, getView and the section lookups all read whichever list the filter
 * mode selects. Section boundaries come from CountryManager's sorted first-position array, and a
 * binary search maps a row to its section. onScroll forwards the first visible row to a
 * PinnedHeaderListView; getPinnedHeaderState and configurePinnedHeader implement that view's
 * adapter interface.
 */
package com.cyvabex.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer,
        AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<CountryManager.Country> mCountryList;
    /**
     * Reused across filter calls: cleared and refilled in setStringFilter, and read only while
     * mIsFilterMode is true.
     */
    private ArrayList<CountryManager.Country> mCountryListFilter;

    private boolean mIsFilterMode = false;

    /**
     * Read once in the constructor; configurePinnedHeader uses them as-is when opaque and with a
     * replaced alpha channel while fading.
     */
    private int mPinnedHeaderBackgroundColor;
    private int mPinnedHeaderTextColor;

    /**
     * Stored as the row view's tag, so findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        View header;
        View mLLCountry;

        TextView mTvCountryName;
        TextView mTvCountryCode;

        int mPosition;
    }

    public CountryListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mCountryList = CountryManager.getCountryList(context);
        mCountryListFilter = new ArrayList<>();
        Resources res = context.getResources();
        mPinnedHeaderBackgroundColor = res.getColor(R.color.background);
        mPinnedHeaderTextColor = res.getColor(R.color.base);
    }

    /**
     * An empty string leaves filter mode and shows the full list again; the old filtered entries
     * stay in mCountryListFilter but are ignored. strFilter must not be null, since isEmpty is
     * called on it.
     */
    public void setStringFilter(String strFilter) {
        mIsFilterMode = !strFilter.isEmpty();

        if (mIsFilterMode) {
            Locale locale = Locale.getDefault();
            // The filter and each name are lowercased with the same locale so names match
            // case-insensitively (filter "Uni" matches "United Kingdom"); the code is compared
            // as-is with contains.
            strFilter = strFilter.toLowerCase(locale);
            mCountryListFilter.clear();
            for (CountryManager.Country country : mCountryList) {
                if (country.mCountryName.toLowerCase(locale).contains(strFilter)
                        || country.mCountryCode.contains(strFilter)) {
                    mCountryListFilter.add(country);
                }
            }
        }
        // Runs in both modes, so clearing the filter also refreshes the list.
        notifyDataSetChanged();
    }
    
    public boolean isFilterMode() {
        return mIsFilterMode;
    }

    @Override
    public int getCount() {
        return mIsFilterMode ? mCountryListFilter.size() : mCountryList.size();
    }

    /**
     * Returns the position rather than a Country; getView stores the Country itself as the tag of
     * the row's country view.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.countrycode_item, null);
            holder = new ViewHolder();
            holder.header = convertView.findViewById(R.id.header);
            ((TextView)holder.header.findViewById(R.id.header_text)).setTextColor(ThemeColorManager.getThemeListSectionColor());
            holder.mLLCountry = convertView.findViewById(R.id.ll_country);
            holder.mLLCountry.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
            holder.mTvCountryName = (TextView)convertView.findViewById(R.id.tv_country_name);
            holder.mTvCountryCode = (TextView)convertView.findViewById(R.id.tv_country_code);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountryManager.Country country;
        if (mIsFilterMode) {
            // Positions past the end of the filtered list fall back to the full list, clamped to
            // its last index; with 3 filtered and 200 total, position 5 reads mCountryList.get(5).
            if (position < mCountryListFilter.size()) {
                country = mCountryListFilter.get(position);
            } else {
                country = mCountryList.get(position < mCountryList.size() ? position : mCountryList.size() - 1);
            }
        } else {
            country = mCountryList.get(position);
        }
        
        holder.mLLCountry.setTag(country);
        holder.mTvCountryName.setText(country.mCountryName);
        holder.mTvCountryCode.setText(country.mCountryCode);
        holder.mPosition = position;

        bindSectionHeader(holder, position);

        return convertView;
    }
    
    /**
     * Headers are hidden in filter mode because the section positions from CountryManager are not
     * recomputed for the filtered list.
     */
    private void bindSectionHeader(ViewHolder holder, int position) {
        if (mIsFilterMode) {
            holder.header.setVisibility(View.GONE);
            return;
        }
        
        int section = getSectionForPosition(position);
        // Only the first row of a section shows its title: with first positions {0,3,7}, position
        // 3 maps to section 1, whose start is 3, so the header shows; position 4 also maps to
        // section 1 but does not match, so it is hidden. A section of -1 gives -1, which never
        // equals a valid position.
        if (getPositionForSection(section) == position) {
            TextView title = (TextView)holder.header.findViewById(R.id.header_text);
            title.setText((String)getSections()[section]);
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to do on state changes; header updates are driven from onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: gone, 1: visible, 2: pushed up
        if (getCount() <= 0) {
            return 0;
        }
        // No pinned header while filtering, matching the hidden row headers.
        if (mIsFilterMode) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(position);
        // With first positions {0,3,7}, position 2 is in section 0 and the next section starts at
        // 3, so it returns 2; in the last section the next lookup is out of range and gives -1, so
        // it returns 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        TextView textHeader = (TextView) header.findViewById(R.id.header_text);

        int section = getSectionForPosition(position);
        String title = (String) getSections()[section];
        textHeader.setText(title);
        // Any alpha below 255 keeps each color's RGB and swaps in the given alpha.
        if (alpha == 255) {
            // Opaque: use the default section header (text color and background)
            textHeader.setBackgroundColor(mPinnedHeaderBackgroundColor);
            textHeader.setTextColor(mPinnedHeaderTextColor);
        } else {
            // Faded: apply the alpha to the background and text colors
            textHeader.setBackgroundColor(Color.argb(alpha,
                    Color.red(mPinnedHeaderBackgroundColor),
                    Color.green(mPinnedHeaderBackgroundColor),
                    Color.blue(mPinnedHeaderBackgroundColor)));

            textHeader.setTextColor(Color.argb(alpha,
                    Color.red(mPinnedHeaderTextColor),
                    Color.green(mPinnedHeaderTextColor),
                    Color.blue(mPinnedHeaderTextColor)));
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Other list types are ignored, so the adapter also works without a pinned header.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public Object[] getSections() {
        return CountryManager.getSections();
    }

    /**
     * Returns -1 when the array is missing or the section is out of range; getPinnedHeaderState
     * relies on this to detect the last section.
     */
    @Override
    public int getPositionForSection(int section) {
        int fstSectPos[] = CountryManager.getFstSectPos();
        if (fstSectPos == null) {
            return -1;
        }
        if (section < 0 || section >= fstSectPos.length) {
            return -1;
        }
        return fstSectPos[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        int fstSectPos[] = CountryManager.getFstSectPos();
        if (fstSectPos == null) {
            return -1;
        }
        // Bounded by the size of the active list, so the limit shrinks in filter mode.
        if (position < 0 || position >= (mIsFilterMode ? mCountryListFilter.size() : mCountryList.size())) {
            return -1;
        }
        // Requires fstSectPos sorted ascending. On a miss binarySearch returns -(insertion
        // point)-1, so -section-2 is the last section starting before the position: with {0,3,7},
        // position 5 gives -3, then 3-2 = 1.
        int section = Arrays.binarySearch(fstSectPos, position);
        if (section < 0) {
            section = -section - 2;
        }
        return section;
    }
}
