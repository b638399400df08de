/*
 * Opens the message list as a logged-in user and checks paging by fifteen, the unread dot, the
 * reuse of row views and the detail screen. Opening a message marks it read, and the list shows
 * this after the activity is paused and resumed. Scrolling to the end then loads the remaining two
 * messages.
 */
package com.selvibex.communityexpress.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.MessageActivity;
import com.selvibex.communityexpress.activity.MessageDetailActivity;
import com.selvibex.communityexpress.bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageTest extends AppTestCase {

    @Test
    public void messagesPageByFifteenAndOpeningOneMarksItRead() {
        logIn();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = controller.get();
        ListView list = messages.findViewById(R.id.lv_message);
        // The adapter counts one item beyond the fifteen messages, and tv_status shows the loading
        // text.
        waitFor(() -> list.getAdapter().getCount() == 15 + 1 && list.getChildCount() > 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("正在加载", text(messages.getWindow().getDecorView(), R.id.tv_status));
        MessageBean newest = (MessageBean) list.getAdapter().getItem(0);
        assertEquals("17", newest.getId());
        View row = list.getAdapter().getView(0, null, list);
        // The row title is cut short and ends with an ellipsis.
        assertEquals("取件通知 17：您有新的包裹到达代...", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_dot).getVisibility());
        // A row that showed message 17's image and is reused for a message without one shows the
        // default icon again.
        View recycled = list.getAdapter().getView(0, null, list);
        ((ImageView) recycled.findViewById(R.id.iv_img)).setImageDrawable(new ColorDrawable(Color.RED));
        list.getAdapter().getView(1, recycled, list);
        assertFalse(((ImageView) recycled.findViewById(R.id.iv_img)).getDrawable() instanceof ColorDrawable);

        row.findViewById(R.id.ll_message).performClick();
        View detail = next(MessageDetailActivity.class).getWindow().getDecorView();
        assertEquals(newest.getTitle(), text(detail, R.id.tv_message_title));
        assertEquals(newest.getContent(), text(detail, R.id.tv_content));
        assertEquals("2026-12-17 08:17", text(detail, R.id.tv_mTime));
        // Pausing and resuming refreshes the list: message 17's dot turns invisible while the next
        // row keeps its dot.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_dot).getVisibility());

        // Selecting the last item and reporting an idle scroll state fetches the next page,
        // bringing in all seventeen messages.
        list.setSelection(list.getCount() - 1);
        settle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 17 + 1);
    }
}
