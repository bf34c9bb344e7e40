/*
 * Runs one integer action on the creating thread's message queue after a delay and hands it to a
 * listener. postDelay stores the action and posts this object as the Runnable, and run passes the
 * stored action on.
 */
package com.vn.belvalio.guitar.modules;

import android.os.Handler;

public class AppHandler implements Runnable{
    private Handler handler;
    private int action;
    private OnRunActionListener onRunActionListener;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so construct this on a thread
     * that has one, such as the main thread.
     */
    public AppHandler() {
        this.handler = new Handler();
    }

    public void setAction (int action) {
        this.action = action;
    }

    public void setOnRunActionListener(OnRunActionListener onRunActionListener) {
        this.onRunActionListener = onRunActionListener;
    }

    public void removeDelayAction () {
        handler.removeCallbacks(this);
    }

    public int getAction () {
        return action;
    }

    /**
     * Only one action is stored, so two posts before the first run fires both report the latest
     * action; removeDelayAction cancels every pending post of this object.
     */
    public void postDelay (int action, int delayTime) {
        this.action = action;
        handler.postDelayed(this, delayTime);
    }

    @Override
    public void run() {
        if (onRunActionListener != null) {
            onRunActionListener.onRunAction(action);
        }
    }

    public interface OnRunActionListener {
        void onRunAction (int action);
    }
}
