/*
 * Shows the device's local time above a list of saved world clocks, and adds, deletes, stores and
 * refreshes those clocks. onCreateView first loads the stored clocks and keeps the host activity,
 * then builds the views, so the adapter, the timer and later saves all use that one list and
 * activity. New clocks come back from a picker activity through onActivityResult, deletions go
 * through a confirm dialog, and each change is written back to SharedPreferences as a set of Gson
 * JSON strings. A Timer redraws the local time and the list every five seconds until the view is
 * destroyed.
 */
package galdevex.dqnetwork.com.galdevex.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeInfo;
import galdevex.dqnetwork.com.galdevex.WorldTimeLayout.WorldTimeLayoutActivity;
import galdevex.dqnetwork.com.galdevex.WorldTimeList.WorldTimeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Des:世界时钟界面
 */
public class WorldTimeFragment extends Fragment {

    /**
     * Request code for the picker; onActivityResult only acts on this value.
     */
    public static final int ACTIVITY_WORLD_TIME = 0;
    /**
     * Used both as the intent extra key for a picked clock and as the preference key for the
     * stored set.
     */
    public static final String WORLD_TIME_DATA = "world_time_data";
    public static final String WORLD_TIME_FILE = "world_time_file";

    private MainActivity mActivity;

    //世界时钟列表
    private ArrayList<WorldTimeInfo> mWorldTimeList;
    private WorldTimeAdapter mWorldTimeAdapter;

    private ImageButton mBtnAddWorldTime;

    private ListView mListWorldTime;
    private TextView mTextLocalTime;

    private Timer mTimer;
    private TimerTask mTimerTask;

    public static WorldTimeFragment newInstance() {
        Bundle args = new Bundle();
        WorldTimeFragment fragment = new WorldTimeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Loading must run before the view setup below, because the adapter and timer read
        // mActivity and mWorldTimeList.
        View parentView = inflater.inflate(R.layout.world_time_page, null);

        initWorldTimeData();

        initWorldTimeView(parentView);

        return parentView;
    }

