/*
 * Turns CallLog records into the status text, colours and icon resources that call-log rows show,
 * and formats timestamps and call lengths for them. Every method is static, and the only shared
 * state is the pair of cached name colours. Resources come from the application context held in
 * JApplication.sContext, so that context must be set before any method that reads resources is
 * called. getDuration picks a status string from the log's state and reason, or falls back to
 * getDurationText for a rounded call length. The time helpers format epoch milliseconds in the
 * default locale and time zone.
 */
package com.cyvabex.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.NumberUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallLogUtils {

    /**
     * Filled on the first getTextColor call; a zero missed colour marks the cache as not yet
     * filled.
     */
    private static int sMissedTextColor;
    private static int sNormalTextColor;

    public static int getTextColor(CallLog callLog) {
        if (sMissedTextColor == 0) {
            final Resources resources = JApplication.sContext.getResources();
            sMissedTextColor = resources.getColor(R.color.call_log_item_name_missed_text_color);
            sNormalTextColor = resources.getColor(R.color.call_log_item_name_text_color);
        }
        return callLog.isMissed() ? sMissedTextColor : sNormalTextColor;
    }

    /**
     * Unlike getTextColor, this reads the missed colour on every call, and a log that is not
     * missed takes the current theme colour instead of a fixed resource.
     */
    public static int getGroupTypeColor(CallLog callLog) {

        final Resources resources = JApplication.sContext.getResources();
        int mMissedTextColor = resources.getColor(R.color.call_log_item_name_missed_text_color);
        return callLog.isMissed() ? mMissedTextColor : ThemeColorManager.getThemeColor();

    }

    public static String getDisplayName(Realm realm, CallLog callLog) {
        return callLog.getName();
    }

    /**
     * Call direction chooses between incoming and outgoing, and isVideo chooses between video and
     * voice, giving one of four drawables.
     */
    public static int getCallTypeIcon(CallLog callLog) {
        int icon;
        if (callLog.isIncoming()) {
            icon = callLog.isVideo() ? R.drawable.ic_call_log_video_in : R.drawable.ic_call_log_voice_in;
        } else {
            icon = callLog.isVideo() ? R.drawable.ic_call_log_video_out : R.drawable.ic_call_voice_out;
        }
        return icon;
    }

    public static int getGroupCallTypeIcon(CallLog callLog) {
        int icon;
        if (callLog.isIncoming()) {
            icon = callLog.isVideo() ? R.drawable.ic_group_call_video_incoming : R.drawable.ic_group_call_voice_incoming;
        } else {
            icon = callLog.isVideo() ? R.drawable.ic_group_call_video_outgoing : R.drawable.ic_group_call_voice_outgoing;
        }
        return icon;
    }

    public static String getDuration(CallLog callLog) {
        // A new log shows no status or duration text at all.
        if (callLog.isNew()) {
            return "";
        }

        String duration;
        final Resources resources = JApplication.sContext.getResources();
        int state = callLog.getState();
        // States 3, 2 and 4 map to fixed status strings; any other state shows the measured
        // length.
        if (state == 3) {
            duration = resources.getString(R.string.Missed);
        } else if (state == 2) {
            int reason = callLog.getReason();
            // Reasons 1 and 2 share the Busy text, reason 4 puts the label from MtcDelegate into
            // its format string, and any other reason falls back to Canceled.
            switch (reason) {
                case 1:
                case 2:
                    duration = resources.getString(R.string.Busy);
                    break;
                case 3:
                    duration = resources.getString(R.string.No_answer);
                    break;
                case 4:
                    duration = String.format(resources.getString(R.string.app_label_hasnot_been_installed), MtcDelegate.getApplicationLabel());
                    break;
                case 5:
                    duration = resources.getString(R.string.Offline);
                    break;
                default:
                    duration = resources.getString(R.string.Canceled);
                    break;
            }
        } else if (state == 4) {
            duration = resources.getString(R.string.Talking);
        } else {
            final long ms = callLog.getDuration();
            // Partial seconds round up: 61500 ms gives 61 s plus one for the 500 ms remainder, so
            // 62 s, and any nonzero length under a second shows as 1 s.
            long sec = ms / DateUtils.SECOND_IN_MILLIS;
            if (ms % DateUtils.SECOND_IN_MILLIS > 0) {
                sec++;
            }
            duration = getDurationText(sec);
        }
        return duration;
    }

    public static String getDurationText(long sec) {

        final Context context = JApplication.sContext;
        // Zero is handled first because the steps below would return an empty minute string for
        // it.
        if (sec == 0) {
            return String.format(context.getString(R.string.sec_format), String.valueOf(sec));
        }

        String minuteString = "";
        long min = sec / 60;
        if (min > 0) {
            minuteString = String.format(context.getString(min == 1 ? R.string.min_format : R.string.mins_format), String.valueOf(min));
        }
        // Example: 125 s gives 2 via mins_format, then 5 via secs_format, and the two pieces are
        // joined with nothing between them; 120 s returns the minute part alone.
        sec = sec % 60;
        if (sec == 0) {
            return minuteString;
        }

        String secString = String.format(context.getString(sec == 1 ? R.string.sec_format : R.string.secs_format), String.valueOf(sec));
        return minuteString + secString;
    }

    /**
     * Detail depends on how far ts lies before now: today shows the time only, the previous
     * calendar day gives a relative day string, up to six days before that gives the weekday, and
     * anything older gives the date, with showTime adding the clock time in the last two cases; a
     * future ts shows the date only.
     */
    public static String getTimeStringX(Context context, long ts, boolean showTime) {
        final long now = System.currentTimeMillis();
        final long daysMillis = 24 * DateUtils.HOUR_IN_MILLIS;

        long delta = ts - now;
        int flags;
        if (delta <= 0) {

            // Measures the milliseconds elapsed since local midnight, so adding them to delta
            // moves the reference point from now to the start of today.
            Time t = new Time();
            t.set(now);
            long todayMillis = 0;
            todayMillis += t.hour * DateUtils.HOUR_IN_MILLIS;
            todayMillis += t.minute * DateUtils.MINUTE_IN_MILLIS;
            todayMillis += t.second * DateUtils.SECOND_IN_MILLIS;

            // Example: at 10:00, a ts of 08:00 today gives -2 h + 10 h = 8 h, which counts as
            // today; 20:00 yesterday gives -14 h + 10 h = -4 h, which falls inside the one-day
            // window.
            delta += todayMillis;
            if (delta >= 0) {
                flags = DateUtils.FORMAT_SHOW_TIME;
            } else {

                if (delta >= -daysMillis) {
                    if (showTime) {
                        return (String) DateUtils.getRelativeDateTimeString(context, ts,
                                DateUtils.DAY_IN_MILLIS, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME);
                    } else {
                        return (String) DateUtils.getRelativeTimeSpanString(ts,
                                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE);
                    }
                } else if (delta >= -6 * daysMillis) {
                    flags = DateUtils.FORMAT_SHOW_WEEKDAY;
                    if (showTime) {
                        flags |= DateUtils.FORMAT_SHOW_TIME;
                    }
                } else {
                    flags = DateUtils.FORMAT_SHOW_DATE;
                    if (showTime) {
                        flags |= DateUtils.FORMAT_SHOW_TIME;
                    }
                }
            }

        } else {
            flags = DateUtils.FORMAT_SHOW_DATE;
        }

        return DateUtils.formatDateTime(context, ts, flags);
    }

    public static String getSpecificTimeString(long ts) {

        Time t = new Time();
        t.set(ts);
        // Time.month counts from zero, hence the plus one; only the minute is zero-padded, so a
        // time of 9:07 keeps its leading minute zero while the month, day and hour do not.
        return String.format(Locale.getDefault(), "%d/%d/%d %d:%02d",
                t.year, t.month + 1, t.monthDay,
                t.hour, t.minute);
    }

    public static String getSpecificAmTimeString(long ts) {
        // Uses a 12-hour clock with the locale's AM/PM marker, and builds a new formatter on each
        // call.
        return new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault()).format(new Date(ts));
    }

    public static String getTwelveHourTimeString(long ts) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(ts));
    }

    public static String getDateString(long ts) {

        Time t = new Time();
        t.set(ts);
        return String.format(Locale.getDefault(), "%d/%d/%d",
                t.year, t.month + 1, t.monthDay);
    }

    public static String getDisplayNameByNumber(Realm realm, String number) {

        // Matches a phone-type log whose accountId equals the number after
        // NumberUtils.formatNumber, so the number must be normalised the same way it was stored.
        CallLog log = realm.where(CallLog.class)
                .equalTo("accountType", "phone")
                .equalTo("accountId", NumberUtils.formatNumber(number))
                .findFirst();
        // Falls back to the raw number when no log matches or its name is empty.
        return (log != null && !TextUtils.isEmpty(log.getName())) ? log.getName() : number;
    }
}
