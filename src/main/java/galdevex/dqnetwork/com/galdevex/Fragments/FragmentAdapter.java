/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists passed in by the
 * caller and held by reference. The page count comes from the pages list only, so titles must have
 * an entry at every page index.
 */
package galdevex.dqnetwork.com.galdevex.Fragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mPages;
    private ArrayList<String> mTitles;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> pages, ArrayList<String> titles) {
        super(fm);
        mPages = pages;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
