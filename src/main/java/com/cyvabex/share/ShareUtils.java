/*
 * Shows a bottom sheet with a five-column grid of share destinations and routes a tap to the
 * matching InvitationUtils method. getInviteShareCommonList chooses the destinations from what is
 * installed and tags each with an SNS_ITEM id. The adapter sets each item as its row view's tag
 * and forwards row clicks to the listener installed by showBottomSheetDialog. That listener reads
 * the tag back and switches on the id. Tracker gets a show event when the sheet is built and a
 * click event for each handled tap, both named by invite or share and labelled with the scenario.
 */
package com.cyvabex.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.AppInstallUtils;
import com.cyvabex.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    static public void showBottomSheetDialog(@NonNull final Activity activity, @NonNull final ShareConfig shareConfig) {
        // Returns before anything is inflated or tracked when the activity is null or finishing,
        // since the dialog needs a live activity window.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        // view.getParent() is only non-null after setContentView, so inflating, setting content
        // and reading the parent must stay in this order.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.sns_message, null);
        bottomSheetDialog.setContentView(view);
        View parent = (View) view.getParent();
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);

        // Posted to the handler instead of applied inline, and queued before show() below, so the
        // sheet is asked to open fully rather than at its peek height.
        MtcDelegate.sHandler.post(() -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        // FLAG_TRANSLUCENT_STATUS exists from API 19, hence the version check; getWindow may
        // return null.
        if (SdkUtils.hasKitkat()) {
            Window window = bottomSheetDialog.getWindow();
            if (null != window) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        final boolean invite = shareConfig.getShareType() == ShareConfig.TYPE_INVITE;

        TextView tv = (TextView) view.findViewById(R.id.title);
        if (invite) {
            tv.setText(R.string.Invite);
        } else {
            tv.setText(R.string.Share);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_bottom_sheet);
        // Five columns: with all eight destinations the grid shows a row of five and a row of
        // three; with only SMS, Email and More it shows one partial row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        final SnsMessageRecyclerViewAdapter snsMessageItemAdapter = new SnsMessageRecyclerViewAdapter(activity, getInviteShareCommonList(activity, shareConfig));
        recyclerView.setAdapter(snsMessageItemAdapter);

        // Logged when the sheet is built, before show() and whether or not anything is tapped.
        Tracker.track(invite ? "inviteShow" : "shareShow", "from", shareConfig.getScenario());

        snsMessageItemAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag is the SnsMessageItem set in onBindViewHolder; a view without one
                // is ignored.
                SnsMessageRecyclerViewAdapter.SnsMessageItem snsMessageItem = (SnsMessageRecyclerViewAdapter.SnsMessageItem) v.getTag();
                if (null == snsMessageItem) {
                    return;
                }

                // Stays empty for an id not handled below, so no click event is logged for it. A
                // handled tap is logged even when the chosen path then shows nothing or only the
                // no-application alert. The sheet itself stays open after a tap.
                String to = "";
                switch (snsMessageItem.getId()) {
                    case SNS_ITEM_FACEBOOK:
                        InvitationUtils.onShareFacebook(activity, shareConfig);
                        to = "facebook";
                        break;
                    case SNS_ITEM_MESSENGER:
                        InvitationUtils.onShareMessenger(activity, shareConfig);
                        to = "messenger";
                        break;
                    case SNS_ITEM_TWITTER:
                        InvitationUtils.onShareTwitter(activity, shareConfig);
                        to = "twitter";
                        break;
                    case SNS_ITEM_WHATSAPP:
                        InvitationUtils.onShareWhatsApp(activity, shareConfig);
                        to = "whatsapp";
                        break;
                    case SNS_ITEM_MESSAGE:
                        InvitationUtils.sendMessage(activity, shareConfig);
                        to = "messages";
                        break;
                    case SNS_ITEM_INSTAGRAM:
                        InvitationUtils.onShareInstagram(activity, shareConfig);
                        to = "instagram";
                        break;
                    case SNS_ITEM_MAIL:
                        InvitationUtils.sendMail(activity, shareConfig);
                        to = "mail";
                        break;
                    case SNS_ITEM_SYSTEM:
                        InvitationUtils.onShare(activity, shareConfig);
                        to = "more";
                        break;
                }
                if (!TextUtils.isEmpty(to)) {
                    Tracker.track(invite ? "inviteClick" : "shareClick", "from", shareConfig.getScenario(), "to", to);
                }
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * The order is fixed: WhatsApp, SMS, Messenger, Facebook, Instagram, Twitter, then Email and
     * More. WhatsApp, Messenger, Facebook, Instagram and Twitter appear only when AppInstallUtils
     * reports them installed. SMS, Email and More are always added, so the list holds three to
     * eight items. Both branches currently add the same items in the same order.
     */
    static private List<SnsMessageRecyclerViewAdapter.SnsMessageItem> getInviteShareCommonList(@NonNull Context context, @NonNull ShareConfig shareConfig) {
        List<SnsMessageRecyclerViewAdapter.SnsMessageItem> snsMessageItemList = new ArrayList<>();
        final boolean invite = shareConfig.getShareType() == ShareConfig.TYPE_INVITE;
        if (invite) {
            if (AppInstallUtils.isWhatsAppInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_whatsapp, R.string.WhatsApp, SNS_ITEM_WHATSAPP));
            }
            snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_message, R.string.Sms, SNS_ITEM_MESSAGE));
            if (AppInstallUtils.isMessengerInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_messenger, R.string.Messenger, SNS_ITEM_MESSENGER));
            }
            if (AppInstallUtils.isFacebookInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_facebook, R.string.Facebook, SNS_ITEM_FACEBOOK));
            }
            if (AppInstallUtils.isInstagramInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_instagram, R.string.Instagram, SNS_ITEM_INSTAGRAM));
            }
            if (AppInstallUtils.isTwitterInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_twitter, R.string.Twitter, SNS_ITEM_TWITTER));
            }
        } else {
            if (AppInstallUtils.isWhatsAppInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_whatsapp, R.string.WhatsApp, SNS_ITEM_WHATSAPP));
            }
            snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_message, R.string.Sms, SNS_ITEM_MESSAGE));
            if (AppInstallUtils.isMessengerInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_messenger, R.string.Messenger, SNS_ITEM_MESSENGER));
            }
            if (AppInstallUtils.isFacebookInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_facebook, R.string.Facebook, SNS_ITEM_FACEBOOK));
            }
            if (AppInstallUtils.isInstagramInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_instagram, R.string.Instagram, SNS_ITEM_INSTAGRAM));
            }
            if (AppInstallUtils.isTwitterInstalled(context)) {
                snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_twitter, R.string.Twitter, SNS_ITEM_TWITTER));
            }
        }
        // Added after either branch, so Email and More always end the grid.
        snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_mail, R.string.Email, SNS_ITEM_MAIL));
        snsMessageItemList.add(new SnsMessageRecyclerViewAdapter.SnsMessageItem(R.drawable.share_invite_more, R.string.More, SNS_ITEM_SYSTEM));
        return snsMessageItemList;
    }
    /**
     * Ids stored in each SnsMessageItem and matched by the click listener; they only need to be
     * distinct and are not list positions.
     */
    static private final int SNS_ITEM_FACEBOOK = 0;
    static private final int SNS_ITEM_MESSENGER = 1;
    static private final int SNS_ITEM_TWITTER = 2;
    static private final int SNS_ITEM_WHATSAPP = 3;
    static private final int SNS_ITEM_MESSAGE = 4;
    static private final int SNS_ITEM_INSTAGRAM = 5;
    static private final int SNS_ITEM_MAIL = 6;
    static private final int SNS_ITEM_SYSTEM = 7;

    /**
     * The adapter is itself the click listener for every row, so there is one listener object for
     * any item count. Each click is passed on to mOnClickListener if one is set.
     */
    static class SnsMessageRecyclerViewAdapter extends RecyclerView.Adapter<SnsMessageRecyclerViewAdapter.ViewHolder> implements View.OnClickListener{

        private Context mContext;
        private List<SnsMessageItem> mSnsMessageItemList;
        private View.OnClickListener mOnClickListener;

        SnsMessageRecyclerViewAdapter(Context context, List<SnsMessageItem> snsMessageItemList) {
            mContext = context;
            mSnsMessageItemList = snsMessageItemList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the RecyclerView without attaching, so the grid's layout params
            // apply; the background comes from ThemeColorManager.
            View item = LayoutInflater.from(mContext).inflate(R.layout.sns_item, parent, false);
            ViewCompat.setBackground(item, ThemeColorManager.getListItemBackground());
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SnsMessageItem snsMessageItem = mSnsMessageItemList.get(position);
            holder.image.setImageResource(snsMessageItem.mDrawableResId);
            // Both the image and the row carry the item as tag, but only the row gets the click
            // listener, so taps are read from itemView's tag.
            holder.image.setTag(snsMessageItem);
            holder.text.setText(snsMessageItem.mTextResId);
            holder.itemView.setTag(snsMessageItem);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return null == mSnsMessageItemList ? 0 : mSnsMessageItemList.size();
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            if (null != mOnClickListener) {
                mOnClickListener.onClick(v);
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself, so an item's id changes whenever the list order does.
            return position;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView text;
            public ViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.image);
                text = (TextView) v.findViewById(R.id.text);
            }
        }

        /**
         * Holds the icon and label resources for one grid cell plus the SNS_ITEM id that the click
         * listener switches on.
         */
        static class SnsMessageItem {
            int mDrawableResId;
            int mTextResId;
            int mId;
            SnsMessageItem(int drawableResId, int textResId, int id) {
                mDrawableResId = drawableResId;
                mTextResId = textResId;
                mId = id;
            }

            public int getId() {
                return mId;
            }
        }
    }

}
