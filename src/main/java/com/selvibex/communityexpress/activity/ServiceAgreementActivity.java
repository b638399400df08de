/*
 * Shows the service agreement screen: it only inflates activity_service_agreement without a title
 * bar, and back() finishes it.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selvibex.communityexpress.R;

/**
 * 服务协议: the agreement text (string resource service_agreement).
 */
public class ServiceAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_agreement);
    }

    /**
     * The View parameter is unused; the signature lets an XML onClick attribute call this method.
     */
    public void back(View view) {
        finish();
    }
}
