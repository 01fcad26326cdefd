package com.lanvirel.firetext.Utils;

import android.view.MotionEvent;

/**
 * What the gesture detectors share: the previous and current touch event of one gesture. Each
 * move with as many fingers down as the last event, and at least the detector's minimum, is
 * handed to onMoveStep; a finger going down or up starts the comparison afresh.
 */
public abstract class BaseGestureDetector {
    protected MotionEvent mPrevEvent, mCurrEvent;
    private final int mMinPointers;

    protected BaseGestureDetector(int minPointers) {
        mMinPointers = minPointers;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up or cancel ends the gesture. Clearing mPrevEvent means a move cannot be reported until
        // a new event has set a base.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPrevEvent = null;
            return true;
        }
        // A copy is kept because the framework may recycle the event it passed in once dispatch
        // returns.
        MotionEvent current = MotionEvent.obtain(event);
        // The counts must match because after a finger goes up the indices shift. The first move
        // after that only resets the base, and nothing is reported.
        if (action == MotionEvent.ACTION_MOVE && mPrevEvent != null
                && mPrevEvent.getPointerCount() == event.getPointerCount()
                && event.getPointerCount() >= mMinPointers) {
            mCurrEvent = current;
            onMoveStep();
        }
        // Every event, reported or not, becomes the base for the next step.
        mPrevEvent = current;
        return true;
    }

    /** Called for each step of the gesture, with mPrevEvent and mCurrEvent set. */
    protected abstract void onMoveStep();

    /** The average of the fingers' positions in the event: x, then y. */
    protected static float[] focus(MotionEvent event) {
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Every MotionEvent carries at least one pointer, so count is never zero here.
        return new float[]{x / count, y / count};
    }
}
