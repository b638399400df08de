/*
 * Listens to its own scrolling. On each scroll it asks the adapter for the header view of the
 * section holding the first visible row, handing back the previous header as the old view. It then
 * measures and lays that header out by hand at the list's width and works out how far the next
 * section's header pushes it up. dispatchDraw then paints the header over the rows at that offset.
 */
package com.selvibex.communityexpress.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvibex.communityexpress.adapter.SectionedBaseAdapter;

/**
 * A ListView of a SectionedBaseAdapter that keeps the header of the section at the top pinned
 * there while that section's rows scroll under it; the next section's header pushes it up as it
 * arrives.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private SectionedBaseAdapter sectionedAdapter;
    /**
     * The header drawn over the top of the list, or null when there is none.
     */
    private View pinnedHeader;
    /**
     * Vertical shift of the pinned header, 0 or negative; it is set on each scroll and read by
     * dispatchDraw.
     */
    private int headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Pinning depends on this listener; a later setOnScrollListener call replaces it, since a
        // ListView keeps one listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter turns pinning off. The old header is dropped so a header from the
        // previous adapter is not handed back.
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions at or past the adapter's count have no section, so nothing is pinned.
        if (sectionedAdapter == null || firstVisibleItem >= sectionedAdapter.getCount()) {
            pinnedHeader = null;
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
        // Height is the header's fixed layout height when positive, otherwise whatever it asks
        // for; width is always the list's.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        }
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        // The header is not a child of the list, so nothing else lays it out. It stays at 0,0 and
        // moves only by the translate in dispatchDraw.
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        headerOffset = 0;
        // getChildAt(1) is the row under the top one. If it is the next section's header and its
        // top is above the pinned header's bottom, the pinned one rises by the overlap: a 48 px
        // header with the next header's top at 30 gives an offset of -18.
        View next = getChildAt(1);
        if (next != null && sectionedAdapter.isSectionHeader(firstVisibleItem + 1)
                && next.getTop() < pinnedHeader.getMeasuredHeight()) {
            headerOffset = next.getTop() - pinnedHeader.getMeasuredHeight();
        }
        // Redraws so dispatchDraw paints the header at its new offset.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the header covers them.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            canvas.save();
            canvas.translate(0, headerOffset);
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }
}
