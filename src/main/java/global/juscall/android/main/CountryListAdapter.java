/*
 * Feeds a pinned-header country list in which each row shows a country's name, code and flag,
 * taken from the price list in RemoteConfigManager and optionally narrowed by a search string.
 * setStringFilter rebuilds mCountryListFilter and sets mIsFilterMode, which then decides the
 * count, which list getView reads and whether headers show. Section titles and first positions
 * come from CountryManager, and getSectionForPosition and getPositionForSection convert between
 * them. The scroll callback passes the first visible position to PinnedHeaderListView, which calls
 * getPinnedHeaderState and configurePinnedHeader to draw the floating header.
 */
package global.juscall.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvabex.core.R;
import com.cyvabex.model.CountryManager;
import com.cyvabex.model.CountryManager.Country;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.widget.PinnedHeaderListView;
import com.cyvabex.widget.PinnedHeaderListView.PinnedHeaderAdapter;

import global.juscall.android.util.RemoteConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CountryListAdapter extends BaseAdapter implements SectionIndexer,
    OnScrollListener, PinnedHeaderAdapter {
	
	private LayoutInflater mLayoutInflater;
    private boolean mIsFilterMode;
	/**
	 * Positions inside the price list range are TYPE_COUNTRY_PRICE and positions past it are
	 * TYPE_COUNTRY_NORMAL; getViewTypeCount reports both.
	 */
	private final static int TYPE_COUNTRY_PRICE = 0;
	private final static int TYPE_COUNTRY_NORMAL = 1;	
	/**
	 * Floating header colours, read once; configurePinnedHeader fades them with the scroll alpha.
	 */
	private int mPinnedHeaderBackgroundColor;
	private int mPinnedHeaderTextColor;
	//价格国家列表
	private ArrayList<Country> mCountryListPrice;
	//过滤后的国家列表
	private ArrayList<Country> mCountryListFilter;
	private Resources mResources;

	public CountryListAdapter(Context context) {
		
		mLayoutInflater = LayoutInflater.from(context);		
		mCountryListFilter = new ArrayList<>();
		// The full list comes from the price list; the filter list starts empty and is only filled
		// by setStringFilter.
		mCountryListPrice = RemoteConfigManager.getInstance().getCountryPrices(context);

		mResources = context.getResources();
		mPinnedHeaderBackgroundColor = mResources.getColor(R.color.background);
		mPinnedHeaderTextColor = mResources.getColor(R.color.base);
	}
	
    /**
     * An empty string leaves filter mode without clearing the old matches, which are then unused,
     * and a null string throws. Names are lower-cased with the default locale, so "ger" matches
     * "Germany", while the code is matched as typed, so "49" matches any code containing 49.
     */
    public void setStringFilter(String str) {
        mIsFilterMode = !str.isEmpty();
        if (mIsFilterMode) {
            Locale usLocale = Locale.getDefault();
			str = str.toLowerCase(usLocale);
			mCountryListFilter.clear();
			/**
			 * 循环遍历国家列表，国家名称匹配或者国家编号匹配都直接显示
			 */
			for (Country country : mCountryListPrice){
				if (country.mCountryName.toLowerCase(usLocale).contains(str) || country.mCountryCode.contains(str)){
					mCountryListFilter.add(country);
				}
			}
        }
		notifyDataSetChanged();
    }

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * Each scroll moves the pinned header to match the first visible row; lists that are not a
	 * PinnedHeaderListView are ignored.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
		}			
	}

    public boolean isFilterMode() {
        return mIsFilterMode;
    }

	@Override
    public int getCount() {
		return mIsFilterMode ? mCountryListFilter.size() : mCountryListPrice.size();
    }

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
        return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // Rows are recycled through the holder stored in the view tag, so views and theme colours
        // are looked up only when a row is first inflated.
        final int itemViewType = getItemViewType(position);
		Country cntry = null;

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.countrycode_item, null);
            holder = new ViewHolder();

			holder.header = convertView.findViewById(R.id.header);
			TextView header_text = holder.header.findViewById(R.id.header_text);
			header_text.setTextColor(ThemeColorManager.getThemeListSectionColor());
			holder.mLLCountry = convertView.findViewById(R.id.ll_country);
			holder.mLLCountry.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
			//国家名称
            holder.mTvCountryName = convertView.findViewById(R.id.tv_country_name);
			//国家区号
            holder.mTvCountryCode = convertView.findViewById(R.id.tv_country_code);
			//国旗
			holder.mIvCountryFlag = convertView.findViewById(R.id.iv_flag);
			convertView.setTag(holder);		
        } else {
            holder =  (ViewHolder) convertView.getTag();
        }
		
		// In filter mode, a position past the filtered list is read from the price list instead,
		// clamped to its last entry, so some row is always bound.
		if (mIsFilterMode){
			if (position >= mCountryListFilter.size()){
				cntry = mCountryListPrice.get(position >= mCountryListPrice.size() ? mCountryListPrice.size() - 1 : position);
			}else{
				cntry = mCountryListFilter.get(position);
			}
		}else{
			cntry = mCountryListPrice.get(position);
		}

		// The row container carries its Country so it can be read back from the row view.
		holder.mLLCountry.setTag(cntry);
            //print country
        holder.mTvCountryName.setText(cntry.mCountryName);
        holder.mTvCountryCode.setText(cntry.mCountryCode);
        holder.mIvCountryFlag.setVisibility(View.VISIBLE);
        holder.mIvCountryFlag.setImageResource(cntry.mCountryFlagRes);
        holder.mPosition = position;

        // Outside filter mode only price row 0 shows the available-countries title, and rows past
        // the price list get section headers from bindSectionHeader. Every other row hides its
        // header, because a recycled view may still be showing one.
        if (itemViewType == TYPE_COUNTRY_NORMAL) {
            bindSectionHeader(holder, position - mCountryListPrice.size());
        } else if (position == 0 && !mIsFilterMode) {//处理有头为可用国家的头
            TextView tv = holder.header.findViewById(R.id.header_text);
            tv.setText(mResources.getString(R.string.Available_countries));
            holder.header.setVisibility(View.VISIBLE);
        } else {
        	holder.header.setVisibility(View.GONE);
        }

		return convertView;
	}
    @Override
    public int getItemViewType(int position) {
		// Same as position < size; with an empty price list every position is TYPE_COUNTRY_NORMAL.
		if (position <= mCountryListPrice.size() - 1) {
			return TYPE_COUNTRY_PRICE;
		} else {
			return TYPE_COUNTRY_NORMAL;
		}
    }
	
    /**
     * The position received here counts from the end of the price list, as passed by getView.
     */
    private void bindSectionHeader(ViewHolder holder, final int position) {
        // 如果正在进行搜索状态，则不应显示section标签
        if (mIsFilterMode) {
        	holder.header.setVisibility(View.GONE);
            return;
        }

        View headerView = holder.header;
        // 通过计算相对位置，得到正在显示的selection
        final int section = getSectionForPosition(position);
        // 调用getPositionForSection得到属于当前section的第一个item position
        // 如果当前item位置就是第一个selection position，则显示section标签
        // 如果不是，则隐藏section标签
        if (getPositionForSection(section) == position) {
            TextView tv = headerView.findViewById(R.id.header_text);
            tv.setText((String) getSections()[section]);
            headerView.setVisibility(View.VISIBLE);
        } else {
        	headerView.setVisibility(View.GONE);
        }
    }	
	
	/**
	 * Returns 0 for no pinned header (empty list or filtering), 2 when the row is the last one
	 * before the next section, so the header gets pushed up, and 1 otherwise. For example, with
	 * section starts 0, 3, 5, position 2 is in section 0, whose next section starts at 3, so it
	 * gives 2, and position 3 gives 1.
	 */
	public int getPinnedHeaderState(int position) {
		if (getCount() <= 0 || mIsFilterMode) {
 			return 0;
 		}
 		
 		// the last item before the next section pushes the pinned header up
 		int section = getSectionForPosition(position);
 		int nextSectionPosition = getPositionForSection(section + 1);
 		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
 			return 2;
 		}	
 		
 		return 1;
	}

	/**
	 * Alpha 255 uses the stored colours unchanged; any lower alpha rebuilds both colours with that
	 * alpha, so the header fades as it is pushed out.
	 */
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView headerTextView = (TextView)header.findViewById(R.id.header_text);
		int section = getSectionForPosition(position);
		String title = (String)getSections()[section];
		headerTextView.setText(title);
		if (alpha == 255) {
			// 不使用透明效果
 			headerTextView.setBackgroundColor(mPinnedHeaderBackgroundColor);
 			headerTextView.setTextColor(mPinnedHeaderTextColor);
		} else {
			// 处理透明效果
            headerTextView.setBackgroundColor(Color.argb(alpha, Color.red(mPinnedHeaderBackgroundColor),
                    Color.green(mPinnedHeaderBackgroundColor), Color.blue(mPinnedHeaderBackgroundColor)));
			headerTextView.setTextColor(Color.argb(alpha, Color.red(mPinnedHeaderTextColor),
					Color.green(mPinnedHeaderTextColor), Color.blue(mPinnedHeaderTextColor)));
		}
	}
	
    /**
     * Section titles are shared from CountryManager, not built from this adapter's lists.
     */
    public Object[] getSections() {
        return CountryManager.getSections();
    }
	
	/**
	 * Returns the first position of a section, or -1 when the table is missing or the section is
	 * out of range; getPinnedHeaderState relies on that -1 past the last section.
	 */
	public int getPositionForSection(int section) {
		int[] fstSectPos = CountryManager.getFstSectPos();
		if (fstSectPos == null || section < 0 || section >= fstSectPos.length) {
			return -1;
		}
        return fstSectPos[section];
	}

	public int getSectionForPosition(int position) {
		int[] fstSectPos = CountryManager.getFstSectPos();
		// The upper bound follows the list in use, so in filter mode a position past the filtered
		// count returns -1 even though the section table is the same.
		int maxSize = mIsFilterMode ? mCountryListFilter.size() : mCountryListPrice.size();
		if (fstSectPos == null || position < 0 || position >= maxSize) {
			return -1;
		}

		int index = Arrays.binarySearch(fstSectPos, position);

		/*
		 * 
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the array and thus will return -insertPosition-1, i.e. -3.
		 * To get from that number to the expected value of 1 we need to negate
		 * and subtract 2.
		 */
        return index >= 0 ? index : -index - 2;
	}	
	
	//////////////////////////////////////////////////////////////////////////////////
	/////////视图holder
	//////////////////////////////////////////////////////////////////////////////////
	public static class ViewHolder {
		
		/**
		 * Shows either the available-countries title or a section letter, and is hidden otherwise.
		 */
		View header;
		View mLLCountry;
        TextView mTvCountryName;
		TextView mTvCountryCode;
		ImageView mIvCountryFlag;
		/**
		 * Position last bound into this holder, written in getView.
		 */
		int mPosition;
	}
}
