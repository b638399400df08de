/*
 * Static view helpers: a short toast, and a ListView height fix that measures every row the
 * adapter builds and adds the dividers between rows.
 */
package com.selvibex.communityexpress.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class DisplayUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives a ListView that sits inside a ScrollView the height of all its rows, so that it shows
     * every row instead of one.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, only so that it can be measured.
            View item = adapter.getView(i, null, listView);
            ViewGroup.LayoutParams itemParams = item.getLayoutParams();
            // A spec of 0 is UNSPECIFIED, so the width is unconstrained. The height is EXACTLY the
            // row's fixed layout height when it has one; otherwise a wrap_content or match_parent
            // row (a negative height) measures to its content.
            item.measure(0, itemParams != null && itemParams.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(itemParams.height, View.MeasureSpec.EXACTLY) : 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 40 px with a 2 px divider give 120 + 2 * 2 =
        // 124. The max keeps an empty list at 0 instead of subtracting one divider.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
