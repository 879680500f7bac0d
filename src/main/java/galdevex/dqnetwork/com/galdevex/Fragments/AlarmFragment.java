/*
 * Keeps the user's alarms and reminders as a list of AlarmInfo, stored as a set of JSON strings in
 * SharedPreferences and shown in a ListView. Each open entry is scheduled with AlarmManager as a
 * broadcast PendingIntent keyed by the alarm's nID, and a side list of PendingIntentInfo records
 * lets stopAlarm cancel it later. Editor activities are started for a result, and onActivityResult
 * feeds addAlarm or reviseAlarm, which save the list, reschedule and refresh the adapter.
 * initAlarmData must run before initAlarmView, because the adapter wraps mAlarmList and the click
 * handlers use mActivity.
 */
package galdevex.dqnetwork.com.galdevex.Fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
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
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import galdevex.dqnetwork.com.galdevex.Alarm.AlarmInfo;
import galdevex.dqnetwork.com.galdevex.Alarm.PendingIntentInfo;
import galdevex.dqnetwork.com.galdevex.AlarmLayout.AlarmLayoutActivity;
import galdevex.dqnetwork.com.galdevex.AlarmLayout.AlarmReviseActivity;
import galdevex.dqnetwork.com.galdevex.AlarmList.AlarmListAdapter;
import galdevex.dqnetwork.com.galdevex.MainActivity;
import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.RemindLayout.RemindLayoutActivity;
import galdevex.dqnetwork.com.galdevex.RemindLayout.RemindReviseActivity;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闹钟界面片段
 */
public class AlarmFragment extends Fragment
{
	/**
	 * The preferences file and key under which saveLocalAlarmList writes the JSON set and
	 * getLocalAlarmList reads it back.
	 */
	public static final String ALARM_FILE = "alarm_file";
	public static final String ALARM_KEY = "alarm_key";
	
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to choose
	 * add or revise handling.
	 */
	public static final int ACTIVITY_ALARM = 0;
	public static final int REVISE_ALARM = 1;
	
	public static final int ACTIVITY_REMIND = 2;
	public static final int REVISE_REMIND = 3;
	
	
	/**
	 * Set from getContext() in initAlarmData and used as the Context for preferences, toasts,
	 * dialogs and intents.
	 */
	public MainActivity mActivity;						// MainActivity的Activity对象
	private ImageView mImgNoAlarm;						// 提示没有闹钟的图片
	private ListView mListAlarm;						// 闹钟列表控件
	private AlarmListAdapter mAlarmAdapter;				// 闹钟列表适配器
	
	private ImageView mBtnAddAlarm;			        	// 添加闹钟的按钮
	private ImageButton mBtnAlarm;						// 跳闹钟界面的按钮
	private ImageButton mBtnRemind;						// 跳提醒界面的按钮
	
	/**
	 * The index in this list is the position that start, stop, revise, delete and the editor round
	 * trip all use; addAlarm inserts at index 0.
	 */
	private ArrayList<AlarmInfo> mAlarmList;			// 闹钟数据列表
	private AlarmManager mAlarmManager;					// 闹钟管理器
	/**
	 * Holds one record per PendingIntent registered by startAlarm, matched by alarm ID when
	 * stopAlarm cancels.
	 */
	private ArrayList<PendingIntentInfo> mPendingIntentList;			// PendingIntent列表
	
	/**
	 * True means the two option buttons are visible; showOptionButtons flips it, so each call
	 * animates in the opposite direction to the last.
	 */
	private boolean mIsShown = true;					// 选项按钮当前是否显示
	/**
	 * A one-shot timer, cancelled in onDestroyView.
	 */
	private Timer mTimer;								// 隐藏选项按钮的定时器
	
	
	/**
	 * 构造 AlarmFragment 对象的函数
	 * @return					新创建的 AlarmFragment 对象
	 */
	public static AlarmFragment newInstance()
	{
		// The arguments bundle is empty; the fragment reads all its state from preferences.
		Bundle args = new Bundle();
		AlarmFragment alarmFragment = new AlarmFragment();
		alarmFragment.setArguments(args);
		return alarmFragment;
	}
	
