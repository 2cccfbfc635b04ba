/*
 * Loads and saves a camera's Wi-Fi settings through the native caller, with the answers arriving
 * as EventBus bundles. getWifiParams sends a request for the bound camera and arms the base
 * timeout. onMsgCallBack cancels that timeout, fills the shared wifiBean from the reply and hands
 * it to the view. setWifiParams later edits that same wifiBean and sends it back, so it depends on
 * the reply having arrived first. Camera state events update the online state of the bound
 * CameraBean.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.WifiBean;
import com.rt.presenter.view.NetWorkLanSetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetWorkLanSetPresneter extends BasePresenter<NetWorkLanSetView> {

    /**
     * The camera that requests go to and that state events are matched against; getWifiParams logs
     * and sends nothing while it is null.
     */
    CameraBean bean;


    /**
     * A single WifiBean for the presenter's whole life: each wifi-parameter reply overwrites it
     * and setWifiParams edits it in place.
     */
    WifiBean wifiBean;
    /**
     * Auth type codes compared with wifiBean's authtype: NO and WEP decide where the password
     * goes, and WPA_PSK_AES is the highest code ever sent to the device.
     */
    private final int NO = 0;
    private final int WEP = 1;
    private final int WPA_PSK_AES = 2;
    private final int WPA_PSK_TKIP = 3;
    private final int WPA2_PSK_AES = 4;
    private final int WPA2_PSK_TKIP = 5;

    public NetWorkLanSetPresneter(NetWorkLanSetView view) {
        super(view);
        // This registration pairs with the unregister in dettach; until then EventBus keeps
        // delivering bundles to this presenter.
        EventBus.getDefault().register(this);

        wifiBean = new WifiBean();
    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    public void getWifiParams() {
        if (bean == null) {
            Log.e("test", "bean== nlll");
        } else {
            // The timeout is armed before the request and cancelled when the matching wifi reply
            // arrives.
            setTimeOut();
            // 67: request the wifi parameters
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 67);
        }
    }


    /**
     * EventBus delivers on the Android main thread, so view callbacks here run on the UI thread;
     * missing int keys read as 0 and missing strings as null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle) {
        String callBackType = bundle.getString("CallBackType");
        boolean isSucces = false;
        if (callBackType == null) {
            Log.d("test", "MainPreenter msgCallBack");
        } else if (callBackType.equals("call_back_type_param_wifi")) {

            cancleTimeout();
            String deviceId = bundle.getString("did");
            wifiBean.setDid(deviceId);
            wifiBean.setEnable(bundle.getInt("enable"));
            wifiBean.setSsid(bundle.getString("ssid"));
            wifiBean.setChannel(bundle.getInt("channel"));
            // Mode, encryption, key format, default key and the key bit widths are fixed at 0
            // instead of being read from the reply, so setWifiParams sends them back as 0.
            wifiBean.setMode(0);
            wifiBean.setAuthtype(bundle.getInt("authtype"));
            wifiBean.setEncryp(0);
            wifiBean.setKeyformat(0);
            wifiBean.setDefkey(0);
            wifiBean.setKey1(bundle.getString("key1"));
            wifiBean.setKey2(bundle.getString("key2"));
            wifiBean.setKey3(bundle.getString("key3"));
            wifiBean.setKey4(bundle.getString("key4"));
            wifiBean.setKey1_bits(0);
            wifiBean.setKey2_bits(0);
            wifiBean.setKey3_bits(0);
            wifiBean.setKey4_bits(0);
            wifiBean.setWpa_psk(bundle.getString("wpa_psk"));
            Log.d("test", wifiBean.toString());
            mView.getWifiParamsCallBack(wifiBean);
        } else if (callBackType.equals("call_back_set_wifi")) {
            String deviceId = bundle.getString("did");
            int res = bundle.getInt("status");
            // Only status 1 counts as success; any other value, including a missing status read as
            // 0, reports failure.
            if (res == 1) {
                isSucces = true;
            }
            mView.setWifiParamsCallBack(isSucces);
        } else if (callBackType.contains("call_back_type_camera_state")) {

            int type = bundle.getInt("type");
            String deviceId = bundle.getString("did");
            int state = bundle.getInt("state");
            // Only a change for the bound camera reaches the view, and storing the new state drops
            // repeats: with stored state 1, an event with state 0 stores 0 and notifies the view,
            // and a second 0 is ignored.
            if (this.bean.getStrDeviceID().equals(deviceId) && this.bean.getOnLineState() != state) {
                this.bean.setOnLineState(state);
                mView.cameraOffLineCallBack(state);
            }
        }
    }

    /**
     * Puts the password into the field that matches the stored auth type, sets the SSID and sends
     * the whole wifiBean. The returned int is the native call's result; the device's answer comes
     * later as call_back_set_wifi. did, enable and channel come from the last wifi reply, so that
     * reply should have arrived first.
     */
    public int setWifiParams(String ssid,String pwd) {
        // With no authentication, pwd is ignored and both the WPA key and the first WEP key are
        // blanked.
        if (wifiBean.getAuthtype() == NO){
            wifiBean.setWpa_psk("");
            wifiBean.setKey1("");
        }else if (wifiBean.getAuthtype() == WEP){
            wifiBean.setKey1(pwd);
        }else {
            wifiBean.setWpa_psk(pwd);
        }
        wifiBean.setSsid(ssid);
        // every auth type above WPA_PSK_AES (2) is sent to the device as WPA_PSK_AES
        int authType = wifiBean.getAuthtype();
        if (authType > WPA_PSK_AES){
            authType = WPA_PSK_AES;
        }
        Log.d("test", "wifiBean=" + wifiBean.toString());
        return RTNativeCaller.RTWifiSetting(wifiBean.getDid(), wifiBean.getEnable(),
                wifiBean.getSsid(),
                wifiBean.getChannel(),
                wifiBean.getMode(),
                authType,
                wifiBean.getEncryp(),
                wifiBean.getKeyformat(),
                wifiBean.getDefkey(),
                wifiBean.getKey1(),
                wifiBean.getKey2(),
                wifiBean.getKey3(),
                wifiBean.getKey4(),
                wifiBean.getKey1_bits(),
                wifiBean.getKey2_bits(),
                wifiBean.getKey3_bits(),
                wifiBean.getKey4_bits(),
                wifiBean.getWpa_psk());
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
        EventBus.getDefault().unregister(this);
    }

}
