/*
 * Shows two promotion dialogs that share one custom header layout and, on confirm, open an app's
 * store listing with a website fallback. Each show method fills in the header image and title,
 * sets a message and wires the positive button to the matching download method; the negative
 * button only dismisses.
 */
package global.juscall.android.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.core.R;

public class RecommandsAppDialogUtils {

    public static void showCyvaBexDialog(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        // Inflated without a parent, since the dialog attaches it as its custom title.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_head, null);
        ImageView ivHead = dialogLayout.findViewById(R.id.iv_dialog_title);
        ivHead.setImageResource(R.drawable.bg_dialog_intro_cyvabex);
        TextView tvTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.CyvaBex);
        b.setCustomTitle(dialogLayout);
        b.setMessage(R.string.CyvaBex_introduction_description);
        b.setPositiveButton(R.string.Try_it_now, (dialog, which) -> downloadCyvaBex(context));
        // A null listener means the button only closes the dialog.
        b.setNegativeButton(R.string.Later, null);
        b.create().show();
    }

    public static void downloadCyvaBex(Context context) {
        // The store link is tried first; when no installed app can handle it, startActivity throws
        // ActivityNotFoundException and the website link is opened instead. If that also has no
        // handler, the tap does nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.cyvabex_market_url)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.cyvabex_website_url)));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
            }
        }
    }

    /**
     * Works like showCyvaBexDialog, with its own header image, title, message and download target.
     */
    public static void showJusAutoDialog(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_head, null);
        ImageView ivHead = dialogLayout.findViewById(R.id.iv_dialog_title);
        ivHead.setImageResource(R.drawable.bg_dialog_intro_jusauto);
        TextView tvTitle = dialogLayout.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.JusAuto);
        b.setCustomTitle(dialogLayout);
        b.setMessage(R.string.JusAuto_introduction_description);
        b.setPositiveButton(R.string.Try_it_now, (dialog, which) -> downloadJusAuto(context));
        b.setNegativeButton(R.string.Later, null);
        b.create().show();
    }

    /**
     * Same store-then-website fallback as downloadCyvaBex.
     */
    public static void downloadJusAuto(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.jusauto_market_url)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.jusauto_website_url)));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
            }
        }
    }
}