	/**
	 * 该Fragment创建界面时调用的函数，重写此函数来生成Fragment的UI
	 * @param inflater			LayoutInflater对象
	 * @param container			ViewGroup容器
	 * @param savedInstanceState 保存的信息
	 * @return					Fragment的UI界面
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
        // With a null parent, the layout's root is inflated without container layout params.
        View mView = inflater.inflate(R.layout.alarm_page, null);

        // Data must be loaded first, because initAlarmView builds the adapter over mAlarmList.
        initAlarmData();
        initAlarmView(mView);

		return mView;
	}

	/**
	 * The option-button timer belongs to the view, so it ends with it; onCreateView starts a new one.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cancelling before the 2000 ms delay ends means the scheduled showOptionButtons call
		// never runs.
		mTimer.cancel();
	}
	
	/**
	 * 收到 startActivityForResult() 返回值时的回调函数
	 * @param requestCode		请求Code
	 * @param resultCode		返回的结果Code
	 * @param data				携带的信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case ACTIVITY_ALARM:												// 添加闹钟Activity（AlarmLayoutActivity）的返回结果
				{
					// A null parcel means the editor returned no alarm, and nothing changes.
					AlarmInfo alarmInfo = data.getParcelableExtra("alarm_data");
					if (alarmInfo == null)
					{
						break;
					}
					
					// Every returned alarm is switched on, whatever the editor set, so addAlarm
					// always takes its start branch.
					alarmInfo.nOpen = AlarmInfo.TRUE;
					addAlarm(alarmInfo);
				}
				break;
				
			case REVISE_ALARM:													// 修改闹钟Activity（AlarmReviseActivity）的返回结果
				{
					// -1 is the fallback when the position extra is absent; either missing value
					// skips the update.
					int position = data.getIntExtra("alarm_position", -1);
					AlarmInfo alarmInfo = data.getParcelableExtra("alarm_data");
					if (alarmInfo == null || position == -1)
					{
						break;
					}
					
					alarmInfo.nOpen = AlarmInfo.TRUE;
					reviseAlarm(position, alarmInfo);
				}
				break;

			// Reminders go through the same add path as alarms; only nType tells them apart, and
			// onAlarmClick uses it later.
			case ACTIVITY_REMIND:												// 添加提醒Activity（RemindLayoutActivity）的返回结果
				{
					AlarmInfo alarmInfo = data.getParcelableExtra("alarm_data");
					if (alarmInfo == null)
					{
						break;
					}

					alarmInfo.nOpen = AlarmInfo.TRUE;
					addAlarm(alarmInfo);
				}
				break;

			case REVISE_REMIND:													// 修改提醒Activity（RemindReviseActivity）的返回结果
				{
					int position = data.getIntExtra("alarm_position", -1);
					AlarmInfo alarmInfo = data.getParcelableExtra("alarm_data");
					if (alarmInfo == null || position == -1)
					{
						break;
					}

					alarmInfo.nOpen = AlarmInfo.TRUE;
					reviseAlarm(position, alarmInfo);
				}
				break;
		}
	}
	
	/**
	 * 初始化Fragment的数据
	 */
	public void initAlarmData()
	{
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) getContext();
		mAlarmManager = (AlarmManager) mActivity.getSystemService(mActivity.ALARM_SERVICE);
		// This list starts empty here, so it only knows intents registered by startAlarm after
		// this point.
		mPendingIntentList = new ArrayList<>();
		
