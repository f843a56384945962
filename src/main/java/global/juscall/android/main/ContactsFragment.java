/*
 * Shows the contacts stored in the local Realm database as a searchable, fast-scrolling list, but
 * only once the READ_CONTACTS permission is held. onViewCreated checks the permission and either
 * shows the grant panel or calls setGrantSuccessOperate. The grant panel click and the permission
 * result lead to that same method, which runs initData and then init. initData must come first,
 * because init hands mContactsAdapter to the RecyclerView and reads mContactsList. Search text
 * flows through updateContacts, which swaps the adapter between the full sorted result and a
 * filtered query, and the Realm change listener re-applies the current search key whenever stored
 * contacts change.
 */
package global.juscall.android.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvabex.app.JApplication;
import com.cyvabex.contact.ContactsUtils;
import com.cyvabex.core.R;
import com.cyvabex.database.Contacts;
import com.cyvabex.model.CountryManager;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.DensityUtils;

import global.juscall.android.call.CallDetailsActivity;
import global.juscall.android.contact.ContactsPhotoManager;
import global.juscall.android.contact.ExpectantContactsLoader;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.recyclerview_fastscroll.views.FastScrollRecyclerView;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.widget.CircleAvatarView;

import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Fast-scroll section label for any contact whose sort key does not start with a letter A–Z,
     * and the label returned when the adapter has no usable list.
     */
    private static final char SPECIAL_SECTION_NAME = '#';
    /**
     * Clear button inside the search field, hidden whenever the query becomes empty; it is only
     * assigned in init, so onQueryTextChange depends on init having run.
     */
    private ImageView searchCloseButton;
    private SearchView searchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    /**
     * Shows the current credit balance; its text is set in initData, while the field itself is
     * assigned by ContactsFragment_ViewBinding like the other bound fields.
     */
    @BindView(R.id.tv_credits)
    TextView mCredits;
    @BindView(R.id.invite_friends)
    View mViewInviteFriends;
    @BindView(R.id.tv_invite_credits)
    TextView mTvInviteFriends;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Full contact list sorted by pinyin, queried in initData; it stays live, so its change
     * listener fires on database changes, and it is what the adapter shows when no search key is
     * set.
     */
    private RealmResults<Contacts> mContactsList;
    private ContactsAdapter mContactsAdapter;

    /**
     * Last text passed to updateContacts, kept so the change listener can re-run the same filter;
     * null until the first query change, which shows the full list.
     */
    private String mSearchKey;
    @BindView(R.id.recycler_view)
    FastScrollRecyclerView recyclerView;
    /**
     * Remembers the requested padding mode so init can apply it if adjustBottomPadding was called
     * before the RecyclerView was bound.
     */
    private boolean mShowLargerPadding = false;

    private TextView mTvGrant;
    private RelativeLayout mRlGrant;
    private RelativeLayout mRlGrantClick;
    /**
     * Root view kept from onViewCreated so setGrantSuccessOperate can still call init later, after
     * a grant from the panel click or from the permission result.
     */
    private View view;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the contacts permission
     * request.
     */
    private final int READ_CONTACT = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        mTvGrant = view.findViewById(R.id.tv_grant_ReadContact);
        mRlGrant = view.findViewById(R.id.rl_grant);
        mRlGrantClick = view.findViewById(R.id.fl_grant_contact);

        // Chooses the starting state: with the permission the list loads at once, otherwise only
        // the grant panel and the invite text are shown.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            setGrantSuccessOperate();
        } else {
            setGrantFailOperate();
        }
    }

    /**
     * Switches from the grant panel to the list, then loads data before wiring views; each call
     * runs initData and init again, building a new query, adapter and change listener.
     */
    private void setGrantSuccessOperate() {
        recyclerView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRlGrant.setVisibility(View.GONE);
        initData();
        init(view);
    }

    private void setGrantFailOperate() {
        mRlGrant.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Stops any refresh spinner, since no load happens without the permission.
        mRefreshLayout.setRefreshing(false);
        // The invite text is set here as well because init, which also sets it, is not reached
        // without the permission.
        mTvInviteFriends.setText(getString(R.string.Contacts_invite_friends_format,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsInviteFriendsInPoint())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grant panel listener is set again on every resume; if the permission is already
        // granted by the time of the click, it goes straight to the list instead of asking.
        mRlGrantClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Uses the fragment's own requestPermissions so the answer is delivered to
                    // this fragment's onRequestPermissionsResult.
                    ContactsFragment.this.requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, READ_CONTACT);

                } else {
                    setGrantSuccessOperate();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACT) {
            // Only a grant moves on; an empty result, as for a cancelled request, or a denial
            // leaves the grant panel showing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setGrantSuccessOperate();
            }
        }
    }

    /**
     * Handles taps on list rows: the adapter makes this fragment each row's listener and stores
     * the row's Contacts object in its tag; the isValid check skips a Realm object deleted after
     * the row was bound.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.item_common_simple) {
            Object tag = v.getTag();
            if (tag instanceof Contacts) {
                Contacts contacts = (Contacts) tag;
                if (contacts.isValid()) {
                    CallDetailsActivity.launchFromContacts(getActivity(), contacts.getNumber(), contacts.getName(), 1);
                }
            }
        }
    }

    /**
     * Asks the main screen, through an EventBus event, to switch to its invitation tab.
     */
    @OnClick(R.id.invite_friends)
    void onIniteFriends() {
        EventBus.getDefault().post(new Events.MainShowInvitationTabEvent());
    }

    @OnClick(R.id.tv_call_log)
    void onFinish() {
        finish();
    }

    /**
     * Filtering already happens on each text change, so submit adds nothing; returning false lets
     * the SearchView carry out its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters on every keystroke; empty text restores the full list in updateContacts and hides
     * the clear button.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        updateContacts(newText);
        if (TextUtils.isEmpty(newText)) {
            searchCloseButton.setVisibility(View.GONE);
        }
        Log.i("zdf", "onClose");

        return false;

    }

    /**
     * Returning false lets the SearchView apply its default close behaviour.
     */
    @Override
    public boolean onClose() {
        Log.i("zdf", "onClose");

        return false;
    }

    /**
     * Reaches private fields of SearchView and TextView by reflection and sets the search text's
     * cursor drawable resource to 0; any failure, such as a missing field, is only printed.
     */
    private void setSearchViewCursorDrawable(SearchView searchView) {
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            Field mSearchSrcTextView = SearchView.class.getDeclaredField("mSearchSrcTextView");
            mSearchSrcTextView.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            Object searchTextView = mSearchSrcTextView.get(searchView);
            mCursorDrawableRes.set(searchTextView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the contacts loader, shows the balance and builds the live sorted query plus the
     * adapter; the change listener turns off pull-to-refresh and any spinner started by init, and
     * re-applies the current search key only while the results are still valid.
     */
    private void initData() {
        // The fragment does not wait for the loader; it reacts to new rows through the change
        // listener below.
        ExpectantContactsLoader.getAllModeInstance().load();


        mCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));

        // Filtered results in updateContacts use the same ascending pinyin sort, so both views
        // keep one order.
        mContactsList = realm.where(Contacts.class).sort("pinyin", Sort.ASCENDING).findAll();
        mContactsAdapter = new ContactsAdapter(getContext());
        mContactsAdapter.setContactsList(mContactsList);
        mContactsList.addChangeListener(results -> {
            mRefreshLayout.setEnabled(false);
            mRefreshLayout.setRefreshing(false);
            if(results.isValid()) {
                updateContacts(mSearchKey);
            }
        });

    }

    /**
     * Sets up the search view, toolbar, refresh colours and list, then re-applies the saved
     * padding mode and the invite text.
     */
    private void init(View view) {
        SearchView searchView = view.findViewById(R.id.SearchViw_Contact);
        // Expanding the field and then clearing focus leaves the search box open without the
        // cursor focused in it.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.clearFocus();
        // 取消默认样式
        searchCloseButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseButton.setVisibility(View.GONE);
        try {
            SearchView sv = (SearchView.class).newInstance();
            Field cb = (SearchView.class).getDeclaredField("mCloseButton");
            cb.setAccessible(true);
            ImageView closeBtn = (ImageView) cb.get(sv);

            closeBtn.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar becomes the activity's action bar, with the home button and the up arrow and
        // its indicator all turned off.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setHomeAsUpIndicator(null);
        }
        mRefreshLayout.setColorSchemeColors(ThemeColorManager.getThemeColor());

        // With no contacts stored yet, the spinner runs until the change listener in initData
        // first fires and stops it.
        if (mContactsList != null && mContactsList.size() == 0) {
            mRefreshLayout.setRefreshing(true);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(mContactsAdapter);
        recyclerView.setPopupBgColor(ThemeColorManager.getThemeColor());
        recyclerView.setTrackColor(Color.TRANSPARENT);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false); // 防止闪烁
        recyclerView.setItemAnimator(itemAnimator);

        // Applies whichever padding mode was requested before the list view existed.
        adjustBottomPadding(mShowLargerPadding);

        mViewInviteFriends.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
        mTvInviteFriends.setText(getString(R.string.Contacts_invite_friends_format,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsInviteFriendsInPoint())));
    }

    /**
     * A non-empty query runs a new Realm query that matches if name, pinyin or number contains the
     * text; for example, "138" matches any contact whose number contains 138. An empty or null
     * query shows mContactsList again.
     */
    private void updateContacts(String query) {

        // Stored first so the change listener in initData can re-run this same filter after the
        // data changes.
        mSearchKey = query;

        RealmResults<Contacts> temp;

        if (!TextUtils.isEmpty(query)) {
            temp = realm.where(Contacts.class)
                    .beginGroup() // 分组，在 SQL 中相当于 ()
                    .contains("name", query)
                    .or()
                    .contains("pinyin", query)
                    .or()
                    .contains("number", query)
                    .endGroup()
                    .sort("pinyin", Sort.ASCENDING)
                    .findAll();
            // The filtered result gets no change listener of its own; it is refreshed only when
            // mContactsList's listener calls this method again.
            mContactsAdapter.setContactsList(temp);
        } else {
            mContactsAdapter.setContactsList(mContactsList);
        }

    }

    /**
     * Computes the section letter from the contact name on every call, using the upper-cased first
     * character of its sort key if that is A–Z. For example, a key starting with 'z' gives "Z",
     * while an empty key or one starting with a digit gives "#".
     */
    private String getFriendHeader(Contacts contacts) {
        char c = SPECIAL_SECTION_NAME;
        String pinyin = ContactsUtils.calculateSortKey(contacts.getName()); // 每次都算，效率略低
        if (pinyin != null && pinyin.length() > 0) {
            char upper = Character.toUpperCase(pinyin.charAt(0));
            if (upper >= 'A' && upper <= 'Z') {
                c = upper;
            }
        }
        return String.valueOf(c);
    }

    /**
     * Public so the host can reserve space under the list: 82 dp of bottom padding when
     * showLargerPadding is true, 8 dp otherwise, always with 8 dp on top. Before the view is
     * bound, only the flag is stored and init applies it.
     */
    public void adjustBottomPadding(boolean showLargerPadding) {
        mShowLargerPadding = showLargerPadding;
        if (recyclerView != null) {
            int bottomPadding = showLargerPadding ? 82 : 8;
            recyclerView.setPadding(0, DensityUtils.dp2px(JApplication.sContext, 8),
                    0, DensityUtils.dp2px(JApplication.sContext, bottomPadding));
        }
    }

    /**
     * Current time in milliseconds since the epoch, as a decimal string.
     */
    public String getTimeStame() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Binds a RealmResults list to rows and supplies the fast-scroll section names;
     * setContactsList swaps the whole list and then notifies a full data change.
     */
    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

        private Context context;
        private RealmResults<Contacts> contactsList;

        public ContactsAdapter(Context context) {
            this.context = context;
        }

        void setContactsList(RealmResults<Contacts> contacts) {
            contactsList = contacts;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.item_common_simple, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // Each row forwards clicks to the fragment's onClick, which reads the contact back
            // from the tag set in onBindViewHolder.
            viewHolder.viewGroup.setOnClickListener(ContactsFragment.this);
            viewHolder.viewGroup.setBackgroundDrawable(ThemeColorManager.getListItemBackground());
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ContactsAdapter.ViewHolder holder, int position) {

            // Reads straight from the live Realm results; getItemCount's validity check is what
            // bounds the positions asked for here.
            Contacts contacts = contactsList.get(position);
            final String contactName = contacts.getName();
            ContactsPhotoManager.setupContactAvatar(contacts.getContactId(),
                    contactName, holder.avatarView);
            holder.textViewName.setText(contactName);

            // The row's country is derived from the phone number: a country code from the number,
            // then an ISO code from that, then the country name and flag for that ISO code.
            String Iso = CountryManager.getCountryCodeByNumberUseSdk(contacts.getNumber());
            String country = CountryManager.getCountryIso(context, Iso);
            holder.textViewCountry.setText(CountryManager.getCountry(context, country));
            holder.imageViewFlag.setImageResource(RemoteConfigManager.getInstance().getCountryFlagDrawableRes(country));
            // The tag holds the Realm object itself, which onClick reads back.
            holder.viewGroup.setTag(contacts);
        }


        @Override
        public int getItemCount() {
            // A missing list, or one whose Realm results are no longer valid, counts as empty, so
            // the RecyclerView shows no rows.
            if (contactsList != null && contactsList.isValid()) {
                return contactsList.size();
            }
            return 0;
        }

        @NonNull
        @Override
        public String getSectionName(int position) {
            // Falls back to '#' when the list is unusable, so the fast-scroll popup always has a
            // label.
            if (contactsList != null && contactsList.isValid()) {
                return getFriendHeader(contactsList.get(position));
            }
            return String.valueOf(SPECIAL_SECTION_NAME);
        }


        /**
         * Holds the row's views, looked up once when the row is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ViewGroup viewGroup;
            CircleAvatarView avatarView;
            TextView textViewName;
            ImageView imageViewFlag;
            TextView textViewCountry;

            public ViewHolder(View itemView) {
                super(itemView);

                viewGroup = itemView.findViewById(R.id.item_common_simple);
                avatarView = itemView.findViewById(R.id.avatar);
                textViewName = itemView.findViewById(R.id.tv_name);
                imageViewFlag = itemView.findViewById(R.id.iv_flag);
                textViewCountry = itemView.findViewById(R.id.tv_country);
            }
        }
    }

}
