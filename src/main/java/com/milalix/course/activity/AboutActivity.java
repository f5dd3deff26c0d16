/*
 * Shows the about screen, keeping the layout's version label text as a prefix and appending the
 * installed package's version name to it.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.milalix.xpkc.R;

public class AboutActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		TextView tv = (TextView) findViewById(R.id.tv_version);
		PackageManager pm = getPackageManager(); // 得到包管理器
        // The label's layout text is the prefix; if the package lookup fails, the label is set
        // back to that prefix unchanged.
        String version = tv.getText().toString().trim(); 
        try {
            PackageInfo mPackageInfo = pm.getPackageInfo(getPackageName(), 0);
            version += mPackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv.setText(version);
	}



}
