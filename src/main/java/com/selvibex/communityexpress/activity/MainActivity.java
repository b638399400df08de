/*
 * Hosts four fragments in a swipeable ViewPager, with a bottom bar of four tabs that stays in step
 * with it. A tab click only moves the pager. The pager's page-change listener then repaints the
 * bar, so the highlight follows both clicks and swipes. An "index" extra from the launching or
 * newly delivered intent picks the page. The activity also hides the soft keyboard when a touch
 * lands outside a focused EditText, needs two back presses within two seconds to finish, and
 * clears all JPush notifications on every resume.
 */
package com.selvibex.communityexpress.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.adapter.ViewPagerAdapter;
import com.selvibex.communityexpress.fragment.HomeFragment;
import com.selvibex.communityexpress.fragment.MyFragment;
import com.selvibex.communityexpress.fragment.NearByFragment;
import com.selvibex.communityexpress.fragment.PickUpFragment;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MainActivity extends FragmentActivity {

    private ViewPager viewPager;
    private LinearLayout ll_bootom_delivery, ll_bottom_nearby, ll_bottom_my;
    private RelativeLayout ll_bootom_pick_up;
    private List<Fragment> fragmentList;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Looked up inside the pick-up tab layout and declared public, so code outside this class can
     * reach it.
     */
    public ImageView iv_hasNotRead_bottom;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as more than two seconds after the previous one.
     */
    private long mExitTime;// 按返回键标记时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        initView();
        // Only an index of 1 is applied here. Any other value, including the default 0, leaves the
        // pager on its first page, whereas onNewIntent applies whatever index arrives.
        if (intent.getIntExtra("index", 0) == 1) {
            viewPager.setCurrentItem(intent.getIntExtra("index", 0));
        }
        Log.e("UID是:", UserSharePreferencs.getInstance(this).getUID());

    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ll_bootom_delivery = (LinearLayout) findViewById(R.id.ll_bootom_delivery);
        ll_bootom_pick_up = (RelativeLayout) findViewById(R.id.ll_bootom_pick_up);
        ll_bottom_nearby = (LinearLayout) findViewById(R.id.ll_bottom_nearby);
        ll_bottom_my = (LinearLayout) findViewById(R.id.ll_bottom_my);
        iv_hasNotRead_bottom = (ImageView) ll_bootom_pick_up.findViewById(R.id.iv_hasNotRead_bottom);

        BottomLayoutListener bottomLayoutListener = new BottomLayoutListener();
        ll_bootom_delivery.setOnClickListener(bottomLayoutListener);
        ll_bootom_pick_up.setOnClickListener(bottomLayoutListener);
        ll_bottom_nearby.setOnClickListener(bottomLayoutListener);
        ll_bottom_my.setOnClickListener(bottomLayoutListener);

        // The order of this list fixes the page positions: 0 HomeFragment, 1 PickUpFragment, 2
        // NearByFragment, 3 MyFragment. The ids in BottomLayoutListener and the cases in
        // onPageSelected depend on this order.
        fragmentList = new ArrayList<Fragment>();

        fragmentList.add(new HomeFragment());
        fragmentList.add(new PickUpFragment());
        fragmentList.add(new NearByFragment());
        fragmentList.add(new MyFragment());

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is first painted white, then only the tab for the new position is
                // highlighted, so one tab is colored after each page change.
                resetBottomBackground();
                switch (position) {
                    case 0:
                        ll_bootom_delivery.setBackgroundColor(Color.parseColor("#16cbff"));
                        break;

                    case 1:
                        ll_bootom_pick_up.setBackgroundColor(Color.parseColor("#16cbff"));
                        break;

                    case 2:
                        ll_bottom_nearby.setBackgroundColor(Color.parseColor("#16cbff"));
                        break;

                    case 3:
                        ll_bottom_my.setBackgroundColor(Color.parseColor("#16cbff"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void resetBottomBackground() {
                ll_bootom_delivery.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_bootom_pick_up.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_bottom_my.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ll_bottom_nearby.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        });
    }


    /**
     * Shared by all four tab layouts. It switches on the clicked view's id and moves the pager
     * with a smooth scroll, leaving the highlight to onPageSelected, except for the first tab,
     * which also paints itself.
     */
    class BottomLayoutListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_bootom_delivery:
                    viewPager.setCurrentItem(0, true);
                    ll_bootom_delivery.setBackgroundColor(Color.parseColor("#16cbff"));
                    break;

                case R.id.ll_bootom_pick_up:
                    viewPager.setCurrentItem(1, true);
                    break;

                case R.id.ll_bottom_nearby:
                    viewPager.setCurrentItem(2, true);
                    break;


                case R.id.ll_bottom_my:
                    viewPager.setCurrentItem(3, true);
                    break;
            }
        }

    }

    /**
     * 双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with mExitTime at 0 the difference is far above 2000, so the toast shows
            // and the time is stored. A second press 1500 ms later finishes the activity, while
            // one 2500 ms later shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();// 如果两秒后重新记时
            } else {
                finish();// 点两次在两秒内，退出
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down decides whether to hide the keyboard. The event still goes through
        // normal dispatch, so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
// 获取当前获得焦点的view
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window's view tree first and fall back to onTouchEvent only
            // when nothing consumed them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    // 判断点击位置是否在当前输入框之外
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies strictly
        // outside its rectangle, built from its window position and size. Example: an EditText at
        // (100, 200) sized 300x50 keeps the keyboard for 100 < x < 400 and 200 < y < 250; a touch
        // exactly on an edge counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
// 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //关闭通知栏
        closeNotification();

    }


    private void closeNotification()
    {
        // Called from every onResume, so notifications are cleared each time this screen returns
        // to the foreground.
        JPushInterface.clearAllNotifications(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an intent is delivered to an already existing instance. A missing extra
        // selects page 0.
        viewPager.setCurrentItem(intent.getIntExtra("index", 0));
    }

}
