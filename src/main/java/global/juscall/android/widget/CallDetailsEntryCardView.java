/*
 * Card that lists call-log entries as inflated rows, each showing the call time and duration.
 * setCallLogs drops earlier rows and adds one row per usable log. Every row gets the click
 * listener that is current at that moment and carries its CallLog as its tag, so the listener can
 * tell which entry was tapped.
 */
package global.juscall.android.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvabex.calllog.CallLogUtils;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.database.RealmHelper;
import com.cyvabex.theme.ThemeColorManager;

import io.realm.Realm;

import java.util.ArrayList;

public class CallDetailsEntryCardView extends CardView {

    private View.OnClickListener mOnClickListener;

    private LinearLayout mEntriesViewGroup;

    public CallDetailsEntryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        View cardView = LayoutInflater.from(getContext()).inflate(R.layout.log_entry_card_view, this);
        mEntriesViewGroup = cardView.findViewById(R.id.content_area_linear_layout);
    }

    /**
     * Only rows built by later setCallLogs calls pick up this listener; rows already shown keep
     * the one they were given.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setCallLogs(ArrayList<CallLog> logs) {
        mEntriesViewGroup.removeAllViews();
        if (logs == null) {
            return;
        }
        Realm realm = RealmHelper.getInstance();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0, size = logs.size(); i < size; i++) {
            CallLog log = logs.get(i);
            // An object whose exact class is CallLog is shown; an instance of any subclass is
            // shown only while isValid returns true.
            if (log.getClass() == CallLog.class || log.isValid()) {
                // Passing this as parent with attachToRoot false resolves the row's root layout
                // attributes without attaching it here; the row goes into the inner list at the
                // end of the loop.
                View view = layoutInflater.inflate(R.layout.log_entry_card_item, this, false);
                view.setBackgroundDrawable(ThemeColorManager.getWhiteRaisedBackground());
                view.setTag(log);
                view.setOnClickListener(mOnClickListener);
                ((TextView) view.findViewById(R.id.log_time))
                        .setText(CallLogUtils.getSpecificAmTimeString(log.getTimestamp()));
                ((TextView) view.findViewById(R.id.log_duration))
                        .setText(CallLogUtils.getDuration(log));
                mEntriesViewGroup.addView(view);
            }
        }
        realm.close();
    }
}
