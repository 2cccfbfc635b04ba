/*
 * Reads and writes one camera's network and Wi-Fi settings through native calls. Replies arrive as
 * EventBus Bundles on the main thread and are turned into beans for the view. The target camera is
 * whatever setBean last stored, and most requests start the timeout from setTimeOut, which the
 * matching reply cancels. The Wi-Fi reply fills the shared wifiBean, whose device ID setWifiParams
 * later uses, so that reply must arrive before settings are written.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.NetWorkBean;
import com.rt.other.bean.WifiBean;
import com.rt.other.bean.WifiScanBean;
import com.rt.presenter.view.NetWorkConfigView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetWorkConfigPresenter extends BasePresenter<NetWorkConfigView> {
    /**
     * The Wi-Fi parameters reply fills this bean, and setWifiParams reuses it for the device ID.
     */
    WifiBean wifiBean;
    CameraBean bean;
    /**
     * Authentication type codes for setWifiParams; only NO changes behaviour here, forcing an
     * empty password.
     */
    private final int NO = 0;
    private final int WEP = 1;
    private final int WPA_PSK_AES = 2;
    private final int WPA_PSK_TKIP = 3;
    private final int WPA2_PSK_AES = 4;
    private final int WPA2_PSK_TKIP = 5;



    public NetWorkConfigPresenter(NetWorkConfigView netWorkConfigView) {
        super(netWorkConfigView);
        EventBus.getDefault().register(this);
        wifiBean = new WifiBean();

    }

    public void getNetWorkParam(){


        // If setBean has not set a camera, nothing is sent and only an error is logged.
        if (bean == null){
            Log.e("test","bean== nlll");
        }else
        {
            Log.d("test","getNetWorkParam");
            setTimeOut();
       RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 65);
        }
    }
    public void getWifiParams(){
        if (bean == null){
        Log.e("test","bean== nlll");
    }else
        RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 67);
    }

    public void getWifiList(){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else{
            setTimeOut();
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 20);
        }


    }

    /**
     * Returns the native call's result unchanged. For authtype NO the password is replaced by an
     * empty string. Apart from SSID, auth type and password, every field is sent as a fixed value.
     */
    public int setWifiParams(String strSsid,String pwd,int authtype){


        Log.d("etPwd","ssid111111=" + strSsid + " authType1111111111=" + authtype);
        if(authtype == NO){ //如果是没有加密的
            pwd = "";
        }
        Log.d("test","ssid=" + strSsid + " authType=" + authtype);
        return RTNativeCaller.RTWifiSetting(
                wifiBean.getDid(),
                1,
                strSsid,
                0,0, authtype,
                0,0,0,
                "","",
                "","",
                0,
                0,0,0,
                pwd);
    }


    /**
     * EventBus 传过来的消息
     * @param bundle 返回消息bundle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        String  callBackType = bundle.getString("CallBackType");
        // CallBackType selects the branch; a missing type is only logged and unknown types are
        // ignored.
        if(callBackType == null){
            Log.d("test","NetWorkWireLessSetPresenter msgCallBack");
        }
            else if(callBackType.equals("call_back_type_param_network")){
                // The network reply cancels the pending timeout and passes the addresses, DHCP
                // flag and ports to the view as one NetWorkBean.
                cancleTimeout();
                String ipaddr = bundle.getString("ipaddr");
                String netmask = bundle.getString("netmask");
                String gateway = bundle.getString("gateway");
                String dns1 = bundle.getString("dns1");
                String dns2 = bundle.getString("dns2");
                int dhcp = bundle.getInt("dhcp");
                int port = bundle.getInt("port");
                int rtspport = bundle.getInt("rtspport");
                NetWorkBean bean = new NetWorkBean(ipaddr, netmask, gateway, dns1, dns2, dhcp, port, rtspport);
                mView.getNetWorkCallBack(bean);
            }else if(callBackType.equals("call_back_type_param_wifi")){
                // Mode, encryption, key format, default key and key bit fields are set to 0
                // instead of being read from the Bundle; the other fields come from the reply.
                cancleTimeout();
                wifiBean.setDid(bundle.getString("did"));
                wifiBean.setEnable(bundle.getInt("enable"));
                wifiBean.setSsid(bundle.getString("ssid"));
                wifiBean.setChannel(bundle.getInt("channel"));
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

            }else if(callBackType.equals("call_back_set_wifi")){
                cancleTimeout();
                // Status 1 is reported as success and any other value as failure.
                int state = bundle.getInt("status");
                mView.setWifiParamsCallBack(state == 1);

            }else if(callBackType.contains("call_back_type_camera_state")){
                String did = bundle.getString("did");
                int state = bundle.getInt("state");
                // Requires setBean to have been called; the view is told only when this camera's
                // state actually changes.
                if(bean.getStrDeviceID().equals(did) && bean.getOnLineState() != state){
                    bean.setOnLineState(state);
                    mView.cameraOffLineCallBack(state);
                }

            }else if(callBackType.equals("call_back_type_wifi_scan")){
                cancleTimeout();
                String did = bundle.getString("did");
                String ssid = bundle.getString("ssid");
                String mac = bundle.getString("mac");
                int security = bundle.getInt("security");
                int dbm0 = bundle.getInt("dbm0");
                int dbm1 = bundle.getInt("dbm1");
                int mode = bundle.getInt("mode");
                int channel = bundle.getInt("channel");

                // Entries with an empty MAC are dropped; every other network is sent to the view
                // as its own WifiScanBean, one callback per event.
                if (mac.length() != 0){
                    WifiScanBean bean =  new WifiScanBean();

                    bean.setDid(did);
                    bean.setSsid(ssid);
                    bean.setChannel(channel);
                    bean.setSecurity(security);
                    bean.setDbm0(dbm0);
                    bean.setMac(mac);
                    bean.setMode(mode);
                    bean.setDbm1(dbm1);

                    Log.d("test","bean="+bean.toString());
                    mView.getWifiListCallBack(bean);
                }
            }


    }

    /**
     * These lifecycle hooks do nothing; requests are made only by explicit calls.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void dettach() {
        // Cancels the pending request's timeout, then stops bus delivery to this presenter.
        cancleTimeout();
        EventBus.getDefault().unregister(this);
    }



    public CameraBean getBean() {
        return bean;
    }

    /**
     * Sets the camera that every request and the state branch use; changing it does not re-request
     * anything.
     */
    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

}
