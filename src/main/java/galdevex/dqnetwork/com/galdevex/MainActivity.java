/*
 * Shows four pages (the alarm, scheduler, clock and world time fragments) in a ViewPager whose
 * tabs are labelled from TITLE. onCreate sets the layout before initView, because initView looks
 * up the tab and pager views in that layout. Leaving by the back key takes two presses within two
 * seconds. The isExit flag is set on the UI thread and cleared by a short-lived Timer thread.
 */
package galdevex.dqnetwork.com.galdevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.dq.libadsdk407.AdAppCompatAct;

import galdevex.dqnetwork.com.galdevex.Fragments.AlarmFragment;
import galdevex.dqnetwork.com.galdevex.Fragments.ClockFragment;
import galdevex.dqnetwork.com.galdevex.Fragments.FragmentAdapter;
import galdevex.dqnetwork.com.galdevex.Fragments.SchedulerFragment;
import galdevex.dqnetwork.com.galdevex.Fragments.WorldTimeFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AdAppCompatAct{
    //数据
    public final static String[] TITLE = {"闹钟", "倒计时", "秒表", "世界时间"};
    //闹钟信息 key
    public final static String ALARM_KEY = "alarm_key";
    //闹钟信息文件名
    public final static String ALARM_FILE = "alarm_file";

    //视图
    private ViewPager mPageModules;
    private TabLayout mTabTitles;
    //组件
    private ArrayList<Fragment> mPageList;
    /**
     * Tab titles by index: entry i labels page i of mPageList, so the two lists must keep the same
     * order and length.
     */
    private ArrayList<String> mTitleList;
    private FragmentAdapter mFragmentAdapter;
    //按一次返回键退出
    boolean isExit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.main_layout);
        //覆盖状态栏；
        ToolsActivity.setWindowStatusBarWhite(this);
        //初始化视图
        initView();
    }

    //***************************************************************************//
    //截取返回键处理，连按两次退出
    //***************************************************************************//
    @Override
    public void onBackPressed() {
        // The first press only arms the exit. A second press while isExit is still true, within
        // 2000 ms, takes the finish branch instead.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            // 利用Timer延迟重置退出状态
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, not the UI thread. Each first press
                    // starts a new Timer, which ends its thread here.
                    isExit = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    //初始化视图
    public void initView(){
        //获取视图
        mTabTitles = (TabLayout) this.findViewById(R.id.tab_titles);
        mPageModules = (ViewPager)this.findViewById(R.id.view_pager_modules);
        //构建fragment页面集合
        AlarmFragment alarmFragment = AlarmFragment.newInstance();
        SchedulerFragment schedulerFragment = SchedulerFragment.newInstance();
        ClockFragment clockFragment = ClockFragment.newInstance();
        WorldTimeFragment worldTimeFragment = WorldTimeFragment.newInstance();
        mPageList = new ArrayList<>();
        mPageList.add(alarmFragment);
        mPageList.add(schedulerFragment);
        mPageList.add(clockFragment);
        mPageList.add(worldTimeFragment);
        //构建标题集合
        mTitleList = new ArrayList<>();
        // Copies TITLE in order, so the first title goes with the alarm page and the last with the
        // world time page.
        for(int i = 0;i < TITLE.length;i ++ ){
            mTitleList.add(TITLE[i]);
        }
        //设置适配器
        mFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(),mPageList,mTitleList);
        // With four pages, the offscreen limit of 3 set just below keeps every page within reach
        // of whichever page is shown, so all four stay attached at once. The TabLayout is linked
        // last and takes its tab text from this adapter's page titles.
        mPageModules.setAdapter(mFragmentAdapter);
        //设置ViewPager切换的缓存范围
        mPageModules.setOffscreenPageLimit(3);
        //关联TabLayout
        mTabTitles.setupWithViewPager(mPageModules);
    }

}
