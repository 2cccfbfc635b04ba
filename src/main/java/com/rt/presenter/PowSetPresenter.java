/*
 * Reads a camera's image parameters and sends a powHz control value. onStart requests the camera
 * parameters as soon as the presenter starts and arms the base timeout. The EventBus handler
 * cancels the timeout on the reply and packs the values into a CameraParamsBean for the view.
 * setPowHz sends its command directly, and no reply to it is handled here.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.CameraParamsBean;
import com.rt.presenter.view.PowSetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowSetPresenter extends BasePresenter<PowSetView> {

    /**
     * The bound camera; onStart logs and sends nothing while it is null.
     */
    CameraBean bean;

    public PowSetPresenter(PowSetView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    @Override
    public void onStart() {
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            // Armed before the request and cancelled by the call_back_type_param_camera reply.
            setTimeOut();
            // 2: request the camera parameters
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 2);
        }
    }


    /**
     * Runs on the main thread; int keys missing from the bundle arrive as 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        String callBackType = bundle.getString("CallBackType");
        if(callBackType == null){
            Log.d("test","MainPreenter msgCallBack");
        } else if(callBackType.equals("call_back_type_param_camera")) {

            cancleTimeout();
            String deviceId = bundle.getString("did");
            int resolution = bundle.getInt("resolution");
            int brightness = bundle.getInt("brightness");
            int contrast = bundle.getInt("contrast");
            int hue = bundle.getInt("hue");
            int saturation = bundle.getInt("saturation");
            int flip = bundle.getInt("flip");
            int mainFram = bundle.getInt("mainFram");
            int subFram = bundle.getInt("subFram");
            int mode = bundle.getInt("mode");
            // subFram is passed before mainFram; keep this order matched to the CameraParamsBean
            // constructor if either one changes.
            CameraParamsBean paramsBean = new CameraParamsBean(resolution,
                    brightness,contrast
                    ,hue
                    ,saturation
                    ,flip,
                    subFram,mainFram,mode
            );
            mView.getCameraParamCallBack(paramsBean);

        }else if (callBackType.contains("call_back_type_camera_state")) {

            int type = bundle.getInt("type");
            String deviceId = bundle.getString("did");
            int state = bundle.getInt("state");
            // Only a state change for the bound camera is stored and forwarded, so repeated events
            // are dropped.
            if (this.bean.getStrDeviceID().equals(deviceId) && this.bean.getOnLineState() != state){
                this.bean.setOnLineState(state);
                mView.cameraOffLineCallBack(state);
            }
        }
    }

    /**
     * Sends powHz as the value of control command 3 without arming a timeout; bean must already be
     * set, because its device id is read directly.
     */
    public void setPowHz(int powHz){
        Log.d("test","powHz = "+ powHz );
        RTNativeCaller.RTCameraControl(bean.getStrDeviceID(), 3,powHz);
    }


    @Override
    public void onStop() {

    }

    @Override
    public void dettach() {
        super.dettach();
        // Unregisters after the base detach so that no more bundles are delivered.
        EventBus.getDefault().unregister(this);
    }
}
