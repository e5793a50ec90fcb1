/*
 * Hosts three tabs over a ViewPager whose pages come from TabPagerAdapter, built with only the
 * page count. Titles are put on the tabs afterwards from the local array. A single menu item opens
 * the contact screen. The answer to the storage permission request is handed to the page that is
 * currently shown.
 */
package com.garretor.gogetterapp.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.garretor.gogetterapp.R;
import com.garretor.gogetterapp.adapter.TabPagerAdapter;

/**
 * Launcher: the issue tabs over a pager, and the Contact Us menu item.
 */
public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String[] tabs = {"Latest Issue", "Previous Issues", "Downloads"};
        viewPager = findViewById(R.id.pager);
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs.length);
        viewPager.setAdapter(tabPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // This creates one tab per page, so it must come before the loop's getTabAt calls. With
        // autoRefresh off, a later adapter change will not rebuild the tabs and wipe the titles
        // set below.
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.getTabAt(i).setText(tabs[i]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only item, so onOptionsItemSelected opens the contact screen without
        // checking which item was picked.
        menu.add("Contact Us");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, ContactUsActivity.class));
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request arrives with an empty results array, which counts as denied.
        if (requestCode == 2) { // the adapters' storage request
            tabPagerAdapter.setPermission(viewPager.getCurrentItem(), grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Fades between screens; it only takes effect when called right after startActivity or finish.
     */
    public void openAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
