/*
 * Callback contract of four no-argument notifications; implementers decide each reaction.
 */
package com.selvibex.communityexpress.listener;

public interface HasNotPickUpListener {
    void noSelect();
    void hasSelect();
    void hasNewOne();
    void noNewOne();
}
