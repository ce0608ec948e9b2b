// Stand-in for SwipeActionView (me.thanel.swipeactionview, not served): a FrameLayout whose last
// child is the row that follows a horizontal drag, above action views laid out under it. A swipe
// left opens the row by the width of the action child with gravity end/right, a swipe right by the
// width of the one with gravity start/left; past a third of that width it opens and the listener is
// called, otherwise (or with no action on that side) it slides back.
package me.thanel.swipeactionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeActionView extends FrameLayout {

    private SwipeGestureListener swipeGestureListener;
    private final int touchSlop;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SwipeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeGestureListener(SwipeGestureListener swipeGestureListener) {
        this.swipeGestureListener = swipeGestureListener;
    }

    /** Puts the row back over its actions without sliding, after the given delay in milliseconds. */
    public void moveToOriginalPositionWithOutAnimation(long delay) {
        Runnable reset = new Runnable() {
            @Override
            public void run() {
                View row = getRow();
                if (row != null) {
                    row.animate().cancel();
                    row.setTranslationX(0);
                }
            }
        };
        if (delay > 0) {
            postDelayed(reset, delay);
        } else {
            reset.run();
        }
    }

    private View getRow() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the row may open to the right (positive) or left (negative): its action's width. */
    private float openDistance(boolean toRight) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (toRight && gravity == Gravity.LEFT) {
                return child.getWidth();
            }
            if (!toRight && gravity == Gravity.RIGHT) {
                return -child.getWidth();
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View row = getRow();
        if (row == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = row.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    disallowParentIntercept();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View row = getRow();
        if (row == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    disallowParentIntercept();
                }
                if (dragging) {
                    float right = openDistance(true), left = openDistance(false);
                    row.setTranslationX(Math.max(left, Math.min(right, startTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(row, event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** Keeps a scrolling parent (the list) from taking over a horizontal drag. */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void settle(View row, boolean released) {
        float position = row.getTranslationX();
        float target = 0;
        if (released && position != startTranslation) {
            boolean toRight = position > startTranslation;
            float open = openDistance(toRight);
            if (startTranslation == 0 && open != 0 && Math.abs(position) > Math.abs(open) / 3) {
                boolean keepOpen = swipeGestureListener == null
                        || (toRight ? swipeGestureListener.onSwipedRight(this) : swipeGestureListener.onSwipedLeft(this));
                target = keepOpen ? open : 0;
            }
        }
        row.animate().translationX(target).setDuration(200).start();
    }
}
