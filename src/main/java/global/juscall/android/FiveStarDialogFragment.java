/*
 * Dialog for a free-credits request in three steps: the rate row opens the store listing, the
 * upload image opens an image picker, and submit sends the result. A picked image is previewed in
 * ivUpload. It is also decoded and written as five_stars.jpg into the free_credits folder under
 * the log directory. Only a successful write sets uploadUri, and updateState turns that field into
 * the submit button's enabled state and the check icon's colour. Submit sends feedback pointing at
 * that folder, stores rate status 1, posts RateFiveSubmitted and dismisses.
 */
package global.juscall.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcDiag;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.DensityUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import global.juscall.android.manager.FreeCreditsManager;
import global.juscall.android.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class FiveStarDialogFragment extends DialogFragment implements View.OnClickListener {
	private Button btnCancel;
	private Button btnSubmit;
    private ViewGroup vgRate;
    private ImageView ivUpload;

    private ImageView ivSelected;

    /**
     * Matched in onActivityResult; results for any other request code are passed straight to
     * super.
     */
    private static final int PICK_IMAGE_REQUEST = 1000;

    /**
     * Set only after the picked image is decoded and the save is attempted; cleared when decoding
     * fails.
     */
    private Uri uploadUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_five_star, container);

        vgRate = (ViewGroup) v.findViewById(R.id.rl_first_step);
        vgRate.setOnClickListener(this);

        ivUpload = (ImageView) v.findViewById(R.id.iv_upload);
        ivUpload.setOnClickListener(this);

        btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setBackgroundDrawable(ThemeColorManager.getThemeFlatBackground(Color.parseColor("#f0f0f0")));

        btnSubmit = (Button) v.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
        btnSubmit.setTextColor(ThemeColorManager.getThemeRaisedTextColor());

        ivSelected = (ImageView) v.findViewById(R.id.iv_selected);

        // Run once here so submit starts disabled and the check icon grey before any image is
        // chosen.
        updateState();
		return v;
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                // This load only fills the preview at 90x160 dp. The second load, through the
                // Target below, decodes at 360x640 px for the file on disk.
                Picasso.get().load(data.getData())
                        .resize(DensityUtils.dp2px(JApplication.sContext, 90), DensityUtils.dp2px(JApplication.sContext, 160))
                        .into(ivUpload);
                Target t = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        try {
                            // Writes the file first, then records the uri and refreshes the
                            // buttons; an IOException is printed and not rethrown.
                            dumpBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        uploadUri = data.getData();
                        updateState();
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed decode clears any earlier selection, which disables submit
                        // again.
                        uploadUri = null;
                        updateState();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.get().load(data.getData()).resize(360, 640).into(t);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onClick(View v) {
		// One listener serves all four clickable views, dispatched by id; any other id does
		// nothing.
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			dismiss();
		} else if (id == R.id.btn_submit) {
			onSubmit();
		} else if (id == R.id.iv_upload) {
            onSelectImage();
        } else if (id == R.id.rl_first_step) {
            onRateNow();
        }
	}

	/**
	 * Passes the free_credits folder, the same one dumpBitmap writes five_stars.jpg into, to
	 * feedbackNow. It then sets rate status 1 and posts RateFiveSubmitted so subscribers can react
	 * before the dialog closes.
	 */
	private void onSubmit() {
        Tracker.trackFreeCreditsSubmit();

		MtcDiag.feedbackNow(0, "five_stars", MtcDiag.getAcvName(true, false, "five_stars"), getSaveOutputPath());

        //update rate status
        FreeCreditsManager.setRateStatus(getActivity(), 1);
        //notify status changed
        EventBus.getDefault().post(new FreeCreditsManager.RateFiveSubmitted());

        //dismiss dlg
		dismiss();
	}

	private void onSelectImage() {
        Tracker.trackFreeCreditsStep2();

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses the fragment's own startActivityForResult so the picked image comes back to this
        // fragment's onActivityResult.
        FiveStarDialogFragment.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * 立即评分
     */
    public void onRateNow() {
        Tracker.trackFreeCreditsStep1();

        // Opens the market URL from string resources; if no app can handle it, a long toast is
        // shown instead of a crash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.juscall_market_url)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLongToast(getActivity(), "Must install google play first");
        }
    }

    private void updateState() {
        // uploadUri alone decides the state. When it is set, submit is enabled and the check is
        // green #6dca00; when it is null, submit is disabled and the check is grey #c1c1c1.
        boolean uploadSuc  = uploadUri != null;
        btnSubmit.setEnabled(uploadSuc);

        String upColor;
        upColor = uploadSuc ? "#6dca00" : "#c1c1c1";
        int colorUp = Color.parseColor(upColor);
        Drawable upDrawable = ThemeColorManager.getColoredDrawableWithColor(R.drawable.ic_free_select, colorUp);
        ivSelected.setImageDrawable(upDrawable);
    }

    private String getSaveOutputPath() {
        // Builds the log directory, a separator and "free_credits", so dumpBitmap and onSubmit
        // refer to the same folder.
        return MtcDelegate.getLogDir().concat(File.separator).concat("free_credits");
    }

    /**
     * The results of mkdirs and createNewFile are ignored, and FileOutputStream overwrites any
     * earlier five_stars.jpg. The bitmap is saved as JPEG at quality 50, and the stream closes in
     * finally even if compress or flush throws.
     */
    private void dumpBitmap(Bitmap bmp) throws IOException {
        File f = new File(getSaveOutputPath());
        f.mkdirs();

        File imgFile = new File(f, "five_stars.jpg");
        imgFile.createNewFile();
        FileOutputStream stream = new FileOutputStream(imgFile);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            stream.flush();
        } finally {
            stream.close();
        }
    }
}
