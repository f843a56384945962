package com.cyvabex.call;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCallExt;

/**
 * Debug overlay of the call screen: shows the current call session's figures, refreshed every
 * second while shown.
 */
public class Statistics extends TextView {

    private static final int REFRESH_INTERVAL = 1000;

    public static int sSessionId;

    private boolean mShow;
    private boolean mVideo;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            setText(getStat());
            postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public Statistics(Context context, int sessionId) {
        super(context);
        sSessionId = sessionId;
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.MONOSPACE);
        setTextSize(12);
        setVisibility(View.GONE);
    }

    /**
     * One line on the media state of the current session, for the log.
     */
    public static String getMdmStat() {
        return "session:" + sSessionId + " media:" + MtcCallExt.Mtc_CallMediaState(sSessionId);
    }

    public boolean isShow() {
        return mShow;
    }

    public void showStat(boolean isVideo) {
        mShow = true;
        mVideo = isVideo;
        setVisibility(View.VISIBLE);
        removeCallbacks(mRefresh);
        mRefresh.run();
    }

    public void hideStat() {
        mShow = false;
        removeCallbacks(mRefresh);
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRefresh);
        super.onDetachedFromWindow();
    }

    private String getStat() {
        return "session: " + sSessionId
                + "\ntype: " + (mVideo ? "video" : "audio")
                + "\nstate: " + MtcCall.Mtc_CallGetState(sSessionId)
                + "\nmedia: " + MtcCallExt.Mtc_CallMediaState(sSessionId)
                + "\npeer: " + MtcCall.Mtc_CallGetPeerUri(sSessionId)
                + "\ncall id: " + MtcCallExt.Mtc_CallGetServerCallId(sSessionId);
    }
}
