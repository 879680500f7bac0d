/*
 * Builds the screen for setting up a remind card: it creates a one-time AlarmInfo with the current
 * time, the default alarm ringtone and a default remark, then shows those fields and lets the user
 * change them. The year, month and day pickers on the page and an hour/minute dialog each rewrite
 * the card's nSetTime. The remark dialog and the ringtone page change its name and sound. Saving
 * puts the card into the result Intent with code 2, while the back key, or cancelling through a
 * confirm dialog, returns code 2 without a card. initRemindData must run before initRemindView,
 * because the view code reads the card.
 */
package galdevex.dqnetwork.com.galdevex.RemindLayout;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dq.libadsdk407.AdAppCompatAct;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.NumberPicker.NumberPickerView;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneActivity;
import galdevex.dqnetwork.com.galdevex.RingtoneLayout.RingtoneInfo;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.Calendar;

// 纪念日设置页面
public class RemindLayoutActivity extends AdAppCompatAct {

    protected LinearLayout mLinearRemark;       // 卡片名称控件
    protected LinearLayout mLinearTime;         // 时间控件
    protected LinearLayout mLinearRing;         // 铃声控件

    protected TextView mTextRemark;             // 卡片名称文本
    protected TextView mTextTime;               // 时间文本
    protected TextView mTextRing;               // 铃声文本

    protected ImageButton mBtnConfirm;          // 确定按钮
    protected ImageButton mBtnCancel;           // 取消按钮

    protected NumberPickerView mYearPicker;     // 年份选择器
    protected NumberPickerView mMonthPicker;    // 月份选择器
    protected NumberPickerView mDayPicker;      // 日期选择器

    /**
     * The card being edited. Every picker and dialog writes into it, and its nSetTime holds the
     * chosen date and time in milliseconds.
     */
    protected AlarmInfo mRemindInfo;            // 设置信息

