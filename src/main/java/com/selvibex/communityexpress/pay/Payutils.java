package com.selvibex.communityexpress.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays one order through the Alipay client. The order comes from the setters; pay() runs the
 * client off the main thread and hands its answer to the handler as a Message with what 1 and
 * the answer (for PayResult) as obj.
 */
public class Payutils {
    private final Activity activity;
    private final Handler handler;
    /**
     * The server's notify address for the payment result.
     */
    private String httpurl;
    private String dnumber;
    private String dnname;
    private String dnxiangqin;
    private String dnprice;

    public Payutils(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void setHttpurl(String httpurl) {
        this.httpurl = httpurl;
    }

    public void setDnumber(String dnumber) {
        this.dnumber = dnumber;
    }

    public void setDnname(String dnname) {
        this.dnname = dnname;
    }

    public void setDnxiangqin(String dnxiangqin) {
        this.dnxiangqin = dnxiangqin;
    }

    public void setDnprice(String dnprice) {
        this.dnprice = dnprice;
    }

    /**
     * The order as key="value" pairs joined by '&'.
     */
    private String getOrderInfo() {
        return "out_trade_no=\"" + dnumber + "\"&subject=\"" + dnname + "\"&body=\"" + dnxiangqin
                + "\"&total_fee=\"" + dnprice + "\"&notify_url=\"" + httpurl + "\"";
    }

    public void pay() {
        final String orderInfo = getOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo);
                Message msg = handler.obtainMessage(1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
