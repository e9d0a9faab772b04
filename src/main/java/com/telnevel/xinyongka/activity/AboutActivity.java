/*
 * Shows the about screen: a title bar, then the app's version name read from the package manager
 * and appended to a label.
 */
package com.telnevel.xinyongka.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 关于我们：版本信息
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        CommonTitleBar titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setCanClickDestory(this, true).setActName(getString(R.string.about_title));
        // If the lookup of the app's own package throws, the stack trace is printed and the
        // version text keeps whatever the layout set.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_tv_version)).setText(getString(R.string.about_version) + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
