/*
 * Fetches a camera's network settings (address, netmask, gateway, two DNS servers, DHCP flag, port
 * and RTSP port) and shows them in the view. getNetWorkParam sends the request and arms the base
 * timeout. The EventBus handler cancels the timeout on the matching reply, packs the values into a
 * new NetWorkBean and passes it to the view. Camera state events update the bound CameraBean.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.NetWorkBean;
import com.rt.presenter.view.NetWorkWireLessSetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetWorkWireLessSetPresenter extends BasePresenter<NetWorkWireLessSetView> {

    /**
     * The bound camera; it must be set before getNetWorkParam, which otherwise logs and sends
     * nothing, and before any camera state event arrives.
     */
    CameraBean bean;

    public NetWorkWireLessSetPresenter(NetWorkWireLessSetView view) {
        super(view);
        // Stays registered until dettach unregisters it.
        EventBus.getDefault().register(this);
    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    public void getNetWorkParam(){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            Log.d("test","getNetWorkParam");
            setTimeOut();
            // 65: request the network parameters
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 65);
        }
    }


    /**
     * Delivered on the main thread; absent int keys read as 0 and absent strings as null, and both
     * flow unchanged into NetWorkBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        String callBackType = bundle.getString("CallBackType");
        if(callBackType == null){
            Log.d("test","NetWorkWireLessSetPresenter msgCallBack");
        } else if(callBackType.equals("call_back_type_param_network")) {
            cancleTimeout();
            String deviceId= bundle.getString("did");
            String ipaddr = bundle.getString("ipaddr");
            String netmask = bundle.getString("netmask");
            String gateway = bundle.getString("gateway");
            String dns1 = bundle.getString("dns1");
            String dns2 = bundle.getString("dns2");
            int dhcp = bundle.getInt("dhcp");
            int port = bundle.getInt("port");
            int rtspPort = bundle.getInt("rtspport");
            // A fresh bean is built for each reply and handed on without being kept by the
            // presenter.
            NetWorkBean netWorkBean = new NetWorkBean(ipaddr,netmask,gateway,dns1,dns2,dhcp,port,rtspPort);
            mView.getNetWorkCallBack(netWorkBean);
        } else if (callBackType.contains("call_back_type_camera_state")) {

            int type = bundle.getInt("type");
            String deviceId = bundle.getString("did");
            int state = bundle.getInt("state");
            // Forwarded only for the bound camera and only when the state differs; storing the new
            // state drops repeated events.
            if (this.bean.getStrDeviceID().equals(deviceId) && this.bean.getOnLineState() != state){
                this.bean.setOnLineState(state);
                mView.cameraOffLineCallBack(state);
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
        // After this, EventBus delivers no more replies to this presenter.
        EventBus.getDefault().unregister(this);
    }
}
