/*
 * Lets the user build one alarm on an editor screen and hands it back to MainActivity as the
 * activity result. onCreate fills mAlarmInfo with defaults through initAlarmData, then
 * initAlarmLayout binds the views and listeners, so every widget starts from and writes back into
 * that one shared AlarmInfo. The hour and minute pickers, the repeat-mode dialog, the remark
 * dialog, the loop checkbox and the ringtone screen each update one field of it. The confirm
 * button returns it under the alarm_data extra, while back and the cancel dialog return without
 * it. Subclasses can swap initAlarmData and the result methods to edit an existing alarm instead.
 */
package galdevex.dqnetwork.com.galdevex.AlarmLayout;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dq.libadsdk407.AdAppCompatAct;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.NumberPicker.NumberPickerView;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneActivity;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneInfo;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmLayoutActivity extends AdAppCompatAct {

    /**
     * The alarm being edited. It must be set before initAlarmLayout runs, since that method reads
     * its time, mode, ringtone name, remark and loop flag to fill the widgets.
     */
    protected AlarmInfo mAlarmInfo;

    protected ImageButton mBtnCancel;
    protected ImageButton mBtnConfirm;
    protected TextView mTextRemainTime;
    protected NumberPickerView mHourPicker;
    protected NumberPickerView mMinutePicker;
    protected LinearLayout mLinearMode;
    protected TextView mTextMode;
    protected LinearLayout mLinearRing;
    protected TextView mTextRing;
    protected LinearLayout mLinearRemark;
    protected TextView mTextRemark;
    protected CheckBox mCboxLoop;

    /**
     * initAlarmData must run before initAlarmLayout because the layout reads mAlarmInfo. A
     * subclass that overrides initAlarmData with a no-op must set mAlarmInfo itself first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm_setting_layout);
        ToolsActivity.setWindowStatusBarWhite(this);

        initAlarmData();
        initAlarmLayout();
    }

    /**
     * Back is routed through returnToMainActivityWithResult, so the caller gets a result without
     * alarm data and the closing animation plays. Subclasses change the result code by overriding
     * that method.
     */
    @Override
    public void onBackPressed() {
        returnToMainActivityWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the ringtone picker's reply is handled. When it carries a RingtoneInfo, its name
        // and path replace the alarm's sound and the ring label is refreshed; otherwise the
        // current ringtone stays.
        if (requestCode == RingtoneActivity.RINGTONE_ACTIVITY) {
            RingtoneInfo mSelectedRingtone = data.getParcelableExtra("ringtone_data");
            if (mSelectedRingtone != null){
                mAlarmInfo.strName = mSelectedRingtone.strName;
                mAlarmInfo.strSound = mSelectedRingtone.strPath;
                mTextRing.setText(mAlarmInfo.strName);
            }
        }
    }

    /**
     * Closes the screen with the down-to-up animation; callers set the result before calling this.
     */
    public void returnToMainActivity(){
        finish();
        overridePendingTransition(R.anim.down_to_up_in, R.anim.down_to_up_out);
    }

    /**
     * Returns result code 0 with an Intent that lacks alarm_data, so the only difference from a
     * save is the missing extra.
     */
    public void returnToMainActivityWithResult(){
        setResult(0, new Intent(AlarmLayoutActivity.this, MainActivity.class));
        returnToMainActivity();
    }

    /**
     * Builds a fresh alarm for the current time of day with seconds zeroed. It uses every-day
     * mode, loop on with a delay of 10, a max time of 10 and the default remark.
     */
    public void initAlarmData(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);

        mAlarmInfo = new AlarmInfo();
        mAlarmInfo.setMode(AlarmInfo.EVERY_DAY);
        mAlarmInfo.setMaxTime(10);
        mAlarmInfo.setLoop(AlarmInfo.TRUE);
        mAlarmInfo.setLoopDelay(10);
        mAlarmInfo.setType(AlarmInfo.ALARM);
        mAlarmInfo.setTime(cal.getTimeInMillis());
        mAlarmInfo.setRemark("起床啦");

        // When the new alarm has no ringtone name yet, it falls back to the system's default alarm
        // ringtone, taking its title and URI.
        if ("".equals(mAlarmInfo.strName)){
            Ringtone defaultRingtone = ToolsActivity.getDefaultRingtone(AlarmLayoutActivity.this, RingtoneManager.TYPE_ALARM);
            String defaultName = defaultRingtone.getTitle(AlarmLayoutActivity.this);
            Uri defaultUri = ToolsActivity.getDefaultRingtoneUri(AlarmLayoutActivity.this, RingtoneManager.TYPE_ALARM);

            mAlarmInfo.setRingtoneName(defaultName);
            mAlarmInfo.setRingtonePath(defaultUri.toString());
        }
    }

    public void initAlarmLayout(){
        mBtnCancel = (ImageButton)findViewById(R.id.btn_cancel_alarm);
        mBtnConfirm = (ImageButton) findViewById(R.id.btn_confirm_alarm);

        mTextRemainTime = (TextView)findViewById(R.id.text_remain_time);

        mHourPicker = (NumberPickerView)findViewById(R.id.alarm_hour_picker);
        mMinutePicker = (NumberPickerView)findViewById(R.id.alarm_minute_picker);

        mTextMode = (TextView)findViewById(R.id.text_mode);
        mTextRing = (TextView)findViewById(R.id.text_ring);
        mTextRemark = (TextView)findViewById(R.id.text_remark);
        mCboxLoop = (CheckBox)findViewById(R.id.switch_loop);
        mLinearMode = (LinearLayout)findViewById(R.id.linear_mode);
        mLinearRing = (LinearLayout)findViewById(R.id.linear_ring_alarm);
        mLinearRemark = (LinearLayout)findViewById(R.id.linear_remark);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSettingAlarm();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettingAlarm();
            }
        });

        // Runs before the pickers are set up so the remaining-time text is filled at once. It also
        // rewrites nTime to today's date at the alarm's hour and minute, with seconds and
        // milliseconds zeroed.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mAlarmInfo.nTime);
        updateAlarmTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setValue(cal.get(Calendar.HOUR_OF_DAY));
        mHourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

                // The hour is parsed from the picker's displayed text at newVal rather than taken
                // as newVal itself. The minute is read back from the stored nTime, so changing one
                // picker keeps the other's value.
                final int hour = Integer.valueOf(picker.getDisplayedValues()[newVal]);
                final Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mAlarmInfo.nTime);

                // updateAlarmTime is posted to the UI thread, where it rewrites both the
                // remaining-time label and nTime.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAlarmTime(hour, cal.get(Calendar.MINUTE));
                    }
                });
            }
        });

        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setValue(cal.get(Calendar.MINUTE));
        mMinutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

                // Mirrors the hour listener: the new minute comes from the displayed text and the
                // hour from the stored nTime.
                final int minute = Integer.valueOf(picker.getDisplayedValues()[newVal]);
                final Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mAlarmInfo.nTime);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAlarmTime(cal.get(Calendar.HOUR_OF_DAY), minute);
                    }
                });
            }
        });

        updateTextMode();
        mTextRing.setText(mAlarmInfo.strName);
        mTextRemark.setText(mAlarmInfo.strRemark);

        // The checkbox state maps to AlarmInfo.TRUE or FALSE in the loop field immediately, with
        // no confirm step.
        mCboxLoop.setChecked(mAlarmInfo.nLoop == AlarmInfo.TRUE);
        mCboxLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAlarmInfo.setLoop(AlarmInfo.TRUE);
                } else {
                    mAlarmInfo.setLoop(AlarmInfo.FALSE);
                }
            }
        });

        mLinearMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModeDialog();
            }
        });

        mLinearRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingDialog();
            }
        });

        mLinearRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemarkDialog();
            }
        });

    }

    /**
     * Computes how long until the given hour and minute and stores that time in mAlarmInfo. Both
     * times are turned into minutes since midnight, and a target at or before now is moved one day
     * on, so the label never shows zero or a negative value. Example: now 22:30 is 1350, the
     * target 07:15 is 435, which becomes 1875, leaving 525 minutes, shown as 8 h 45 min.
     */
    public void updateAlarmTime(int hour, int minute){

        // 计算与当前时间的时间差
        Calendar now = Calendar.getInstance();
        int nCurrentMinuteForToday = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int nSettingMinuteForToday = hour * 60 + minute;

        if (nSettingMinuteForToday <= nCurrentMinuteForToday){
            nSettingMinuteForToday += 24 * 60;
        }
        int nDifferMinute = nSettingMinuteForToday - nCurrentMinuteForToday;
        int nH = nDifferMinute / 60;
        int nM = nDifferMinute % 60;

        mTextRemainTime.setText(String.format("%d时%d分后响铃", nH, nM));

        // The stored time is today's date at the chosen hour and minute, even when the label
        // counted into tomorrow. Seconds and milliseconds are zeroed so only the clock time
        // varies.
        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, minute);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        mAlarmInfo.setTime(now.getTimeInMillis());
    }

    public void updateTextMode(){
        mTextMode.setText(ToolsActivity.getAlarmModeString(mAlarmInfo));
    }

    /**
     * Asks before leaving without saving. Confirming goes through onBackPressed, which in a
     * subclass returns that subclass's result code.
     */
    public void cancelSettingAlarm(){
        LayoutInflater inflater = LayoutInflater.from(AlarmLayoutActivity.this);
        final View viewDialog = inflater.inflate(R.layout.normal_message_dialog, null);
        // The dialog is shown first, then its window content is swapped for the custom layout on a
        // transparent background. The width is 270 dp, e.g. 742 px at density 2.75.
        final AlertDialog deleteDialog = new AlertDialog.Builder(AlarmLayoutActivity.this).show();
        final Window deleteWindow = deleteDialog.getWindow();
        deleteWindow.setContentView(viewDialog);
        deleteWindow.setBackgroundDrawableResource(android.R.color.transparent);
        deleteDialog.show();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams wlp = deleteWindow.getAttributes();
        wlp.width = (int) (dm.density * 270);
        deleteWindow.setAttributes(wlp);

        TextView mTextMessage = (TextView)viewDialog.findViewById(R.id.text_normal_message);
        ImageButton mBtnConfirm = (ImageButton)viewDialog.findViewById(R.id.btn_message_dialog_confirm);
        ImageButton mBtnCancel = (ImageButton)viewDialog.findViewById(R.id.btn_message_dialog_cancel);

        mTextMessage.setText("是否回到主界面？本次编辑将不会保存");
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity is told to finish before the dialog is dismissed.
                onBackPressed();
                deleteDialog.dismiss();

            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();
            }
        });

    }

    /**
     * Returns result code 0 with the edited AlarmInfo under alarm_data, then closes.
     */
    public void saveSettingAlarm(){

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("alarm_data", mAlarmInfo);
        setResult(0, intent);

        returnToMainActivity();
    }

    /**
     * Shows the repeat-mode dialog, set up the same way as the cancel dialog. It fills the dialog
     * from mAlarmInfo and writes the choice back only on confirm.
     */
    public void showModeDialog(){
        LayoutInflater inflater = LayoutInflater.from(AlarmLayoutActivity.this);
        final View viewDialog = inflater.inflate(R.layout.alram_mode_dialog, null);
        final AlertDialog modeDialog = new AlertDialog.Builder(AlarmLayoutActivity.this).show();
        final Window modeWindow = modeDialog.getWindow();
        modeWindow.setContentView(viewDialog);
        modeWindow.setBackgroundDrawableResource(android.R.color.transparent);
        modeDialog.show();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams wlp = modeWindow.getAttributes();
        wlp.width = (int) (dm.density * 270);
        modeWindow.setAttributes(wlp);

        // Box index i, from 0 to 6, is the day value stored in listDay, so cbox_1 is day 0 and
        // cbox_7 is day 6.
        final ArrayList<CheckBox> dayBoxList = new ArrayList<>();
        final CheckBox cbox1 = (CheckBox) viewDialog.findViewById(R.id.cbox_1);
        final CheckBox cbox2 = (CheckBox) viewDialog.findViewById(R.id.cbox_2);
        final CheckBox cbox3 = (CheckBox) viewDialog.findViewById(R.id.cbox_3);
        final CheckBox cbox4 = (CheckBox) viewDialog.findViewById(R.id.cbox_4);
        final CheckBox cbox5 = (CheckBox) viewDialog.findViewById(R.id.cbox_5);
        final CheckBox cbox6 = (CheckBox) viewDialog.findViewById(R.id.cbox_6);
        final CheckBox cbox7 = (CheckBox) viewDialog.findViewById(R.id.cbox_7);

        dayBoxList.add(cbox1);
        dayBoxList.add(cbox2);
        dayBoxList.add(cbox3);
        dayBoxList.add(cbox4);
        dayBoxList.add(cbox5);
        dayBoxList.add(cbox6);
        dayBoxList.add(cbox7);

        final Switch swWorkDay = (Switch) viewDialog.findViewById(R.id.switch_work_day);
        final ImageButton mBtnConfirm = (ImageButton) viewDialog.findViewById(R.id.btn_alarm_mode_confirm);
        final ImageButton mBtnCancel = (ImageButton) viewDialog.findViewById(R.id.btn_alarm_mode_cancel);

        // While the work-day switch is on, the day boxes cannot be clicked, though their checked
        // state is kept.
        swWorkDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                for (int i = 0; i < dayBoxList.size(); i++){
                    CheckBox cbox = dayBoxList.get(i);
                    cbox.setClickable(!isChecked);
                }
            }
        });

        switch (mAlarmInfo.nMode){
            case AlarmInfo.EVERY_DAY:
                for (int i = 0; i < dayBoxList.size(); i++){
                    CheckBox cbox = dayBoxList.get(i);
                    cbox.setChecked(true);
                }
                swWorkDay.setChecked(false);
                break;
            case AlarmInfo.EVERY_WORK_DAY:
                for (int i = 0; i < dayBoxList.size(); i++){
                    CheckBox cbox = dayBoxList.get(i);
                    cbox.setChecked(false);
                }
                swWorkDay.setChecked(true);
                break;
            // Custom mode checks only the boxes listed in listDay. Each entry is used as an index,
            // so it must lie in 0 to 6.
            case AlarmInfo.CUSTOME:
                for (int i = 0; i < dayBoxList.size(); i++){
                    CheckBox cbox = dayBoxList.get(i);
                    cbox.setChecked(false);
                }
                for (int i = 0; i < mAlarmInfo.listDay.size(); i++){
                    int day = mAlarmInfo.listDay.get(i);
                    CheckBox cbox = dayBoxList.get(day);
                    cbox.setChecked(true);
                }
                swWorkDay.setChecked(false);
                break;
            default:
                break;
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the switch on, the mode becomes work days and listDay is left as it was.
                if (swWorkDay.isChecked()){
                    mAlarmInfo.nMode = AlarmInfo.EVERY_WORK_DAY;
                }else{
                    // Otherwise listDay is rebuilt from the checked boxes in index order.
                    mAlarmInfo.listDay.removeAll(mAlarmInfo.listDay);
                    for (int i = 0; i < dayBoxList.size(); i++){
                        CheckBox cbox = dayBoxList.get(i);
                        if (cbox.isChecked()){
                            mAlarmInfo.listDay.add(i);
                        }
                    }

                    // Checking some but not all days gives custom mode; all seven or none both
                    // collapse to every day with an empty list. Example: boxes 0, 2 and 4 give
                    // listDay [0, 2, 4] and custom mode, while no boxes give every day.
                    if (mAlarmInfo.listDay.size() != 7 && mAlarmInfo.listDay.size() != 0) {
                        mAlarmInfo.nMode = AlarmInfo.CUSTOME;
                    }else{
                        mAlarmInfo.listDay.removeAll(mAlarmInfo.listDay);
                        mAlarmInfo.nMode = AlarmInfo.EVERY_DAY;
                    }
                }

                updateTextMode();

                modeDialog.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                modeDialog.dismiss();
            }
        });
    }

    /**
     * Opens RingtoneActivity with the current name and path as the preselection. The answer
     * arrives in onActivityResult under the same request code.
     */
    public void showRingDialog(){

        Intent intent = new Intent(AlarmLayoutActivity.this, RingtoneActivity.class);
        intent.putExtra("ringtone_data", new RingtoneInfo(mAlarmInfo.strName, mAlarmInfo.strSound));
        startActivityForResult(intent, RingtoneActivity.RINGTONE_ACTIVITY);
        AlarmLayoutActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    /**
     * Edits the remark in a dialog laid out like the others; nothing changes unless confirm is
     * pressed.
     */
    public void showRemarkDialog(){

        LayoutInflater inflater = LayoutInflater.from(AlarmLayoutActivity.this);
        final View viewDialog = inflater.inflate(R.layout.alarm_remark_dialog, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(AlarmLayoutActivity.this).show();
        final Window deleteWindow = deleteDialog.getWindow();
        deleteWindow.setContentView(viewDialog);
        deleteWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing this flag lets the dialog's EditText interact with the soft keyboard.
        deleteWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        deleteDialog.show();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams wlp = deleteWindow.getAttributes();
        wlp.width = (int) (dm.density * 270);
        deleteWindow.setAttributes(wlp);

        final EditText inputEditText = (EditText)viewDialog.findViewById(R.id.input_alarm_remark);
        ImageButton mBtnConfirm = (ImageButton)viewDialog.findViewById(R.id.btn_alarm_remark_confirm);
        ImageButton mBtnCancel = (ImageButton)viewDialog.findViewById(R.id.btn_alarm_remark_cancel);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strRemark = inputEditText.getText().toString();
                // Remarks longer than 12 characters keep their first 12 followed by three dots, so
                // a 20-character remark is stored as 15 characters. Shorter text, including empty
                // text, is kept whole.
                if (strRemark.length() > 12){
                    strRemark = strRemark.substring(0, 12) + "...";
                }

                mAlarmInfo.setRemark(strRemark);
                mTextRemark.setText(strRemark);
                deleteDialog.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

    }
}
