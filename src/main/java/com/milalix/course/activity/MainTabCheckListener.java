/*
 * Switches MainActivity's TabHost when a bottom radio button is checked, mapping the five tab
 * buttons to tabs 0 through 4 in order. Every change first saves download data. Moving to any tab
 * except the first also resets a "listendetail" page to "null". Unknown ids do nothing beyond the
 * save.
 */
package com.milalix.course.activity;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.milalix.xpkc.R;
import com.milalix.xpkc.util2.NetworkUtils;
import com.milalix.xpkc.database.DownloadInfoManager;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity owner;

    MainTabCheckListener(MainActivity mainactivity) {
        owner = mainactivity;
    }

    private void refreshDetailTab() {
        // Only a "listendetail" page is reset, so any other current page is kept when the tab
        // changes.
        if (owner.currentPage.equals("listendetail"))
            owner.setCurrentPage("null");
    }

    public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
        DownloadInfoManager.saveData();
        switch (checkedId) {
        
        default:
            return;

         case R.id.tab_rb_listentest: 
            owner.tabHost.setCurrentTab(0);
            return;

        case R.id.tab_rb_interview: 
            owner.tabHost.setCurrentTab(1);
            // Warns only when neither a network nor Wi-Fi is reported; the tab is switched either
            // way.
            if (!NetworkUtils.isNetworkAvailable(owner.getApplicationContext())
                    && !NetworkUtils.isWifiConnected(owner
                            .getApplicationContext()))
                Toast.makeText(owner.getApplicationContext(), "您尚未连接网络！",
                        Toast.LENGTH_LONG).show();
            refreshDetailTab();
            
            return ;

        case R.id.tab_rb_course: 
            owner.tabHost.setCurrentTab(2);
            refreshDetailTab();
            return ;

        case R.id.tab_rb_offline: 
            owner.tabHost.setCurrentTab(3);
            refreshDetailTab();
            return;

        case R.id.tab_rb_center: 
            owner.tabHost.setCurrentTab(4);
            refreshDetailTab();
            break;
        }
    }
}
