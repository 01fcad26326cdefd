package com.lanvirel.firetext.Utils;

import android.content.Context;
import android.view.MotionEvent;

/** Reports the turn of the line between the first two fingers. */
public class RotateGestureDetector extends BaseGestureDetector {
    private final SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        // A line needs two fingers. Any further fingers are ignored.
        super(2);
        mListener = listener;
    }

    @Override
    protected void onMoveStep() {
        // Example: from 170 to -170 the raw delta is -340, and the next line turns it into +20.
        float delta = angle(mCurrEvent) - angle(mPrevEvent);
        // the short way round, across the jump from 180 to -180
        mRotationDegreesDelta = delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta;
        mListener.onRotate(this);
    }

    /** The angle of the line from the first finger to the second, counter-clockwise on screen. */
    private static float angle(MotionEvent event) {
        // Screen y grows downward, so y is subtracted first to make counter-clockwise positive. A
        // second finger to the right gives 0, and one straight above gives 90.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
    }

    /** The change of the angle since the last event, in degrees; counter-clockwise is positive. */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
