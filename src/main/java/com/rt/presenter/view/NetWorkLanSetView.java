/*
 * Wi-Fi settings read from the camera, whether saving them worked, and online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.WifiBean;

public interface NetWorkLanSetView extends BaseView {
    void getWifiParamsCallBack(WifiBean bean);

    void setWifiParamsCallBack(boolean isSuccess);

    void cameraOffLineCallBack(int state);
}
