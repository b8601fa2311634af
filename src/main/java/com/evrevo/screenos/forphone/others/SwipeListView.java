/*
 * Tracks where each touch went down. On a move that is mostly horizontal and past the touch slop,
 * it acts on the row under that down point. A leftward move reveals that row's btn_remove, and a
 * rightward move hides btn_remove in every visible row. When setSwipeOpenOnLongPress(true) has
 * been called, a long press opens a row the same way. openItem first hides every other row's
 * control, so at most one visible row shows it. Every row layout must contain a btn_remove view.
 */
package com.evrevo.screenos.forphone.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrevo.screenos.forphone.R;

/**
 * A ListView whose rows open on a swipe to the left, showing the row's R.id.btn_remove control.
 * A swipe to the right closes them.
 */
public class SwipeListView extends ListView {

    private boolean swipeOpenOnLongPress;
    private float downX, downY;
    /**
     * Pixels a finger may drift before the movement counts as a swipe; the platform scales it for
     * screen density.
     */
    private int touchSlop;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (swipeOpenOnLongPress) {
                    openItem(view);
                }
                // Returning true consumes the long press; false leaves it unhandled, as if no
                // listener acted.
                return swipeOpenOnLongPress;
            }
        });
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).findViewById(R.id.btn_remove).setVisibility(View.GONE);
        }
    }

    private void openItem(View row) {
        closeOpenedItems();
        row.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into a child index. For example, position 7 with first visible 5
            // gives child 2. Off any row the index is out of range and getChildAt returns null.
            View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            // The horizontal move must beat both the slop and the vertical drift. With a slop of
            // 16, going from x 200 to x 50 with no vertical change gives dx -150, which opens the
            // row.
            if (row != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                if (dx < 0) {
                    openItem(row);
                } else {
                    closeOpenedItems();
                }
                // A swipe is neither a tap nor a long press
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        // Every event still reaches ListView, so scrolling keeps working; a cancelled move makes
        // it drop the pending tap or long press.
        return super.onTouchEvent(ev);
    }
}
