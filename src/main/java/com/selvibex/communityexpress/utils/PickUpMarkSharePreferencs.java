/*
 * Tracks a read state for each message id in a private preferences file, through a lazily created
 * singleton. Lookup, mark-as-read and delete each write synchronously with commit.
 */
package com.selvibex.communityexpress.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PickUpMarkSharePreferencs {
    private SharedPreferences sharedPreferences;
    private static PickUpMarkSharePreferencs pickUpMarkSharePreferencs;
    private static final String HASNOTPICKUP_MSG_READ_MARK_FILE = "pickupmsgmark";
    //获取消息为新，未被阅读
    public static final int NEWPICKUPMSG = 0;
    //获取的消息已经被获取过，但还未被阅读
    public static final int HASNOTREADPICKUPMSG = 1;
    //获取的已经确认过的消息或已经被阅读过了，
    public static final int HASREADNEWPICKUPMSG = 2;

    private PickUpMarkSharePreferencs(Context context){
        sharedPreferences = context.getSharedPreferences(HASNOTPICKUP_MSG_READ_MARK_FILE, Context.MODE_PRIVATE);
    }
    public synchronized static PickUpMarkSharePreferencs getInstance(Context context){
        if (pickUpMarkSharePreferencs == null){
            pickUpMarkSharePreferencs = new PickUpMarkSharePreferencs(context);
        }
        return pickUpMarkSharePreferencs;
    }
    //根据获取的消息的id，判断消息是否已经阅读过了
    public int getPickMsgIsRead(String id){
        // An id never stored reads as NEWPICKUPMSG and is at once persisted as
        // HASNOTREADPICKUPMSG, so this method never returns NEWPICKUPMSG. Example: the first call
        // for "7" stores and returns 1; later calls return 1 until putPickMsgIsReaded("7"), after
        // which they return 2.
        int lable = sharedPreferences.getInt(id,NEWPICKUPMSG);
        if (lable == NEWPICKUPMSG){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(id,HASNOTREADPICKUPMSG);
            editor.commit();
            lable = HASNOTREADPICKUPMSG;
        }else if (lable == HASREADNEWPICKUPMSG){
            lable = HASREADNEWPICKUPMSG;
        }
        return lable;
    }
    //存入消息的id，阅读或确认完之后
    public void putPickMsgIsReaded(String id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(id,HASREADNEWPICKUPMSG);
        editor.commit();
    }
    /**
     * Removing the id makes the next getPickMsgIsRead treat it as unseen again and return 1.
     */
    public void deletePickUpMsg(String id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(id);
        editor.commit();
    }
}
