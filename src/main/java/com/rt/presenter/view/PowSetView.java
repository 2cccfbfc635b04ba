/*
 * The camera's parameter record and changes to its online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.CameraParamsBean;

public interface PowSetView extends BaseView {
    void getCameraParamCallBack(CameraParamsBean bean);

    void cameraOffLineCallBack(int state);
}
