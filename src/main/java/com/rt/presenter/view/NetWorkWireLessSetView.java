/*
 * The camera's network settings and changes to its online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.NetWorkBean;

public interface NetWorkWireLessSetView extends BaseView {
    void getNetWorkCallBack(NetWorkBean bean);

    void cameraOffLineCallBack(int state);
}
