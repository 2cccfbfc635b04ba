/*
 * The camera's date and time settings and its online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.DateBean;

public interface TimeSetView extends BaseView {
    void getTimeParamsCallBack(DateBean bean);

    void cameraOffLineCallBack(int state);
}
