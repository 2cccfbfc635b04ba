/*
 * SD recording parameters, plus whether motion and timed recording are enabled, each as an int
 * flag.
 */
package com.rt.presenter.view;

import com.rt.other.bean.SDRecordParamBean;

public interface TFCardRecSetView extends BaseView {
    void getTFCardParamsCallBack(SDRecordParamBean bean);

    void getTFCardRecModeCallback(String did, int motionRecEnable, int timeRecEnable);
}
