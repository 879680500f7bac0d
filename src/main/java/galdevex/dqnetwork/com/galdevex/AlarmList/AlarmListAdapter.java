/*
 * Fills a list view with one row per AlarmInfo from the caller's list. Each row shows either an
 * alarm layout (time, remark, mode) or a reminder layout (icon, remark, date and time), chosen by
 * the entry's type. The adapter never changes the list itself: the delete button and the on/off
 * toggle report the row position to the owning AlarmFragment, which handles them.
 */
package galdevex.dqnetwork.com.galdevex.AlarmList;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.Fragments.AlarmFragment;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * This is the caller's list itself, not a copy, so getCount and getView read whatever the
     * fragment has put in it since.
     */
    private ArrayList<AlarmInfo> mAlarmList;
    private AlarmFragment mFragment;

    @Override
    public Object getItem(int position) {
        return mAlarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so every later row's id shifts when an earlier row is
        // removed.
        return position;
    }

    @Override
    public int getCount() {
        return mAlarmList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final AlarmInfo alarmInfo = (AlarmInfo)getItem(position);
        // A null entry in the list produces no row view.
        if (alarmInfo == null) {
            return null;
        }

        View view = mInflater.inflate(R.layout.alarm_item, null);

        Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
        CheckBox checkAlarm = (CheckBox) view.findViewById(R.id.switch_alarm);
        TextView txtTimeAlarm = (TextView) view.findViewById(R.id.text_alarm_time);
        TextView txtRemarkAlarm = (TextView) view.findViewById(R.id.text_remark_alarm);
        TextView txtModeAlarm = (TextView) view.findViewById(R.id.text_mode_alarm);
        ImageView imageAlarmType = (ImageView) view.findViewById(R.id.img_alarm_type);
        TextView txtRemarkRemind = (TextView) view.findViewById(R.id.text_remark_remind);
        TextView txtTimeRemind = (TextView) view.findViewById(R.id.text_time_remind);

        // Both layouts live in one inflated view. Each case fills and shows its own widgets and
        // hides the other group with INVISIBLE, so the hidden group still takes up space. Any
        // other type keeps the layout's default text and visibility.
        switch (alarmInfo.nType) {
            case AlarmInfo.ALARM: // alarm
                txtTimeAlarm.setText(getStringTime(alarmInfo));
                txtRemarkAlarm.setText(alarmInfo.strRemark);
                txtModeAlarm.setText(ToolsActivity.getAlarmModeString(alarmInfo));

                txtTimeAlarm.setVisibility(View.VISIBLE);
                txtRemarkAlarm.setVisibility(View.VISIBLE);
                txtModeAlarm.setVisibility(View.VISIBLE);
                imageAlarmType.setVisibility(View.INVISIBLE);
                txtRemarkRemind.setVisibility(View.INVISIBLE);
                txtTimeRemind.setVisibility(View.INVISIBLE);
                break;
            case AlarmInfo.REMIND: // reminder
                txtRemarkRemind.setText(alarmInfo.strRemark);
                txtTimeRemind.setText(getStringTime(alarmInfo));

                txtTimeAlarm.setVisibility(View.INVISIBLE);
                txtRemarkAlarm.setVisibility(View.INVISIBLE);
                txtModeAlarm.setVisibility(View.INVISIBLE);
                imageAlarmType.setVisibility(View.VISIBLE);
                txtRemarkRemind.setVisibility(View.VISIBLE);
                txtTimeRemind.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is the row index at the time this view was built, and the
                // fragment looks up the entry by that index.
                mFragment.deleteAlarm(position);
            }
        });

        // The stored state is set before the listener is attached. Attaching the listener first
        // could call openAlarm just from drawing a row whose stored state differs from the layout
        // default.
        checkAlarm.setChecked(alarmInfo.nOpen == AlarmInfo.TRUE);
        checkAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                if (isOpen) {
                    mFragment.openAlarm(position, true);
                } else {
                    mFragment.openAlarm(position, false);
                }
            }
        });
        return view;
    }

    public AlarmListAdapter(ArrayList<AlarmInfo> alarmList, Fragment fragment) {
        mAlarmList = alarmList;
        // The fragment must be an AlarmFragment, otherwise this cast throws ClassCastException.
        mFragment = (AlarmFragment) fragment;
        mInflater = LayoutInflater.from(fragment.getContext());
    }

    /**
     * Reminders show a full date and time taken from nSetTime. Any other type shows only hour and
     * minute taken from nTime. A null entry gives an empty string.
     */
    public String getStringTime(AlarmInfo alarmInfo) {
        if (alarmInfo == null) {
            return "";
        }

        String timeStr="";
        Calendar calendar = Calendar.getInstance();
        if (alarmInfo.nType == AlarmInfo.REMIND) {
            calendar.setTimeInMillis(alarmInfo.nSetTime);
            // Calendar.MONTH counts from 0, so January (0) is passed on as 1. The year is printed
            // raw with %d, while the other fields go through formatTimeString.
            timeStr = String.format("%d-%s-%s %s:%s",
                    calendar.get(Calendar.YEAR),
                    ToolsActivity.formatTimeString(calendar.get(Calendar.MONTH) + 1),
                    ToolsActivity.formatTimeString(calendar.get(Calendar.DAY_OF_MONTH)),
                    ToolsActivity.formatTimeString(calendar.get(Calendar.HOUR_OF_DAY)),
                    ToolsActivity.formatTimeString(calendar.get(Calendar.MINUTE)));
        } else {
            // Only HOUR_OF_DAY and MINUTE are read, in the device's default time zone, so the date
            // part of nTime never affects the text.
            calendar.setTimeInMillis(alarmInfo.nTime);
            timeStr = String.format("%s:%s",
                    ToolsActivity.formatTimeString(calendar.get(Calendar.HOUR_OF_DAY)),
                    ToolsActivity.formatTimeString(calendar.get(Calendar.MINUTE)));
        }
        return timeStr;
    }
}
