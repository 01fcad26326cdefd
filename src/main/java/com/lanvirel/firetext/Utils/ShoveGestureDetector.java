package com.lanvirel.firetext.Utils;

import android.content.Context;

/** Reports the vertical shift of two fingers that move up or down together. */
public class ShoveGestureDetector extends BaseGestureDetector {
    private final SimpleOnShoveGestureListener mListener;
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        super(2);
        mListener = listener;
    }

    @Override
    protected void onMoveStep() {
        float first = mCurrEvent.getY(0) - mPrevEvent.getY(0);
        float second = mCurrEvent.getY(1) - mPrevEvent.getY(1);
        // The product is positive only when both fingers moved the same way and neither stood
        // still. Otherwise nothing is reported and the last delta is kept.
        if (first * second > 0) {
            // Example: shifts of 6 and 10 give 8.
            mShovePixelsDelta = (first + second) / 2;
            mListener.onShove(this);
        }
    }

    /** The vertical shift of the two fingers since the last event. */
    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
