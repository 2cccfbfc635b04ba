package com.rt.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rt.presenter.view.BaseView;

/**
 * Holds the view, a main-thread handler and a request timeout: setTimeOut arms it, a reply
 * cancels it with cancleTimeout, and if none comes in time the view's timeOutCallBack runs.
 */
public abstract class BasePresenter<V extends BaseView> {
    static final long TIME_OUT = 10 * 1000;
    protected V mView;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the view has gone, so pending work stops.
     */
    protected boolean isStop = false;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.timeOutCallBack();
            }
        }
    };

    public BasePresenter(V view) {
        mView = view;
    }

    public abstract void onStart();

    public abstract void onStop();

    public void setTimeOut() {
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, TIME_OUT);
    }

    public void cancleTimeout() {
        handler.removeCallbacks(timeOutRunnable);
    }

    public void dettach() {
        isStop = true;
        handler.removeCallbacksAndMessages(null);
        mView = null;
    }
}
