/*
 * Forwards the device angle reported by OrientationEventListener to an optional listener. Like any
 * OrientationEventListener, it reports only after enable() and gives ORIENTATION_UNKNOWN when the
 * device lies flat.
 */
package com.vn.belvalio.guitar.modules;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {

    private OnOrientationChangeListener onOrientationChangeListener;

    public void setOnOrientationChangeListener(OnOrientationChangeListener onOrientationChangeListener) {
        this.onOrientationChangeListener = onOrientationChangeListener;
    }

    public OrientationDetector(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int degree) {
        if (onOrientationChangeListener != null) {
            onOrientationChangeListener.onOrientationChanged(degree);
        }
    }


    public interface OnOrientationChangeListener {
        public void onOrientationChanged(int degree);
    }
}