		mAlarmList = new ArrayList<>();
		mAlarmList = getLocalAlarmList();
		// Every stored alarm that is open gets scheduled again, so opening the page reschedules
		// them.
		for (int i = 0; i < mAlarmList.size(); ++i)
		{
			AlarmInfo alarmInfo = mAlarmList.get(i);
			if (alarmInfo.nOpen == AlarmInfo.TRUE)
			{
				startAlarm(i);
			}
		}

	}

	/**
	 * 初始化Fragment的布局
	 * @param alarmView 		Fragment布局对应的View对象
	 */
	public void initAlarmView(View alarmView)
	{
		mImgNoAlarm = (ImageView) alarmView.findViewById(R.id.img_noalarm);
		mListAlarm = (ListView) alarmView.findViewById(R.id.list_alarms);
		mBtnAddAlarm = (ImageView) alarmView.findViewById(R.id.btn_add_alarm);

		
		mBtnAlarm = (ImageButton) alarmView.findViewById(R.id.btn_alarm);
		mBtnRemind = (ImageButton) alarmView.findViewById(R.id.btn_remind);
		
		
		mAlarmAdapter = new AlarmListAdapter(mAlarmList, this);
		mListAlarm.setAdapter(mAlarmAdapter);
		// Tapping a row opens the editor for that position.
		mListAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onAlarmClick(position);
			}
		});
		
		// Sets the placeholder visibility for the list just loaded.
		updateImgNoAlarm();
		
		
		// The add button does not add anything itself; it only toggles the alarm and reminder
		// buttons.
		mBtnAddAlarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showOptionButtons();
			}
		});

		
		mBtnAlarm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAlarmActivity();
			}
		});

		mBtnRemind.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showRemindActivity();
			}
		});
		
		// TimerTask runs on the Timer's own thread, so the animation is posted to the UI thread.
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showOptionButtons();
					}
				});
			}			
		};
		
		mTimer = new Timer();
		// This runs once after 2000 ms. Because mIsShown starts true, that first call hides the
		// option buttons, so they stay visible for two seconds after the view is created.
		mTimer.schedule(timerTask, 2000);
		
	}

	/**
	 * Fragment添加新的闹钟
	 * @param alarmInfo 		添加的闹钟信息
	 */
	public void addAlarm(AlarmInfo alarmInfo)
	{
		// Inserting at 0 puts the newest entry first and shifts every existing position up by one.
		mAlarmList.add(0, alarmInfo);
		saveLocalAlarmList();
		
		if (alarmInfo.nOpen == AlarmInfo.TRUE)
		{
			startAlarm(0);
		}
		else
		{
			stopAlarm(0);
		}
		
		// The placeholder was already updated inside saveLocalAlarmList, so only the rows need
		// refreshing here.
		mAlarmAdapter.notifyDataSetChanged();

        Toast.makeText(mActivity, String.format("闹钟【%s】已经添加", alarmInfo.strRemark), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fragment删除闹钟
	 * @param position		要删除的闹钟在闹钟列表中的位置
	 */
	public void deleteAlarm(final int position)
	{
        // An out-of-range position throws from get(); the null check only guards a null element.
        final AlarmInfo alarm = mAlarmList.get(position);
        if (alarm == null)
        {
            return;
        }

        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.normal_message_dialog, null);
        // Builder.show() creates the dialog and shows it, so its window exists before the custom
        // view is set on it.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        //设置窗口宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 270 dp in pixels, e.g. density 2.75 gives 742 px.
        lp.width = (int)(270 * dm.density);
        window.setAttributes(lp);

        TextView messageText = (TextView) dialogView.findViewById(R.id.text_normal_message);
        ImageButton confirmBtn = (ImageButton) dialogView.findViewById(R.id.btn_message_dialog_confirm);
        ImageButton cancelBtn = (ImageButton) dialogView.findViewById(R.id.btn_message_dialog_cancel);

        messageText.setText(String.format("确定要删除闹钟【%s】吗？", alarm.strRemark));

        // Confirming cancels the scheduled intent before removing the entry. stopAlarm reads the
        // ID at this position, so doing it after remove would target the next alarm.
        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stopAlarm(position);
                // Removal shifts each later entry down one index.
                mAlarmList.remove(position);
                mAlarmAdapter.notifyDataSetChanged();

                // Saving after removal persists the shorter list and shows the placeholder if it
                // is now empty.
                saveLocalAlarmList();
                Toast.makeText(mActivity, String.format("闹钟【%s】删除成功", alarm.strRemark), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
	}

	/**
	 * 打开或关闭闹钟
	 * @param position		改变状态闹钟在闹钟列表中的位置
	 * @param open			改变的状态（true表示开，false表示关）
	 */
	public void openAlarm(int position, boolean open)
	{
		AlarmInfo alarmInfo = mAlarmList.get(position);
		if (alarmInfo == null)
		{
			return;
		}
		
		// The new state is persisted before the alarm is scheduled or cancelled.
		alarmInfo.nOpen = open ? AlarmInfo.TRUE : AlarmInfo.FALSE;
		saveLocalAlarmList();
		
		if (open)
		{
			startAlarm(position);
		}
		else
		{
			stopAlarm(position);
		}
		
	}

	/**
	 * 修改闹钟
	 * @param position		要修改的闹钟在闹钟列表中的位置
	 * @param alarmInfo		修改后的闹钟信息
	 */
	public void reviseAlarm(int position, AlarmInfo alarmInfo)
	{		
		if (alarmInfo == null)
		{
			return;
		}
		
		// Replaced in place, so the entry keeps its position in the list.
		mAlarmList.set(position, alarmInfo);
		mAlarmAdapter.notifyDataSetChanged();

		saveLocalAlarmList();
		// stopAlarm looks up the nID of the entry now at this position, which is the revised
		// alarm's ID.
		stopAlarm(position);
		
		// onActivityResult always sets nOpen to TRUE, so edits from the editors are always
		// rescheduled.
		if (alarmInfo.nOpen == AlarmInfo.TRUE)
		{
			startAlarm(position);
		}
		
	}

	/**
	 * 开启闹钟
	 * @param position			开启闹钟在闹钟列表中的位置
	 */
	public void startAlarm(int position)
	{
		AlarmInfo alarmInfo = mAlarmList.get(position);
		if (alarmInfo == null)
		{
			return;
		}

		//建立意图， 先设置Action和Data，然后通过点阵广播类（PendingIntent）进行添加
		Intent intent = new Intent();
		// The broadcast carries only the alarm's nID, under the extra key alarm_data, and not the
		// full AlarmInfo.
		intent.setAction("alarm_action");
		//表示点阵广播类将要向广播接收者发送的数据
		Bundle intent_bundle = new Bundle();
		intent_bundle.putInt("alarm_data", alarmInfo.nID);
		intent.putExtras(intent_bundle);

		//生成点阵广播类对象，开启广播，实际的通知工作还是要奔向系统底层的做法
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, alarmInfo.nID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//注册广播
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmInfo.nTime, pendingIntent);       //添加通知

		//创建PendingIntentInfo对象，保存PendingIntent
		PendingIntentInfo pendingIntentInfo = new PendingIntentInfo(alarmInfo.nID, pendingIntent);
		//将pendingIntentInfo添加到mPendingIntentList中
		mPendingIntentList.add(pendingIntentInfo);

	}
	
	/**
	 * 关闭闹钟
	 * @param position			关闭闹钟在闹钟列表中的位置
	 */
	public void stopAlarm(int position)
	{
		AlarmInfo alarmInfo = mAlarmList.get(position);
		if (alarmInfo == null)
		{
			return;
		}
		
		// Only the first entry with this alarm's ID is cancelled. Breaking right after
		// remove(i) keeps the loop from skipping the next element. With no match, nothing is
		// cancelled.
		for (int i = 0; i < mPendingIntentList.size(); ++i)
		{
			PendingIntentInfo pendingIntentInfo = mPendingIntentList.get(i);
			if (pendingIntentInfo.mAlarmId == alarmInfo.nID && pendingIntentInfo.mPendingIntent != null)
			{
				// Cancelling removes any alarm set with a matching intent, and the record is
				// dropped so it is not cancelled twice.
				mAlarmManager.cancel(pendingIntentInfo.mPendingIntent);
				pendingIntentInfo.mPendingIntent = null;
				mPendingIntentList.remove(i);
				break;
			}
		}
		
	}
	
	/**
	 * 单击闹钟列表项事件
	 * @param position 		单击的闹钟项在闹钟列表中的位置
	 */
	public void onAlarmClick(int position)
	{
		AlarmInfo alarmInfo = mAlarmList.get(position);
		if (alarmInfo == null)									// 出错
		{
			return;
		}
		else
		{
			// nType selects the editor activity and request code; any other type makes the tap do
			// nothing.
			switch (alarmInfo.nType)
			{
				case AlarmInfo.ALARM:					// 修改闹钟
					{
						Intent inte = new Intent(mActivity, AlarmReviseActivity.class);
						// The position is sent to the editor and read back from its result, so
						// reviseAlarm overwrites the same index.
						inte.putExtra("alarm_position", position);
						inte.putExtra("alarm_data", alarmInfo);
						startActivityForResult(inte, REVISE_ALARM);
						// Called right after starting the activity, so the transition applies to
						// this launch.
						mActivity.overridePendingTransition(R.anim.up_to_down_in, R.anim.up_to_down_out);
					}
					break;

				case AlarmInfo.REMIND: 				// 修改提醒
					{
						Intent inte = new Intent(mActivity, RemindReviseActivity.class);
						inte.putExtra("alarm_position", position);
						inte.putExtra("alarm_data", alarmInfo);
						startActivityForResult(inte, REVISE_REMIND);
						mActivity.overridePendingTransition(R.anim.up_to_down_in, R.anim.up_to_down_out);
					}
					break;
			}
		}
	}
	
	/**
	 * 更新显示无闹钟列表字样的函数
	 */
	public void updateImgNoAlarm()
	{
		if (mAlarmList.size() > 0)
		{
			// INVISIBLE hides the image but keeps its layout space.
			mImgNoAlarm.setVisibility(View.INVISIBLE);
		}
		else
		{
			mImgNoAlarm.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 保存数据到本地文件的函数
	 */
	public void saveLocalAlarmList()
	{		
		// Alarms whose JSON is identical fall into one entry of the set, so duplicates are stored
		// once.
		LinkedHashSet<String> values = new LinkedHashSet<String>();
		for(int i = 0; i < mAlarmList.size(); ++i)
		{
			AlarmInfo alarmInfo = mAlarmList.get(i);
			// afterAlarmWork is applied to each alarm before it is serialized, and again to each
			// one loaded in getLocalAlarmList.
			ToolsActivity.afterAlarmWork(alarmInfo, mActivity);
			values.add(new Gson().toJson(alarmInfo));
		}
		
		SharedPreferences sp = mActivity.getSharedPreferences(ALARM_FILE, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor ed = sp.edit();
		ed.putStringSet(ALARM_KEY, values);
		// commit writes synchronously on the calling thread before returning.
		ed.commit();
		
		// Every save refreshes the placeholder, so the callers that add or delete entries need not
		// do it.
		updateImgNoAlarm();
	}
	
	/**
	 * 获取本地闹钟列表的函数
	 * @return				返回本地闹钟列表
	 */
	public ArrayList<AlarmInfo> getLocalAlarmList()
	{
		SharedPreferences sPreferences = mActivity.getSharedPreferences(ALARM_FILE, Context.MODE_MULTI_PROCESS);
		// The empty set is the default when the key is absent, so a first run yields an empty
		// list.
		LinkedHashSet<String> values = new LinkedHashSet<>();
		List <String> list = new ArrayList<String>();
		
		// The stored set is copied into a list instead of being changed in place.
		list.addAll(sPreferences.getStringSet(ALARM_KEY, values));
			
		ArrayList<AlarmInfo> temp = new ArrayList<AlarmInfo>();
		for(int i = 0; i < list.size(); ++i)
		{
			String json = list.get(i);
			AlarmInfo alarmInfo = new Gson().fromJson(json, AlarmInfo.class);
			ToolsActivity.afterAlarmWork(alarmInfo, mActivity);
			
			temp.add(alarmInfo);
		}
		
		return temp;
	}
	
	/**
	 * 动画事件，展现添加闹钟按钮点开后的动画
	 */
	public void showOptionButtons()
	{
		// disy is 3 dp in pixels, and the horizontal offset is 24 times that, i.e. 72 dp; at
		// density 2.0 that gives 6 px and 144 px.
		float disy = getResources().getDisplayMetrics().density * 3.0f;
		if (mIsShown) // 隐藏
		{
			// Hiding fades each button to 0, shrinks it to 0.1, and slides the alarm button left
			// and the reminder button right by the offset. The translationY targets are 0, so
			// neither moves vertically.
			ObjectAnimator animButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "alpha", 1f, 0f);
			ObjectAnimator transButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "translationX", 0f, -disy * 24.0f);
			ObjectAnimator transYButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "translationY", 0f, disy * 0.0f);
			
			ObjectAnimator scaleXButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "scaleX", 1f, 0.1f);
			ObjectAnimator scaleYButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "scaleY", 1f, 0.1f);
			AnimatorSet setButton1 = new AnimatorSet();
			setButton1.setDuration(600);
			// AnticipateInterpolator draws the buttons back slightly before they move off; showing
			// uses OvershootInterpolator, which passes the end point and settles.
			setButton1.setInterpolator(new AnticipateInterpolator());
			setButton1.playTogether(animButton1, scaleXButton1, scaleYButton1, transButton1, transYButton1);
			setButton1.start();
			
			ObjectAnimator animButton2 = ObjectAnimator.ofFloat(mBtnRemind, "alpha", 1f, 0f);
			ObjectAnimator transButton2 = ObjectAnimator.ofFloat(mBtnRemind, "translationX", 0f, disy * 24.0f);
			ObjectAnimator transYButton2 = ObjectAnimator.ofFloat(mBtnRemind, "translationY", 0f, disy * 0.0f);
			
			ObjectAnimator scaleXButton2 = ObjectAnimator.ofFloat(mBtnRemind, "scaleX", 1f, 0.1f);
			ObjectAnimator scaleYButton2 = ObjectAnimator.ofFloat(mBtnRemind, "scaleY", 1f, 0.1f);
			AnimatorSet setButton2 = new AnimatorSet();
			setButton2.setDuration(600);
			setButton2.setInterpolator(new AnticipateInterpolator());
			setButton2.playTogether(animButton2, scaleXButton2, scaleYButton2, transButton2, transYButton2);
			setButton2.start();
		}
		else
		{
			// Showing runs the same values in reverse, from the hidden offsets and scale back to
			// the resting state.
			ObjectAnimator animButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "alpha", 0f, 1f);
			ObjectAnimator transButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "translationX", -disy * 24.0f, 0f);
			ObjectAnimator transYButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "translationY",  disy * 0.0f, 0f);
			
			ObjectAnimator scaleXButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "scaleX", 0.1f, 1f);
			ObjectAnimator scaleYButton1 = ObjectAnimator.ofFloat(mBtnAlarm, "scaleY", 0.1f, 1f);
			AnimatorSet setButton1 = new AnimatorSet();
			setButton1.setDuration(600);
			setButton1.setInterpolator(new OvershootInterpolator());
			setButton1.playTogether(animButton1, scaleXButton1, scaleYButton1, transButton1, transYButton1);
			setButton1.start();
			
			ObjectAnimator animButton2 = ObjectAnimator.ofFloat(mBtnRemind, "alpha", 0f, 1f);
			ObjectAnimator transButton2 = ObjectAnimator.ofFloat(mBtnRemind, "translationX", disy * 24.0f, 0f);
			ObjectAnimator transYButton2 = ObjectAnimator.ofFloat(mBtnRemind, "translationY", disy * 0.0f, 0f);
			
			ObjectAnimator scaleXButton2 = ObjectAnimator.ofFloat(mBtnRemind, "scaleX", 0.1f, 1f);
			ObjectAnimator scaleYButton2 = ObjectAnimator.ofFloat(mBtnRemind, "scaleY", 0.1f, 1f);
			AnimatorSet setButton2 = new AnimatorSet();
			setButton2.setDuration(600);
			setButton2.setInterpolator(new OvershootInterpolator());
			setButton2.playTogether(animButton2, scaleXButton2, scaleYButton2, transButton2, transYButton2);
			setButton2.start();
		}
		
		// The flag flips as soon as the animations start, not when they end, so a quick second tap
		// starts the opposite animation at once.
		mIsShown = !mIsShown;
	}

	/**
	 * 启动闹钟界面的函数
	 */
	public void showAlarmActivity()
	{
		Intent inte = new Intent(mActivity, AlarmLayoutActivity.class);
		// The result comes back to onActivityResult under ACTIVITY_ALARM.
		startActivityForResult(inte, ACTIVITY_ALARM);
		mActivity.overridePendingTransition(R.anim.up_to_down_in, R.anim.up_to_down_out);
	}

	/**
	 * 启动提醒界面的函数
	 */
	public void showRemindActivity()
	{
		Intent inte = new Intent(mActivity, RemindLayoutActivity.class);
		startActivityForResult(inte, ACTIVITY_REMIND);
		// The reminder editor opens with the left-to-right transition, unlike the alarm editor's
		// up-to-down one.
		mActivity.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
}
