/*
 * Turns raw touch events on a view into three callbacks: a horizontal swipe either way, or a
 * single tap. onTouch hands each event to a GestureDetector, whose listener chooses the case and
 * calls one of the empty hooks for a subclass to override.
 */
package manager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A touch listener for a card: a horizontal swipe either way, or a single tap. */
public class SimpleGestureFilter implements View.OnTouchListener {

    /**
     * Both thresholds are exclusive. A swipe needs more than 100 px of horizontal travel and more
     * than 100 px/s of horizontal speed.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector mGestureDetector;

    public SimpleGestureFilter(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the view keeps
                // receiving the rest of the gesture. Without this, no tap or fling would be
                // reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                // Example: a drag from x=50 to x=250 with 30 px of vertical drift at 800 px/s
                // passes all three tests. diffX=200 is positive, so it counts as left-to-right.
                if (Math.abs(diffX) > Math.abs(e2.getY() - e1.getY()) && Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                    if (diffX > 0) {
                        onLeftToRightSwipe();
                    } else {
                        onRightToLeftSwipe();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    public void onLeftToRightSwipe() {
    }

    public void onRightToLeftSwipe() {
    }

    public void onTap() {
    }
}
