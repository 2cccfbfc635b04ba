package com.rt.presenter.view;

import android.content.Context;

/**
 * What every presenter needs of its view.
 */
public interface BaseView {
    Context getMyContext();

    /**
     * A request got no reply in time.
     */
    void timeOutCallBack();
}
