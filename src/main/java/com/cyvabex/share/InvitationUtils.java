/*
 * Sends the app's share or invite link to one destination at a time. The Facebook and Messenger
 * paths build a link-only ShareLinkContent and open the SDK dialog, and report success, cancel or
 * error through Tracker. Those results arrive only if the hosting activity forwards
 * onActivityResult into onActivityFacebookResult, which feeds the shared sCallbackManager. The
 * other paths fire an Android intent whose text is getShareContent followed by Check_it_out_format
 * wrapped around getShareUrl. When no app can take that intent, they fall back to an alert dialog.
 * ShareConfig decides invite versus share wording and the scenario label used in events.
 */
package com.cyvabex.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;

import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.PromotionCodeUtils;
import global.juscall.android.util.WebUtils;

public class InvitationUtils {

    /**
     * One manager shared by every Facebook and Messenger dialog this class opens. Each call
     * registers its callback here, so none of them fires unless onActivityFacebookResult is called
     * with the activity result.
     */
    static private CallbackManager sCallbackManager = CallbackManager.Factory.create();

    static public void onShareFacebook(Activity pActivity, ShareConfig shareConfig) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getShareUrl(pActivity)))
                .build();
        ShareDialog shareDialog = new ShareDialog(pActivity);
        // Read once so the callbacks pick the inviteResult or shareResult event name without
        // reading the config again.
        final boolean invite = shareConfig.getShareType() == ShareConfig.TYPE_INVITE;
        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a successful Facebook share calls recordSharePayment; cancel and error just
                // log the result.
                PaymentManager.recordSharePayment(null);
                Tracker.track(invite ? "inviteResult" : "shareResult",
                        "from", shareConfig.getScenario(), "to", "facebook", "result", "Ok");
            }

            @Override
            public void onCancel() {
                Tracker.track(invite ? "inviteResult" : "shareResult",
                        "from", shareConfig.getScenario(), "to", "facebook", "result", "cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Tracker.track(invite ? "inviteResult" : "shareResult",
                        "from", shareConfig.getScenario(), "to", "facebook", "result", "Fail", "error_code", e.toString());
            }
        });
        // When the SDK reports it cannot show this content type, the method returns with no
        // dialog, alert or result event.
        if (!ShareDialog.canShow(content.getClass())) {
            return;
        }
        ShareDialog.show(pActivity, content);
    }

    /**
     * Follows onShareFacebook through MessageDialog, with "messenger" as the destination label;
     * success here records no payment.
     */
    static public void onShareMessenger(Activity pActivity, ShareConfig shareConfig) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(getShareUrl(pActivity)))
                .build();
        MessageDialog shareDialog = new MessageDialog(pActivity);
        final boolean invite = shareConfig.getShareType() == ShareConfig.TYPE_INVITE;
        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Tracker.track(invite ? "inviteResult" : "shareResult",
                        "from", shareConfig.getScenario(), "to", "messenger", "result", "Ok");
            }

            @Override
            public void onCancel() {
                Tracker.track(invite ? "inviteResult" : "shareResult",
                        "from", shareConfig.getScenario(), "to", "messenger", "result", "cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Tracker.track(invite ? "inviteResult" : "shareResult",
                        "from", shareConfig.getScenario(), "to", "messenger", "result", "Fail", "error_code", e.toString());
            }
        });
        if (!MessageDialog.canShow(content.getClass())) {
            return;
        }
        MessageDialog.show(pActivity, content);
    }

    /**
     * Targets the Twitter app by package name; if it is not installed, startActivity throws
     * ActivityNotFoundException and the no-application alert appears. For content C and URL U, the
     * text is C, a space, then Check_it_out_format filled with U.
     */
    static public void onShareTwitter(@NonNull Context context, ShareConfig shareConfig) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, getShareContent(context, shareConfig) + " " + context.getString(R.string.Check_it_out_format, getShareUrl(context)));
            share.setType("text/*");
            share.setPackage("com.twitter.android");
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            onApplicationNotFound(context);
        }
    }

    static public void onShareWhatsApp(@NonNull Context context, ShareConfig shareConfig) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, getShareContent(context, shareConfig) + " " + context.getString(R.string.Check_it_out_format, getShareUrl(context)));
            share.setType("text/*");
            share.setPackage("com.whatsapp");
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            onApplicationNotFound(context);
        }
    }

    /**
     * Same text intent as onShareTwitter, limited to the Instagram package; only text is sent, no
     * image.
     */
    static public void onShareInstagram(@NonNull Context context, ShareConfig shareConfig) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, getShareContent(context, shareConfig) + " " + context.getString(R.string.Check_it_out_format, getShareUrl(context)));
            share.setType("text/*");
            share.setPackage("com.instagram.android");
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            onApplicationNotFound(context);
        }
    }

    /**
     * Opens an SMS composer through an smsto: URI with no recipient, passing the text in the
     * sms_body extra. Any exception in this block, not only a missing activity, shows the
     * no-application alert.
     */
    static public void sendMessage(@NonNull Context context, ShareConfig shareConfig) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", getShareContent(context, shareConfig) + ' ' + context.getString(R.string.Check_it_out_format, getShareUrl(context)));
            context.startActivity(intent);
        } catch (Exception e) {
            onApplicationNotFound(context);
        }
    }

    /**
     * Lets an email app handle the mailto: scheme with no address; the text goes in EXTRA_TEXT and
     * no subject is set.
     */
    static public void sendMail(@NonNull Context context, ShareConfig shareConfig) {
        try {
            Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            Email.putExtra(Intent.EXTRA_TEXT, getShareContent(context, shareConfig) + ' ' + context.getString(R.string.Check_it_out_format, getShareUrl(context)));
            context.startActivity(Email);
        } catch (android.content.ActivityNotFoundException ex) {
            onApplicationNotFound(context);
        }
    }

    /**
     * Offers every app that accepts text/plain under the Invite_friends_via chooser title, with no
     * package fixed.
     */
    static public void onShare(@NonNull Context context, ShareConfig shareConfig) {
        try {
            Intent learnMoreIntent = new Intent(Intent.ACTION_SEND);
            learnMoreIntent.setType("text/plain");
            learnMoreIntent.putExtra(Intent.EXTRA_TEXT, getShareContent(context, shareConfig) + ' ' + context.getString(R.string.Check_it_out_format, getShareUrl(context)));
            context.startActivity(Intent.createChooser(learnMoreIntent, context.getString(R.string.Invite_friends_via)));
        } catch (ActivityNotFoundException e) {
            onApplicationNotFound(context);
        }
    }

    /**
     * Must be called from the hosting activity's onActivityResult; without it the Facebook and
     * Messenger callbacks never run and no result event is tracked.
     */
    static public void onActivityFacebookResult(int requestCode, int resultCode, Intent data) {
        sCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code the Facebook SDK uses for share dialogs, so the hosting activity can tell which
     * results to pass on.
     */
    static public int getFacebookShareRequestCode() {
        return CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
    }

    static public int getMessengerShareRequestCode() {
        return CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode();
    }

    /**
     * TYPE_INVITE fills the app name and the current promotion code into
     * app_label_share_description. TYPE_SHARE fills only the app name into
     * app_label_invite_description. Any other type throws IllegalArgumentException. Only
     * sendMessage catches it, turning it into the alert; the other callers catch only
     * ActivityNotFoundException.
     */
    static private String getShareContent(@NonNull  Context context, ShareConfig shareConfig) {
        String shareContent;
        switch (shareConfig.getShareType()) {
            case ShareConfig.TYPE_INVITE :
                shareContent = context.getString(R.string.app_label_share_description, WebUtils.getAppName(context), PromotionCodeUtils.getPromotionCode());
                break;
            case ShareConfig.TYPE_SHARE :
                shareContent = context.getString(R.string.app_label_invite_description, WebUtils.getAppName(context));
                break;
            default: throw new IllegalArgumentException("Illegal ShareConfig type");
        }
        return shareContent;
    }


    /**
     * Every path uses this one URL resource, independent of the config.
     */
    static private String getShareUrl(@NonNull  Context context) {
        return context.getString(R.string.invite_via_share_url);
    }

    /**
     * Builds a support AlertDialog on the given context, so callers pass the activity that
     * launched the share.
     */
    private static void onApplicationNotFound(@NonNull Context context) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.No_application_found_to_handle_this_action))
                .setPositiveButton(R.string.OK, null)
                .show();
    }

}
