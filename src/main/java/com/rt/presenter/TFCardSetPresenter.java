/*
 * Manages SD card recording for a camera: the record schedule, the extended record settings,
 * unmounting and formatting. The get calls send requests, and the EventBus handler caches each
 * reply in sDRecordParamBean or sdRecordParamExBean and forwards it to the view. The set calls
 * send changes, and their status replies come back to the view as success flags. setRecordState
 * edits the cached schedule, so a schedule reply or setsDRecordParamBean must come first. Camera
 * state events update the online state of the bound CameraBean.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.SDRecordParamBean;
import com.rt.other.bean.SDRecordParamExBean;
import com.rt.presenter.view.TFCardSetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TFCardSetPresenter extends BasePresenter<TFCardSetView> {

    /**
     * The bound camera; most calls log and send nothing while it is null, but setRecordState and
     * camera state events read it directly.
     */
    CameraBean bean;

    /**
     * The cached schedule from the last call_back_type_record_Sch reply or from
     * setsDRecordParamBean; it stays null until one of these sets it, and setRecordState edits and
     * resends it.
     */
    SDRecordParamBean sDRecordParamBean;

    /**
     * The extended settings, replaced by each record_ex reply and by every setTFCardParamsEx call.
     */
    SDRecordParamExBean sdRecordParamExBean;
    public TFCardSetPresenter(TFCardSetView view) {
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
    }

    /**
     * The call_back_type_record_Sch reply cancels this timeout and refreshes the cached schedule.
     */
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
     * Only record_time_enable changes; cover enable, timer and size are resent from the cache. The
     * outcome comes back as call_back_set_record_sch.
     */
    public void setRecordState(int recordState){
        sDRecordParamBean.setRecord_time_enable(recordState);
        // the remaining schedule values are sent as -1
        RTNativeCaller.RTSDRecordSetting(bean.getStrDeviceID(),
                sDRecordParamBean.getRecord_conver_enable(),
                sDRecordParamBean.getRecord_timer(),
                sDRecordParamBean.getRecord_size(),
                sDRecordParamBean.getRecord_time_enable(),
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1);
    }

    /**
     * No timeout is armed here, unlike getTFCardParams, although the record_ex reply still calls
     * cancleTimeout.
     */
    public void getTFCardParamsEx(){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            // 87: request the extended record parameters
            RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 87);
        }
    }

    /**
     * The passed bean becomes the cache before it is sent, so the cache shows the requested values
     * whatever the device answers; the result arrives as call_back_set_rec_ex.
     */
    public void setTFCardParamsEx(SDRecordParamExBean sdRecordParamExBean){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            this.sdRecordParamExBean = sdRecordParamExBean;
            Log.d("test","sdRecordParamExBean="+sdRecordParamExBean.toString() );
            RTNativeCaller.RTSDRecordEXSetting(bean.getStrDeviceID(),
                    sdRecordParamExBean.getSdRecMode(),
                    sdRecordParamExBean.getFullRecTime(),
                    sdRecordParamExBean.getAlarmRecTime(),
                    sdRecordParamExBean.getTimelapseRecEnable(),
                    sdRecordParamExBean.getTimelapseRecTime());
        }
    }

    /**
     * Arms the timeout; the call_back_set_format_sd reply cancels it and reports the status.
     */
    public void fromatSDCard(){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            setTimeOut();
            RTNativeCaller.RTFormatSD(bean.getStrDeviceID());
        }
    }



    /**
     * Arms the timeout; the call_back_set_unmount_sd reply cancels it and reports the status.
     */
    public void uninstallTfCard(){
        if (bean == null){
            Log.e("test","bean== nlll");
        }else {
            setTimeOut();
            RTNativeCaller.RTUninstallSD(bean.getStrDeviceID());
        }

    }
    /**
     * Runs on the main thread, and every reply branch cancels the timeout before it calls the
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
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
            // A new bean for each reply replaces the cache, discarding anything set through
            // setsDRecordParamBean.
            sDRecordParamBean = new SDRecordParamBean();
            sDRecordParamBean.setRecord_conver_enable(record_cover_enable);
            sDRecordParamBean.setRecord_timer(record_timer);
            sDRecordParamBean.setRecord_size(record_size);
            sDRecordParamBean.setRecord_time_enable(record_time_enable);
            sDRecordParamBean.setRecord_sd_status(record_sd_status);
            sDRecordParamBean.setSdtotal(sdtotal);
            sDRecordParamBean.setSdfree(sdfree);
            Log.d("test",sDRecordParamBean.toString());
            mView.getTFCardParamsCallBack(sDRecordParamBean);
        }else if (callBackType.equals("call_back_type_record_ex")){
            cancleTimeout();
            String deviceId = bundle.getString("did");
            int sdRecMode = bundle.getInt("sdRecMode");
            int fullRecTime = bundle.getInt("fullRecTime");
            int alarmRecTime = bundle.getInt("alarmRecTime");
            int timelapseRecTime = bundle.getInt("timelapseRecTime");
            int timelapseRecEnable = bundle.getInt("timelapseRecEnable");
            // timelapseRecTime is passed before timelapseRecEnable, and the device id is stored in
            // the bean; keep this order matched to the constructor.
            sdRecordParamExBean = new SDRecordParamExBean(deviceId,sdRecMode,fullRecTime,alarmRecTime,timelapseRecTime,timelapseRecEnable);
            Log.d("test",sdRecordParamExBean.toString());
            mView.getTFCardParamsExCallBack(sdRecordParamExBean);
        }else if (callBackType.equals("call_back_set_record_sch")){
            cancleTimeout();
            int res = bundle.getInt("status");
            boolean isSucces = false;
            // Only status 1 is success, so status 0 or a missing key (read as 0) gives false; the
            // three set replies below follow the same rule.
            if (res == 1){
                isSucces= true;
            }
            mView.setRecordStateCallBack(isSucces);
        }else if (callBackType.equals("call_back_set_rec_ex")){
            cancleTimeout();
            int res = bundle.getInt("status");
            boolean isSucces = false;
            if (res == 1){
                isSucces= true;
            }
            mView.setRecordExStateCallBack(isSucces);
        }else if (callBackType.equals("call_back_set_unmount_sd")){
            cancleTimeout();
            int res = bundle.getInt("status");
            boolean isSucces = false;
            if (res == 1){
                isSucces= true;
            }
            mView.setUninstallTfCardCallBack(isSucces);
        }else if (callBackType.equals("call_back_set_format_sd")){
            cancleTimeout();
            int res = bundle.getInt("status");
            boolean isSucces = false;
            if (res == 1){
                isSucces= true;
            }
            mView.formatSDStateCallBack(isSucces);
        }
        else if (callBackType.contains("call_back_type_camera_state")) {

            int type = bundle.getInt("type");
            String deviceId = bundle.getString("did");
            int state = bundle.getInt("state");
            // bean must be set before such events arrive; only a changed state for the bound
            // camera is stored and forwarded.
            if (bean.getStrDeviceID().equals(deviceId) && bean.getOnLineState() != state){
                bean.setOnLineState(state);
                mView.cameraOffLineCallBack(state);
            }
        }
    }

    @Override
    public void onStop() {
        // Stopping clears the pending timeout, but the EventBus registration stays until dettach,
        // so replies still arrive while stopped.
        cancleTimeout();
    }

    @Override
    public void dettach() {
        super.dettach();
        EventBus.getDefault().unregister(this);
        // Also clears any timeout still armed by a request that got no answer.
        cancleTimeout();
    }

    public SDRecordParamBean getsDRecordParamBean() {
        return sDRecordParamBean;
    }

    /**
     * Lets callers seed the cache that setRecordState edits, without waiting for a schedule reply.
     */
    public void setsDRecordParamBean(SDRecordParamBean sDRecordParamBean) {
        this.sDRecordParamBean = sDRecordParamBean;
    }
}
