/*
 * Asks the camera for its system parameters (request 13) and passes the version and SD card
 * figures from the reply to the view. A timeout is armed before the request and cancelled when the
 * reply arrives or the presenter detaches. State events for this camera are forwarded unless the
 * state is 0 or 2.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.CameraStatusBean;
import com.rt.presenter.view.FirmwareView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看固件版本的presenter
 */
public class FirmwarePresenter extends BasePresenter<FirmwareView> {
    /**
     * Camera queried, supplied through setBean.
     */
    CameraBean bean;

    public FirmwarePresenter(FirmwareView mView) {
        super(mView);
        EventBus.getDefault().register(this);
    }

    /**
     * 获取参数信息，固件版本号等
     */
    public void getFirmwareParams() {
        // Without a camera, nothing is sent and no timeout is armed.
        if (bean == null) {
            Log.e("test", "bean== nlll");
        } else {
            // The timeout is armed before the request, so a reply that comes back quickly still
            // finds it to cancel.
            setTimeOut();
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 13);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle) {
        String callBackType = bundle.getString("CallBackType");
        if (null == callBackType) {
            Log.d("test", "MainPreenter msgCallBack");
            return;
        } else if (callBackType.equals("call_back_type_param_camera_status")) {//获取当前的设备信息
            // Any status reply cancels the timeout before its fields are read.
            cancleTimeout();
            String did = bundle.getString("did");
            String sysver = bundle.getString("sysver");
            String devname = bundle.getString("devname");
            String devid = bundle.getString("devid");
            int alarmstatus = bundle.getInt("alarmstatus");
            int sdcardstatus = bundle.getInt("sdcardstatus");
            int sdcardtotalsize = bundle.getInt("sdcardtotalsize");
            int sdcardremainsize = bundle.getInt("sdcardremainsize");
            // The status values are packed into a new status object for the view. The camera field
            // is left unchanged.
            CameraStatusBean bean = new CameraStatusBean(sysver, devname, devid, alarmstatus, sdcardstatus, sdcardtotalsize, sdcardremainsize);
            mView.getFirmwareParamsCallback(bean);
        } else if (callBackType.contains("call_back_type_camera_state")) {
            String did = bundle.getString("did");
            int state = bundle.getInt("state");
            // Events for other cameras, or with state 0 or 2, are not passed on.
            if (bean != null && bean.getStrDeviceID().equals(did) && state != 2 && state != 0) {
                mView.getCameraStateCallBack(did, state);
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void dettach() {
        super.dettach();
        // A pending timeout is cancelled so it cannot fire after the screen is gone.
        cancleTimeout();
        EventBus.getDefault().unregister(this);
    }


    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }
}
