/*
 * STAND-IN for the Alipay Android client (not served by any registry here). It is a billing
 * service, so it is not rebuilt: no payment is ever taken and every order is answered unpaid,
 * in the "resultStatus={..};result={..};memo={..}" form that PayResult reads.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo the order as key="value" pairs joined by '&'
     * @return the unpaid answer for that order
     */
    public String pay(String orderInfo) {
        return "resultStatus={4000};result={" + orderInfo + "};memo={not paid: billing stand-in}";
    }
}