    /**
     * Minutes since midnight, from 0 to 1439, so 14:30 is 870. The time dialog's pickers edit it,
     * and only that dialog's confirm button copies it back into mRemindInfo.
     */
    protected int mTime = 0;                    // 当前显示的时间（分钟）

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_setting_layout);                 // 设置页面布局

        ToolsActivity.setWindowStatusBarWhite(this);                    // 设置应用状态栏字体色彩

        // The data step must come first because initRemindView reads mRemindInfo. Since the call
        // is virtual, a subclass that sets the card itself can override initRemindData to do
        // nothing.
        initRemindData();                                               // 初始化数据管理者
        initRemindView();                                               // 初始化页面管理者
    }

    /**
     * super is not called, so every way of leaving the screen goes through
     * returnToMainActivityWithResult and the caller always gets a result code.
     */
    @Override
    public void onBackPressed() {
        // 重写物理返回键，返回值：2
        returnToMainActivityWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 接收返回至Remind页面的数据
        switch (requestCode) {
            // This request code is the one used in showRingDialog, so this branch handles the
            // ringtone page's reply.
            case RingtoneActivity.RINGTONE_ACTIVITY:
                // 获取设置信息
                RingtoneInfo ringtoneInfo = data.getParcelableExtra("ringtone_data");

                // 若设置信息不为空，则更新内容
                if (ringtoneInfo != null) {
                    // Both the title and the path are copied so that the label and the sound stay
                    // in step.
                    mRemindInfo.strName = ringtoneInfo.strName;
                    mRemindInfo.strSound = ringtoneInfo.strPath;
                    mTextRing.setText(mRemindInfo.strName);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 返回至主页面
     */
    public void returnToMainActivity(){
       // The transition is set right after finish so it plays as this page closes.
       finish();
       overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out); 
    }


    /**
     * 返回至主页面，并传递返回值
     */
    public void returnToMainActivityWithResult() {
        Intent intent = new Intent(this, MainActivity.class);
        // Result code 2 with no extras tells the caller that no card was saved.
        setResult(2, intent);

        returnToMainActivity();
    }


    /**
     * 初始化提醒卡片数据
     */
    public void initRemindData() {
        // 获取初始时间（当前时间，秒数清零）
        Calendar c = Calendar.getInstance();
        // Clearing the seconds makes the starting time fall on a whole minute, which matches the
        // hour/minute pickers.
        c.set(Calendar.SECOND,0);
        long timeLong = c.getTimeInMillis();

        // 新建提醒卡片对象，初始化配置信息
        mRemindInfo = new AlarmInfo();
        // New cards are one-time, of the REMIND type, with a max time of 10 and a default remark.
        mRemindInfo.setMode(AlarmInfo.ONCE);
        mRemindInfo.setMaxTime(10);
        mRemindInfo.setType(AlarmInfo.REMIND);
        mRemindInfo.setSetTime(timeLong);
        mRemindInfo.setRemark("生日");

        // 初始化铃声（设置为默认闹钟类别铃声）
        if ("".equals(mRemindInfo.strName)) {
            // The title and URI both come from the system's default ringtone of the alarm type.
            String ringtoneName = ToolsActivity.getDefaultRingtone(this, RingtoneManager.TYPE_ALARM).getTitle(this);
            Uri defaultUri = ToolsActivity.getDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            mRemindInfo.setRingtoneName(ringtoneName);
            mRemindInfo.setRingtonePath(defaultUri.toString());
        }
    }


    /**
     * 初始化页面控件
     */
    public void initRemindView() {
        mBtnConfirm = (ImageButton) findViewById(R.id.btn_confirm_remind);
        mBtnCancel = (ImageButton) findViewById(R.id.btn_cancel_remind);

        mYearPicker = (NumberPickerView) findViewById(R.id.remind_year_picker);
        mMonthPicker = (NumberPickerView) findViewById(R.id.remind_month_picker);
        mDayPicker = (NumberPickerView) findViewById(R.id.remind_day_picker);

        mLinearRemark = (LinearLayout) findViewById(R.id.linear_remind_remark);
        mLinearTime = (LinearLayout) findViewById(R.id.linear_remind_time);
        mLinearRing = (LinearLayout) findViewById(R.id.linear_ring_remind);

        mTextRemark = (TextView) findViewById(R.id.text_remind_remark);
        mTextTime = (TextView) findViewById(R.id.text_remind_time);
        mTextRing = (TextView) findViewById(R.id.text_ring_remind);

        // 显示提醒卡片的数据
        mTextRemark.setText(mRemindInfo.strRemark);
        // This shows the ringtone title set in initRemindData or in the card passed in.
        mTextRing.setText(mRemindInfo.strName);

        // 为控件设置监听器
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
                saveSettingRemind();                       // 保存页面设置
           }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSettingRemind();                      // 取消页面设置
            }
        });

        mLinearRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();                           // 卡片命名对话框
            }
        });

        mLinearRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingDialog();                          // 铃声选择页面
            }
        });

        mLinearTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();                           // 时间   对话框
            }
        });

        // 获取时间（小时，分钟）
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mRemindInfo.nSetTime);
        // This converts the card's hour and minute into minutes, so 09:05 gives 9*60+5 = 545.
        mTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        mTextTime.setText(ToolsActivity.getTimeStringByMinute(mTime));

        // 年份数字选择器参数初始化
        mYearPicker.setMinValue(0);
        // Picker index 0 to 50 stands for the years 2000 to 2050, and the index is year minus
        // 2000, so 2024 becomes 24.
        mYearPicker.setMaxValue(50);
        int year = c.get(Calendar.YEAR);
        // For a year outside that span, the picker keeps its own starting position.
        if (year >= 2000 && year <= 2050) {
            mYearPicker.setValue(year - 2000);
        }

       mYearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
               // The chosen index is turned into a year by parsing the label at that index.
               String[] years = picker.getDisplayedValues();

               int nYear = Integer.valueOf(years[newVal]);
               Calendar c = Calendar.getInstance();
               c.setTimeInMillis(mRemindInfo.nSetTime);
               // The day shown is kept, cut to the month's last day in the new year (29 February).
               c.set(Calendar.DAY_OF_MONTH, 1);
               c.set(Calendar.YEAR, nYear);
               c.set(Calendar.DAY_OF_MONTH, Math.min(mDayPicker.getValue() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));

               long timeLong = c.getTimeInMillis();
               mRemindInfo.setSetTime(timeLong);
               // The day picker's top index follows the new year's month length, so February 2024,
               // with 29 days, gives 28.
               mDayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);

           }
       });

        // 月份数字选择器参数初始化
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        int month = c.get(Calendar.MONTH);
        // The month index and Calendar.MONTH both run from 0 to 11, so the value is used as it is.
        mMonthPicker.setValue(month);

        mMonthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                String[] months = picker.getDisplayedValues();

                // The label at the chosen index is parsed to get the month number.
                int nMonth = Integer.valueOf(months[newVal]);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(mRemindInfo.nSetTime);
                // The labels run from 1 to 12, but Calendar.MONTH starts at 0, so label 3 is
                // stored as 2. The day shown is kept, cut to the new month's last day.
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.MONTH, nMonth - 1);
                c.set(Calendar.DAY_OF_MONTH, Math.min(mDayPicker.getValue() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));

                long timeLong = c.getTimeInMillis();
                mRemindInfo.setSetTime(timeLong);

                // 根据每个月的大小调整天数查看器范围
                if (nMonth == 1 || nMonth == 3 || nMonth == 5 || nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12) {
                    // Index 30 is day 31.
                    mDayPicker.setMaxValue(30);
                } else if (nMonth == 2) {
                    int nYear = c.get(Calendar.YEAR);
                    // A year divisible by 4, such as 2024, gives a 29-day February and index 28.
                    // Otherwise index 27 is the 28th.
                    if ((nYear % 100 == 0 && nYear % 400 == 0) || nYear % 4 == 0) {
                        mDayPicker.setMaxValue(28);
                    } else {
                        mDayPicker.setMaxValue(27);
                    }
                } else {
                    mDayPicker.setMaxValue(29);
                }
            }
        });

        // 日期数字选择器参数初始化
        mDayPicker.setMinValue(0);

        // 根据每个月的大小调整天数查看器范围（Calendar.MONTH从0开始，换算为1-12）
        int nMonth = month + 1;
        if (nMonth == 1 || nMonth == 3 || nMonth == 5 || nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12) {
            mDayPicker.setMaxValue(30);
        } else if (nMonth == 2) {
            // This is the same rule as in the month listener, applied to the card's starting year.
            if ((year % 100 == 0 && year % 400 == 0) || year % 4 == 0) {
                mDayPicker.setMaxValue(28);
            } else {
                mDayPicker.setMaxValue(27);
            }
        } else {
            mDayPicker.setMaxValue(29);
        }


        int day = c.get(Calendar.DAY_OF_MONTH);
        // Picker indexes start at 0, so the 15th of the month is index 14.
        mDayPicker.setValue(day - 1);

       mDayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
               String[] days = picker.getDisplayedValues();

               // The parsed label becomes the day of the month directly, and the card's year,
               // month, hour and minute are kept.
               int nDay = Integer.valueOf(days[newVal]);
               Calendar c = Calendar.getInstance();
               c.setTimeInMillis(mRemindInfo.nSetTime);
               c.set(Calendar.DAY_OF_MONTH, nDay);

               long timeLong = c.getTimeInMillis();
               mRemindInfo.setSetTime(timeLong);

           }
       });
    }


    /**
     * 取消页面设置
     */
    public void cancelSettingRemind() {
        // 初始化控件
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.normal_message_dialog, null);

        // Builder.show both creates and shows the dialog. Its window exists from this point, so
        // its content can be replaced below.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).show();

        Window window = alertDialog.getWindow();
        window.setContentView(view);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 270 dp is converted to pixels, so a density of 3 gives 810 px.
        lp.width = (int) (dm.density * 270);
        window.setAttributes(lp);

        TextView textMessage;       // 模板中的文本显示控件
        ImageButton btnConfirm;     // 模板中的确定按钮
        ImageButton btnCancel;      // 模板中的取消按钮

        // 对话框控件初始化
        textMessage = (TextView) view.findViewById(R.id.text_normal_message);
        btnConfirm = (ImageButton) view.findViewById(R.id.btn_message_dialog_confirm);
        btnCancel = (ImageButton) view.findViewById(R.id.btn_message_dialog_cancel);

        // 设置文本框内容
        textMessage.setText("是否回到主界面？本次编辑将不会保存");

        // 为按钮添加监听器
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当确定按钮按下，则实现物理返回键功能，关闭对话框
                onBackPressed();
                alertDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当取消按钮按下，关闭对话框
                alertDialog.dismiss();
            }
        });
    }


    /**
     * 保存页面设置
     */
    public void saveSettingRemind() {
        // The date and time built up in nSetTime are passed to setTime before the card is sent
        // back.
        mRemindInfo.setTime(mRemindInfo.nSetTime);

        // 新建返回主页面的Intent
        Intent intent = new Intent(this, MainActivity.class);
        // The whole card travels in the result Intent under "alarm_data", and the revise screen
        // reads the same key.
        intent.putExtra("alarm_data", mRemindInfo);
        // 页面设置为返回，返回值为2
        setResult(2, intent);

        // 返回主页面
        returnToMainActivity();
    }


    /**
     * 纪念日名称对话框
     */
    public void showNameDialog() {
        // 初始化控件
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.alarm_remark_dialog, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).show();

        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // AlertDialog windows block the soft keyboard by default. Clearing this flag lets the
        // EditText bring it up.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = (int) (dm.density * 270);
        window.setAttributes(lp);

        final EditText inputAlarmRemark;        // 卡片名称编辑框
        ImageButton btnConfirm;                 // 模板中的确定按钮
        ImageButton btnCancel;                  // 模板中的取消按钮
        TextView textMessage;                   // 模板中的文本显示控件

        // 对话框控件初始化
        inputAlarmRemark = (EditText) view.findViewById(R.id.input_alarm_remark);
        btnConfirm = (ImageButton) view.findViewById(R.id.btn_alarm_remark_confirm);
        btnCancel = (ImageButton) view.findViewById(R.id.btn_alarm_remark_cancel);
        textMessage = (TextView) view.findViewById(R.id.text_remark_dialog_title);

        // 设置对话框标题
        textMessage.setText("纪念日名称");

        // 为控件设置监听器
        // 确定按钮的监听器实现
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = inputAlarmRemark.getText().toString();
                // Remarks longer than 12 characters keep their first 12 plus "...", so a
                // 15-character input is stored as 12 characters and three dots. Empty input is
                // stored as an empty remark.
                if (remark.length() > 12) {
                    remark = remark.substring(0, 12) + "...";
                }

                // 保存对话框设置
                mRemindInfo.setRemark(remark);
                mTextRemark.setText(remark);

                // 关闭对话框
                alertDialog.dismiss();
            }
        });

        // 取消按钮的监听器实现
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * 铃声选择
     */
    public void showRingDialog() {
        // 跳转至铃声选择页面
        Intent intent = new Intent(RemindLayoutActivity.this, RingtoneActivity.class);
        // The current ringtone is passed in so the picker page can start from it. Its reply
        // arrives in onActivityResult.
        intent.putExtra("ringtone_data", new RingtoneInfo(mRemindInfo.strName, mRemindInfo.strSound));
        startActivityForResult(intent, RingtoneActivity.RINGTONE_ACTIVITY);

        // 设置页面切换渐变效果
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }


    /**
     * 时间选择对话框
     */
    public void showTimeDialog() {
        // 初始化控件
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.remind_time_dialog, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).show();

        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = (int) (dm.density * 270);
        window.setAttributes(lp);

        NumberPickerView pickerHour;                    // 模板中的小时选择器
        NumberPickerView pickerMinute;                  // 模板中的分钟选择器
        ImageButton btnConfirm;                         // 模板中的确定按钮
        ImageButton btnCancel;                          // 模板中的取消按钮

        // 对话框控件初始化
        pickerHour = (NumberPickerView) view.findViewById(R.id.dialog_picker_hour);
        pickerMinute = (NumberPickerView) view.findViewById(R.id.dialog_picker_minute);
        btnConfirm = (ImageButton) view.findViewById(R.id.btn_remind_time_confirm);
        btnCancel = (ImageButton) view.findViewById(R.id.btn_remind_time_cancel);

        pickerHour.setMinValue(0);
        pickerHour.setMaxValue(23);
        // The pickers start from mTime, so 870 gives hour 14 and minute 30.
        pickerHour.setValue(mTime / 60);

        pickerHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                String[] hours = picker.getDisplayedValues();
                // The minutes are kept and the hour is replaced. With mTime 870 (14:30) and hour
                // 9, the result is 30 + 540 = 570.
                mTime = mTime % 60 + Integer.valueOf(hours[newVal]) * 60;
            }
        });

        pickerMinute.setMinValue(0);
        pickerMinute.setMaxValue(59);
        pickerMinute.setValue(mTime % 60);

        pickerMinute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                String[] minutes = picker.getDisplayedValues();
                // The hour is kept and the minute is replaced. With 870 and minute 5, the result
                // is 840 + 5 = 845.
                mTime = mTime / 60 * 60 + Integer.valueOf(minutes[newVal]);
            }
        });

        // 为控件设置监听器
        // 确定按钮的监听器实现
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming is the only step that shows the edited time and stores it on the
                // card.
                mTextTime.setText(ToolsActivity.getTimeStringByMinute(mTime));

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(mRemindInfo.nSetTime);
                // Only the hour and minute change, and the date chosen by the page pickers is
                // kept.
                c.set(Calendar.HOUR_OF_DAY, mTime / 60);
                c.set(Calendar.MINUTE, mTime % 60);

                long timeLong = c.getTimeInMillis();
                mRemindInfo.setSetTime(timeLong);

                alertDialog.dismiss();
            }
        });

        // 取消按钮的监听器实现
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(mRemindInfo.nSetTime);
                // Cancelling rebuilds mTime from the card, which undoes any picker moves made in
                // this dialog.
                mTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

                alertDialog.dismiss();
            }
        });
    }
}
