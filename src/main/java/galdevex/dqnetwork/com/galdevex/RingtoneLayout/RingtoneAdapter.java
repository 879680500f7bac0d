/*
 * Serves the ringtone fragments and their tab titles to a ViewPager from two lists held by
 * reference. Pages and titles are looked up by the same position, so the title list must be at
 * least as long as the page list.
 */
package galdevex.dqnetwork.com.galdevex.RingtoneLayout;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RingtoneAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mPageList;

    private ArrayList<String> mTitleList;

    // 获取对应的视图
    @Override
    public Fragment getItem(int position) {
        // Returns the fragment already built by the activity rather than creating a new one.
        return mPageList.get(position);
    }

    // 页面数量
    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    // 构造函数
    public  RingtoneAdapter (FragmentManager FM, ArrayList<Fragment> pageList, ArrayList<String> titleList) {
        super(FM);
        mPageList = pageList;
        mTitleList = titleList;
    }
}
