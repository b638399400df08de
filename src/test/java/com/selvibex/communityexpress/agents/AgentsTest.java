/*
 * Exercises the nearby-agents page (page 2 of the main screen) and the common-agent screen against
 * the test backend. The helpers wait for the nearby list to reach an expected size, and start a
 * search by typing into the field and tapping the search button. The tests cover text search and
 * closing it, the failure when the network stops, and adding a common agent before and after
 * login. They also cover the agent detail screen and choosing or clearing the default agent, which
 * is read back from the local database.
 */
package com.selvibex.communityexpress.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.AgentDetailActivity;
import com.selvibex.communityexpress.activity.CommonAgentActivity;
import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.db.DBManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AgentsTest extends AppTestCase {

    /**
     * Waits until the adapter holds exactly count agents and at least one row is laid out, so a
     * getChildAt call right after it finds real views.
     */
    private static ListView nearbyList(View nearby, int count) {
        ListView list = nearby.findViewById(R.id.lv_agent);
        waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static void search(View nearby, String text) {
        ((EditText) nearby.findViewById(R.id.et_search)).setText(text);
        nearby.findViewById(R.id.ll_search).performClick();
    }

    @Test
    public void nearbyAgentsAreSearchedByTextAndTheSearchCloses() throws Exception {
        View nearby = page(startMain(), 2);
        ListView list = nearbyList(nearby, 5);
        // The padded text still yields two matches.
        search(nearby, " 海淀 ");
        nearbyList(nearby, 2);
        assertEquals("中关村快递驿站", text(list.getChildAt(0), R.id.tv_agent_name));
        search(nearby, "望京西路");
        nearbyList(nearby, 1);
        // A pull while a search shows only stops the spinner.
        SwipeRefreshLayout swipe = nearby.findViewById(R.id.swipe_refresh_continer);
        // The refresh listener sits in SwipeRefreshLayout's private mListener field, so reflection
        // reads it and onRefresh is called directly, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
        search(nearby, "");
        // An empty search is refused at once with a prompt toast, so no waiting is needed.
        assertEquals("请输入要查找的内容", ShadowToast.getTextOfLatestToast());
        search(nearby, "nowhere");
        waitForToast("沒有搜到您想要的");
        // settle lets the emptied adapter reach the layout before both the item count and the row
        // count are checked to be zero.
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
        nearby.findViewById(R.id.ll_close_search).performClick();
        nearbyList(nearby, 5);
        assertEquals("", text(nearby, R.id.et_search));
        assertEquals(View.GONE, nearby.findViewById(R.id.ll_close_search).getVisibility());

        // With the network stopped, the search fails with the request-failure toast and the list
        // is left without rows.
        network.stop();
        search(nearby, "海淀");
        waitForToast("网络请求失败");
        settle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void addingACommonAgentNeedsALoginAndHappensOnce() throws Exception {
        View nearby = page(startMain(), 2);
        // The add button belongs to the second laid-out row; the same view is clicked again after
        // login.
        View add = nearbyList(nearby, 5).getChildAt(1).findViewById(R.id.btn_add_common_agent);
        add.performClick();
        assertEquals("请先登录再添加常用代理点", ShadowToast.getTextOfLatestToast());
        logIn();
        add.performClick();
        waitForToast("添加常用代理点成功");
        add.performClick();
        waitForToast("该代理点已经是你的常用代理点");
        // Two common agents come back for user 1: the one just added and one the backend already
        // held, so the repeated add stored nothing.
        assertEquals(2, api("Nearby/select", "uId", "1").getJSONArray("result").length());
    }

    @Test
    public void agentDetailShowsItsFourFields() {
        View nearby = page(startMain(), 2);
        nearbyList(nearby, 5).getChildAt(2).findViewById(R.id.ll_detail).performClick();
        View screen = next(AgentDetailActivity.class).getWindow().getDecorView();
        assertEquals("和平里代理点", text(screen, R.id.tv_agent_name));
        assertEquals("东城区和平里东街8号", text(screen, R.id.tv_agent_address));
        assertEquals("赵六", text(screen, R.id.tv_agent_true_name));
        assertEquals("13934567890", text(screen, R.id.tv_agent_tel));
    }

    @Test
    public void choosingACommonAgentTogglesTheDefaultAgent() throws Exception {
        logIn();
        // Adding agent 4 through the API gives the common-agent list exactly two rows.
        api("Nearby/Add", "uId", "1", "aId", "4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        page(main, 3).findViewById(R.id.ll_daili).performClick();
        CommonAgentActivity agents = next(CommonAgentActivity.class);
        ListView list = agents.findViewById(R.id.lv_common_agent);
        waitFor(() -> list.getChildCount() == 2);
        DBManager db = DBManager.getInStance(RuntimeEnvironment.getApplication());
        list.getChildAt(0).findViewById(R.id.cb_choose_default_agent).performClick();
        assertEquals("选择阳光花园代理点为默认代理点", ShadowToast.getTextOfLatestToast());
        assertEquals("1", db.getDefaultAgent().getaId());
        // Either the row's checkbox or the ll_checkbox area around it selects that row; tapping
        // the checkbox of the current default again clears it and leaves the id -1.
        list.getChildAt(1).findViewById(R.id.ll_checkbox).performClick();
        assertEquals("4", db.getDefaultAgent().getaId());
        assertEquals("中关村快递驿站", db.getDefaultAgent().getaName());
        list.getChildAt(1).findViewById(R.id.cb_choose_default_agent).performClick();
        assertEquals("-1", db.getDefaultAgent().getaId());

        agents.findViewById(R.id.ll_adddaili).performClick();
        Intent back = shadowOf(agents).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the started intent to the existing MainActivity switches its pager to page 2,
        // the nearby-agents page.
        controller.newIntent(back);
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
