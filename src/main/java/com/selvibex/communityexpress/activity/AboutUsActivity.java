/*
 * Shows the about screen: inflates its layout without a title bar and writes "版本 " plus the
 * installed package's versionName into tv_version; back() closes it.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.utils.ExceptionUtil;

/**
 * 关于我们: the app's name and its versionName.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView; calling it once content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, tv_version keeps whatever text the layout gives it.
            ExceptionUtil.handleException(e);
        }
    }

    public void back(View view) {
        finish();
    }
}
