/*
 * Network screen callbacks: network settings, Wi-Fi settings, one scanned access point per call,
 * the save result and online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.NetWorkBean;
import com.rt.other.bean.WifiBean;
import com.rt.other.bean.WifiScanBean;

public interface NetWorkConfigView extends BaseView {
    void getNetWorkCallBack(NetWorkBean bean);

    void getWifiParamsCallBack(WifiBean bean);

    void getWifiListCallBack(WifiScanBean bean);

    void setWifiParamsCallBack(boolean isSuccess);

    void cameraOffLineCallBack(int state);
}
