package com.lanvirel.firetext.Utils;

import android.content.Context;
import android.graphics.PointF;

/** Reports the shift of the fingers' focus while one or more fingers move. */
public class MoveGestureDetector extends BaseGestureDetector {
    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        // One finger is enough to move.
        super(1);
        mListener = listener;
    }

    @Override
    protected void onMoveStep() {
        float[] prev = focus(mPrevEvent), curr = focus(mCurrEvent);
        // Example: the focus goes from (100, 100) to (130, 140), so the delta is (30, 40).
        mFocusDelta.set(curr[0] - prev[0], curr[1] - prev[1]);
        mListener.onMove(this);
    }

    /** The shift of the focus since the last event. */
    public PointF getFocusDelta() {
        // The same PointF is reused on every step, so a listener that keeps the value must copy
        // it.
        return mFocusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
