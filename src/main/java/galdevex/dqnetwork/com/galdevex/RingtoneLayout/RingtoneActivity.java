/*
 * Hosts a two-tab ringtone chooser and hands the chosen ringtone back to the caller that started
 * it. onCreate reads the previous choice from the launching Intent, builds a system-ringtone
 * fragment and a local-ringtone fragment with matching titles, and wires them into a ViewPager
 * with a TabLayout. Both fragments call setCurRingtone and startMediaPlayer on this activity,
 * which owns the single MediaPlayer, so one preview plays at a time. Leaving through the back key
 * or the back button puts the current choice into a result Intent and finishes.
 */
package galdevex.dqnetwork.com.galdevex.RingtoneLayout;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.dq.libadsdk407.AdAppCompatAct;

import galdevex.dqnetwork.com.galdevex.R;
import galdevex.dqnetwork.com.galdevex.ToolsActivity;

import java.util.ArrayList;

public class RingtoneActivity extends AdAppCompatAct {
    // 铃声页面请求码
    public static final int RINGTONE_ACTIVITY = 0;

    // ----------------------------------------------------
    // 铃声页面标题
    public static final String[] RING_TITLES = new String[] {"系统铃声", "本地铃声"};

    /**
     * Pages in tab order: the system fragment first, the local fragment second.
     */
    private ArrayList<Fragment> mRingPages;

    /**
     * Titles are matched to mRingPages by index, so the order of RING_TITLES must follow the page
     * order.
     */
    private ArrayList<String> mRingTitles;

    private RingtoneAdapter mRingAdapter;

    // viewPager
    private ViewPager mViewPager;

    // viewPager 的标题
    private TabLayout mTabTitles;

    // 返回按钮
    private ImageButton mBtnBack;

    // 铃声试听
    private MediaPlayer mMediaPlayer;

    /**
     * Value returned to the caller; every list tap replaces it, so the result is the last ringtone
     * tapped.
     */
    private RingtoneInfo mCurRingInfo;

    private String mLastRingName = "";

    // --------------------------------------------------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化布局页面
        setContentView(R.layout.ringtone_choose_layout);

        // 设置白色状态栏
        ToolsActivity.setWindowStatusBarWhite(this);

        // 获取上一个铃声信息
        Intent intent = getIntent();
        mCurRingInfo = intent.getParcelableExtra(RingtoneInfo.RINGTONE_DATA);

        // With no extra, an empty RingtoneInfo keeps mCurRingInfo non-null so onBackPressed always
        // has a value to return.
        if (mCurRingInfo == null) {
            mCurRingInfo = new RingtoneInfo();
        }
        mLastRingName = mCurRingInfo.strName;
        // 初始化数据
        initRingtoneData();

        // 初始化视图
        initRingtoneView();
    }

    // 返回上一个页面
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        intent.putExtra(RingtoneInfo.RINGTONE_DATA, mCurRingInfo);

        // The caller receives RINGTONE_ACTIVITY as the result code, together with the chosen
        // RingtoneInfo.
        setResult (RINGTONE_ACTIVITY, intent);
        finish();

        // Called after finish so the exit uses the custom slide animations.
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }


    // 初始化铃声数据信息
    public void initRingtoneData () {
        // 1.页面数据结构
        mRingPages = new ArrayList<>();
        mRingTitles = new ArrayList<>();

        // 2.系统闹钟铃声和本地铃声界面
        Fragment systemRingFragment = SystemRingFragment.newInstance();
        Fragment localRingFragment = LocalRingFragment.newInstance();

        // 3.填入页面
        mRingPages.add(systemRingFragment);
        mRingPages.add(localRingFragment);

        // 4.填入标题
        for (int i = 0; i < RING_TITLES.length; ++i) {
            mRingTitles.add(RING_TITLES[i]);
        }

        // 5.初始化适配器
        mRingAdapter = new RingtoneAdapter(getSupportFragmentManager(), mRingPages, mRingTitles);
    }

    // 初始化视图
    public void initRingtoneView () {
        mViewPager = (ViewPager) findViewById(R.id.view_pager_ringtones);
        mTabTitles = (TabLayout) findViewById(R.id.tab_ringtones);

        // 返回按钮
        mBtnBack = (ImageButton) findViewById(R.id.btn_ringtone_back);

        // 1.绑定适配器
        mViewPager.setAdapter(mRingAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter has to
        // be set on the pager first.
        mTabTitles.setupWithViewPager(mViewPager);

        // 2. 添加返回按钮事件
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // 设置当前铃声
    public void setCurRingtone (RingtoneInfo ringInfo) {
        mCurRingInfo = ringInfo;
    }

    // 播放铃声
    public void startMediaPlayer (Uri uriMusic) {
        // Releasing any earlier player first keeps at most one preview player alive.
        stopMediaPlayer();

        mMediaPlayer = MediaPlayer.create (this, uriMusic);
        mMediaPlayer.start();
    }

    // 停止播放音乐
    public void stopMediaPlayer () {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling the field lets stopMediaPlayer be called again safely, as the fragments and
            // startMediaPlayer do.
            mMediaPlayer = null;
        }
    }
}
