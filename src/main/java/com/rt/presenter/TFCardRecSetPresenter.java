/*
 * Reads a camera's SD card record schedule and record mode, sets the record mode and formats the
 * card. The two getters each send a request and arm the base timeout. The EventBus handler cancels
 * the timeout on the matching reply and passes the values to the view. setRecordState and
 * fromatSDCard send their commands immediately, and this presenter handles no reply for either
 * one.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.SDRecordParamBean;
import com.rt.presenter.view.TFCardRecSetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TFCardRecSetPresenter extends BasePresenter<TFCardRecSetView> {

    /**
     * The bound camera; the getters check it for null, while setRecordState and fromatSDCard read
     * it directly.
     */
    CameraBean bean;

    /**
     * Replaced by a new object on each schedule reply.
     */
    SDRecordParamBean sDRecordParamBean;

    public TFCardRecSetPresenter(TFCardRecSetView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    public void getTFCardParams(){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            setTimeOut();
            // 22: request the SD card record parameters
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 22);
        }
    }

    /**
     * Its reply, call_back_type_record_mode, cancels the timeout and passes the two enable flags
     * to the view.
     */
    public void getTFRecCardParams(){

        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            setTimeOut();
            // 81: request the record mode
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 81);
        }
    }

    /**
     * Sends both enable flags in one call; no timeout is armed for it.
     */
    public  void setRecordState(int motionEnable,int timeEnable){
        RTNativeCaller.RTSetRecordMode(bean.getStrDeviceID(),motionEnable,timeEnable);
    }

    public void fromatSDCard(){
        RTNativeCaller.RTFormatSD(bean.getStrDeviceID());
    }

    /**
     * Runs on the main thread; only the schedule and record-mode reply types are handled, and
     * every other type, camera state included, is ignored.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        String callBackType = bundle.getString("CallBackType");
        if (callBackType == null){
            Log.d("test","MainPreenter msgCallBack");
        }else if (callBackType.equals("call_back_type_record_Sch")){
            cancleTimeout();
            String deviceId = bundle.getString("did");
            int record_cover_enable = bundle.getInt("record_cover_enable");
            int record_timer = bundle.getInt("record_timer");
            int record_time_enable = bundle.getInt("record_time_enable");
            int record_sd_status = bundle.getInt("record_sd_status");
            int sdtotal = bundle.getInt("sdtotal");
            int sdfree = bundle.getInt("sdfree");
            int record_size = bundle.getInt("record_size");
            // A new bean for each reply means a view still holding the previous one does not see
            // later values change.
            sDRecordParamBean = new SDRecordParamBean();
            sDRecordParamBean.setRecord_conver_enable(record_cover_enable);
            sDRecordParamBean.setRecord_timer(record_timer);
            sDRecordParamBean.setRecord_size(record_size);
            sDRecordParamBean.setRecord_time_enable(record_time_enable);
            sDRecordParamBean.setRecord_sd_status(record_sd_status);
            sDRecordParamBean.setSdtotal(sdtotal);
            sDRecordParamBean.setSdfree(sdfree);
            mView.getTFCardParamsCallBack(sDRecordParamBean);
        }else if (callBackType.equals("call_back_type_record_mode")){
            cancleTimeout();
            String deviceId = bundle.getString("did");
            int motionRecEnable = bundle.getInt("motionRecEnable");
            int timeRecEnable = bundle.getInt("timeRecEnable");
            // The raw values are passed along with the device id, so the view can tell which
            // camera answered.
            mView.getTFCardRecModeCallback(deviceId,motionRecEnable,timeRecEnable);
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
        EventBus.getDefault().unregister(this);
        // Cancelling the timeout as well means no pending request timeout stays armed once the
        // presenter is detached.
        cancleTimeout();
    }

}
