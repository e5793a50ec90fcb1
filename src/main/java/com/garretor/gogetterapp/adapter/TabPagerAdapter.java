/*
 * Creates the three tab fragments for a state-saving pager and keeps a reference to each one it
 * builds. It passes a storage permission result to the chosen tab, either to the fragment itself
 * or to that fragment's adapter.
 */
package com.garretor.gogetterapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garretor.gogetterapp.fragment.DownloadFragment;
import com.garretor.gogetterapp.fragment.LatestIssueFragment;
import com.garretor.gogetterapp.fragment.PreviousIssueFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The tab count comes from the caller. Positions past 2 make getItem return null.
     */
    int mNumOfTabs;

    /**
     * Each reference is null until getItem builds that tab, and is replaced whenever getItem
     * builds it again.
     */
    public LatestIssueFragment tab1;
    public PreviousIssueFragment tab2;
    public DownloadFragment tab3;

    public TabPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is created on every call, overwriting the reference kept for that slot.
        switch (position) {
            case 0:
                tab1 = new LatestIssueFragment();
                return tab1;
            case 1:
                tab2 = new PreviousIssueFragment();
                return tab2;
            case 2:
                tab3 = new DownloadFragment();
                return tab3;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    /**
     * Tab 0 receives the result directly, while tab 1 receives it through its adapter. Any other
     * tab ignores it, and so does a tab that has not been built yet.
     */
    public void setPermission(int selectedTab, boolean isPermission) {
        switch (selectedTab) {
            case 0:
                if (tab1 != null)
                    tab1.setStoragePermission(isPermission);
                break;
            case 1:
                if (tab2 != null)
                    tab2.getAdapter().setStoragePermission(isPermission);
                break;
        }

    }
}
