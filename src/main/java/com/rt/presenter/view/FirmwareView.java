/*
 * Delivers the camera's status record and changes to its online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.CameraStatusBean;

public interface FirmwareView extends BaseView {
    void getFirmwareParamsCallback(CameraStatusBean bean);

    void getCameraStateCallBack(String did, int state);
}
