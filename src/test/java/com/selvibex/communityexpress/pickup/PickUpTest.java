/*
 * Tests the pick-up page (page 1 of the main screen) for a logged-in user. It covers parcels
 * waiting at agents, collecting the checked ones, the collected list grouped by day, and the read
 * marks kept in PickUpMarkSharePreferencs. pickUpTab logs in, starts MainActivity into the main
 * field and waits until both waiting agents are laid out; the tests then read rows, dialogs and
 * backend state. The last test builds HasPickedUpAdapter by hand to check how list positions map
 * to day sections and rows.
 */
package com.selvibex.communityexpress.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.HasNotPickUpDetailActivity;
import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.adapter.HasPickedUpAdapter;
import com.selvibex.communityexpress.bean.HasPickedUpBean;
import com.selvibex.communityexpress.bean.HasPickedUpExpressBean;
import com.selvibex.communityexpress.utils.PickUpMarkSharePreferencs;
import com.selvibex.communityexpress.view.PinnedHeaderListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PickUpTest extends AppTestCase {
    /**
     * Set by pickUpTab, so tests can read the bottom-tab dot and the preferences from the same
     * activity.
     */
    private MainActivity main;

    private View pickUpTab() {
        logIn();
        main = startMain();
        View tab = page(main, 1);
        ListView waiting = tab.findViewById(R.id.lv_hasNotPickedUp);
        waitFor(() -> waiting.getAdapter().getCount() == 2 && waiting.getChildCount() == 2);
        return tab;
    }

    @Test
    public void waitingParcelsShowUnreadDotsAndOpenTheirDetail() {
        View tab = pickUpTab();
        ListView waiting = tab.findViewById(R.id.lv_hasNotPickedUp);
        View first = waiting.getChildAt(0);
        assertEquals("阳光花园代理点", text(first, R.id.tv_name));
        assertEquals("总运费:30.50", text(first, R.id.tv_sumprice));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_hasNotRead).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_title_newMsg).getVisibility());
        // The unread state shows in three places: the row, the page title and the bottom tab.
        assertEquals(View.VISIBLE, main.iv_hasNotRead_bottom.getVisibility());

        waiting.performItemClick(first, 0, 0);
        // Clicking the row marks id 1 as read and opens the detail screen.
        assertEquals(PickUpMarkSharePreferencs.HASREADNEWPICKUPMSG,
                PickUpMarkSharePreferencs.getInstance(main).getPickMsgIsRead("1"));
        HasNotPickUpDetailActivity detail = next(HasNotPickUpDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        ListView parcels = screen.findViewById(R.id.lv_detail);
        // The detail adapter is set once its data arrives, so the test waits for it to exist.
        waitFor(() -> parcels.getAdapter() != null);
        assertEquals(3, parcels.getAdapter().getCount());
        assertEquals("共3件", text(screen, R.id.tv_count));
        assertEquals("总运费:30.50", text(screen, R.id.tv_sumprice));
        View parcel = parcels.getAdapter().getView(1, null, parcels);
        assertEquals("姓名：黄三", text(parcel, R.id.tv_pickUpDetail_name));
        assertEquals("手机：13700000002", text(parcel, R.id.tv_pickUpDetail_phoneNum));
        assertEquals("运单号：SF1000000002", text(parcel, R.id.tv_pickUpDetail_packageNum));
        assertEquals("运费：12.50", text(parcel, R.id.tv_pickUpDetail_price));
    }

    @Test
    public void checkedParcelsAreCollectedAndBothListsRefresh() throws Exception {
        View tab = pickUpTab();
        ListView waiting = tab.findViewById(R.id.lv_hasNotPickedUp);
        View submit = tab.findViewById(R.id.bt_pickUp);
        CheckBox check = waiting.getChildAt(0).findViewById(R.id.ck_check);
        // Checking a parcel makes submit clickable, and unchecking it makes submit unclickable
        // again.
        assertFalse(submit.isClickable());
        check.performClick();
        assertTrue(submit.isClickable());
        check.performClick();
        assertFalse(submit.isClickable());
        check.performClick();
        submit.performClick();
        // Submitting asks for confirmation in a dialog, and its OK button sends the collection.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialogOk).performClick();
        waitForToast("收件成功");
        waitFor(() -> waiting.getAdapter().getCount() == 1);
        assertEquals("和平里代理点", text(waiting.getChildAt(0), R.id.tv_name));
        assertFalse(submit.isClickable());
        assertEquals(1, api("Fetch/index", "uId", "1").getJSONArray("result").length());
        ListView collected = tab.findViewById(R.id.lv_hasPickedUp);
        // The collected list now has six adapter items, headers included, with the new
        // collection's notice at position 1.
        waitFor(() -> collected.getAdapter().getCount() == 6);
        assertEquals("通知您取了 3 件", text(collected.getAdapter().getView(1, null, collected), R.id.tv_notice));
    }

    @Test
    public void aCollectionThatFailsAfterTheScreenClosedOnlyToasts() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        View tab = page(controller.get(), 1);
        ListView waiting = tab.findViewById(R.id.lv_hasNotPickedUp);
        waitFor(() -> waiting.getChildCount() == 2);
        ((CheckBox) waiting.getChildAt(0).findViewById(R.id.ck_check)).performClick();
        tab.findViewById(R.id.bt_pickUp).performClick();
        // The network is stopped before OK, and the activity is destroyed before the reply, yet
        // the failure toast must still appear.
        network.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialogOk).performClick();
        controller.pause().stop().destroy();
        waitForToast("网络请求失败");
    }

    @Test
    public void collectedListIsGroupedByDayUnderPinnedHeaders() throws Exception {
        View tab = pickUpTab();
        tab.findViewById(R.id.cb_HasPickedUp).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.include_hasPickedUp).getVisibility());
        PinnedHeaderListView collected = tab.findViewById(R.id.lv_hasPickedUp);
        // Four items here: two day headers, each followed by one row, so position 2 is the second
        // header.
        waitFor(() -> collected.getAdapter().getCount() == 4 && collected.getChildCount() > 0);
        View header = collected.getAdapter().getView(2, null, collected);
        assertEquals("2026-12-10", text(header, R.id.tv_pickUpHeader_time));
        // The amount text keeps its trailing spaces, so the comparison includes them.
        assertEquals("21.00元   ", text(header, R.id.tv_pickUpHeader_amount));
        assertEquals("共2件", text(header, R.id.tv_pickUpHeader_sumcount));
        // The pinned header view is private, so reflection reads it; at first it shows the first
        // day's header.
        Field pinned = PinnedHeaderListView.class.getDeclaredField("pinnedHeader");
        pinned.setAccessible(true);
        assertEquals("2026-12-12", text((View) pinned.get(collected), R.id.tv_pickUpHeader_time));
        // A first visible position of 3, with one item visible out of 4, moves the pinned header
        // to the section headed at position 2.
        collected.onScroll(collected, 3, 1, 4);
        assertEquals("2026-12-10", text((View) pinned.get(collected), R.id.tv_pickUpHeader_time));
    }

    @Test
    public void readMarksGoFromNewToUnreadToRead() {
        PickUpMarkSharePreferencs marks = PickUpMarkSharePreferencs.getInstance(RuntimeEnvironment.getApplication());
        // An id with no stored mark reads as not read, and reading it a second time does not
        // change that.
        assertEquals(PickUpMarkSharePreferencs.HASNOTREADPICKUPMSG, marks.getPickMsgIsRead("7"));
        assertEquals(PickUpMarkSharePreferencs.HASNOTREADPICKUPMSG, marks.getPickMsgIsRead("7"));
        marks.putPickMsgIsReaded("7");
        assertEquals(PickUpMarkSharePreferencs.HASREADNEWPICKUPMSG, marks.getPickMsgIsRead("7"));
        marks.deletePickUpMsg("7");
        assertEquals(PickUpMarkSharePreferencs.HASNOTREADPICKUPMSG, marks.getPickMsgIsRead("7"));
    }

    /**
     * Builds a day holding the given number of parcel rows; nCopies shares one bean, which is
     * enough here because only the counts matter.
     */
    private static HasPickedUpBean day(int parcels) {
        HasPickedUpBean day = new HasPickedUpBean();
        day.setPickedUpExpressBeanList(new ArrayList<>(Collections.nCopies(parcels, new HasPickedUpExpressBean())));
        return day;
    }

    @Test
    public void sectionPositionsCountEachHeaderBeforeItsRows() {
        ArrayList<HasPickedUpBean> days = new ArrayList<>();
        days.add(day(2));
        days.add(day(0));
        days.add(day(3));
        HasPickedUpAdapter adapter = new HasPickedUpAdapter(RuntimeEnvironment.getApplication(), days,
                R.layout.header_haspickup, R.layout.item_haspickup);
        // Each day adds one header plus its parcels: 1+2, 1+0 and 1+3 give 8 positions.
        assertEquals(8, adapter.getCount());
        int[] sections = {0, 0, 0, 1, 2, 2, 2, 2};
        // -1 marks a header; position 3 is the header of the empty day, followed directly by the
        // next day's header at position 4.
        int[] rows = {-1, 0, 1, -1, -1, 0, 1, 2};
        for (int position = 0; position < 8; position++) {
            assertEquals(sections[position], adapter.getSectionForPosition(position));
            assertEquals(rows[position], adapter.getPositionInSectionForPosition(position));
            assertEquals(rows[position] == -1, adapter.isSectionHeader(position));
        }
        // A header has no item, and item ids count parcel rows only: position 7 is the fifth
        // parcel, so its id is 4.
        assertNull(adapter.getItem(3));
        assertEquals(4L, adapter.getItemId(7));
        // Headers are disabled as list items.
        assertFalse(adapter.isEnabled(4));
    }
}