    /**
     * The refresh timer belongs to the view, so it ends with it; onCreateView starts a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTimer.cancel();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTIVITY_WORLD_TIME:
                // no data when the picker is closed without a choice
                if (data == null) {
                    break;
                }

                WorldTimeInfo worldTimeInfo = data.getParcelableExtra(WORLD_TIME_DATA);
                if (worldTimeInfo != null) {
                    addWorldTime(worldTimeInfo);
                }

                break;
        }
    }


    public void initWorldTimeData() {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) getContext();
        mWorldTimeList = new ArrayList<>();
        mWorldTimeList = getWorldTimeData();
    }


    public void initWorldTimeView(View parentView) {
        mBtnAddWorldTime = (ImageButton) parentView.findViewById(R.id.btn_add_world_time);

        mListWorldTime = (ListView) parentView.findViewById(R.id.list_world_time);
        mTextLocalTime = (TextView) parentView.findViewById(R.id.text_local_time);

        setLocalTime();


        mBtnAddWorldTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorldTimeActivity();
            }
        });

        // The adapter holds this list and this fragment. Later adds and removes change the list it
        // shows.
        mWorldTimeAdapter = new WorldTimeAdapter(mWorldTimeList, this);

        mListWorldTime.setAdapter(mWorldTimeAdapter);

        // Started last, because the first tick runs at once and needs the adapter set above.
        startTimerUpdate();
    }


    public void addWorldTime(WorldTimeInfo timeInfo) {
        // Each added entry is appended, shown and then saved right away, so the stored set matches
        // the list after each change.
        mWorldTimeList.add(timeInfo);
        mWorldTimeAdapter.notifyDataSetChanged();
        saveWorldTimeData();
        Toast.makeText(mActivity, String.format("世界时钟【%s】已经添加", timeInfo.strCity), Toast.LENGTH_SHORT).show();
    }


    public void deleteWorldTime(final int position) {
        // The dialog's buttons use this position later, so removal takes whatever entry sits there
        // when confirm is pressed.
        final WorldTimeInfo worldTimeInfo = mWorldTimeList.get(position);
        if (worldTimeInfo == null) {
            return;
        }

        View parentView = LayoutInflater.from(mActivity).inflate(R.layout.normal_message_dialog, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).show();

        Window window = alertDialog.getWindow();
        window.setContentView(parentView);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();


        WindowManager.LayoutParams params = window.getAttributes();

        // Converts 270 dp to pixels. At density 2.0 the dialog is 540 px wide.
        params.width = (int) (270 * dm.density);
        window.setAttributes(params);

        TextView textMessage = (TextView) parentView.findViewById(R.id.text_normal_message);
        ImageButton btnConfirm = (ImageButton) parentView.findViewById(R.id.btn_message_dialog_confirm);
        ImageButton btnCancel = (ImageButton) parentView.findViewById(R.id.btn_message_dialog_cancel);

        // The city name from the entry fills the dialog's question.
        textMessage.setText(String.format("确定删除世界时钟【%s】吗？", worldTimeInfo.strCity));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is only removed on confirm. Cancel just closes the dialog and leaves
                // the list and stored data alone.
                mWorldTimeList.remove(position);

                mWorldTimeAdapter.notifyDataSetChanged();

                saveWorldTimeData();

                Toast.makeText(mActivity, String.format("世界时钟【%s】删除成功", worldTimeInfo.strCity), Toast.LENGTH_SHORT).show();

                alertDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


    }


    public void setLocalTime() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTimeZone(TimeZone.getDefault());

        int hour = ca.get(Calendar.HOUR_OF_DAY);//获取小时
        int minute = ca.get(Calendar.MINUTE);//获取分钟
        // Passes minutes since midnight. For 14:05 that is 14 * 60 + 5 = 845.
        mTextLocalTime.setText(ToolsActivity.getTimeStringByMinute(hour * 60 + minute));
    }


    public void startTimerUpdate() {
        // Cancels any earlier timer so that only one refresh loop runs when this is called again.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so view updates are posted to the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLocalTime();
                        // The list is redrawn without changing its data, so each row can show the
                        // current time.
                        mWorldTimeAdapter.notifyDataSetChanged();

                    }
                });
            }
        };

        mTimer = new Timer();
        // Starts with no delay, then repeats every 5000 ms.
        mTimer.schedule(mTimerTask, 0, 5000);
    }


    public void showWorldTimeActivity() {
        Intent intent = new Intent(mActivity, WorldTimeLayoutActivity.class);
        startActivityForResult(intent, ACTIVITY_WORLD_TIME);
        // Sets the open animation for the picker. Its result comes back with ACTIVITY_WORLD_TIME.
        mActivity.overridePendingTransition(R.anim.up_to_down_in, R.anim.up_to_down_out);
    }


    public ArrayList<WorldTimeInfo> getWorldTimeData() {
        SharedPreferences pref = mActivity.getSharedPreferences(WORLD_TIME_FILE,
                Context.MODE_MULTI_PROCESS);


        ArrayList<WorldTimeInfo> result = new ArrayList<>();


        Set<String> worldTimeSet = new LinkedHashSet<>();
        List<String> timeList = new ArrayList<>();
        // If nothing is stored, the empty default set is used, so the result is an empty list. The
        // entries are copied into a list so they can be read by index.
        timeList.addAll(pref.getStringSet(WORLD_TIME_DATA, worldTimeSet));


        for (int i = 0; i < timeList.size(); i++) {
            String strData = timeList.get(i);

            Gson gson = new Gson();

            // Each stored string is the JSON of one WorldTimeInfo, written by saveWorldTimeData.
            WorldTimeInfo worldTimeInfo = gson.fromJson(strData, WorldTimeInfo.class);

            result.add(worldTimeInfo);
        }


        return result;
    }


    public void saveWorldTimeData() {
        SharedPreferences.Editor editor = mActivity.getSharedPreferences(WORLD_TIME_FILE,
                Context.MODE_MULTI_PROCESS).edit();


        // The whole list is written each time, replacing the earlier set. Two entries with
        // identical fields give the same JSON string, and the set keeps only one of them.
        Set<String> worldTimeSet = new LinkedHashSet<>();

        for (int i = 0; i < mWorldTimeList.size(); i++) {
            WorldTimeInfo worldTimeInfo = mWorldTimeList.get(i);

            Gson gson = new Gson();

            String strData = gson.toJson(worldTimeInfo);

            worldTimeSet.add(strData);

        }

        editor.putStringSet(WORLD_TIME_DATA, worldTimeSet);

        // commit writes at once and blocks the calling thread. It runs after each add or delete.
        editor.commit();
    }


}
