/*
 * Stores a camera's changed name, user and password in the database and reports success to the
 * view at once, and reads the stored password back. Camera-state events for the current camera are
 * only copied into the bean until updateCameraToDB raises the change flag. After that, each event
 * sets the success flag and the last state. A delayed check re-runs every 3 seconds while the
 * state is 0. For any other known state it rewrites the database on success and reports the result
 * to the view.
 */
package com.rt.presenter;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.rt.P2PApp;
import com.rt.model.DataBaseHelper;
import com.rt.other.bean.CameraBean;
import com.rt.presenter.view.CameraPwdSetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备修改密码后，重新登陆
 */
public class CameraPwdSetPresenter extends BasePresenter<CameraPwdSetView> {
    /**
     * Camera being edited, set by setBean or updateCameraToDB.
     */
    CameraBean bean;
    DataBaseHelper dataBaseHelper;// 数据库帮助类
    /**
     * -1 means no state has been recorded since the change started.
     */
    int cameraState = -1;
    boolean isUpdateSucc;
    boolean isChangePwd = false;

    public CameraPwdSetPresenter(CameraPwdSetView mView) {
        super(mView);
        dataBaseHelper = DataBaseHelper.getInstance(P2PApp.getP2PApp());
        EventBus.getDefault().register(this);

    }

    /**
     * 从数据库获取到密码
     */
    public String getCameraPwdByDB(CameraBean bean) {
        String pwd = null;
        // Column 4 of the fetched row is read as the password. A null or empty cursor gives null.
        Cursor cursor = dataBaseHelper.fetchCamera(bean.getStrDeviceID());
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                pwd = cursor.getString(4);
            }
            cursor.close();
        }
        return pwd;
    }

    /**
     * 设置新密码返回
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle) {
        String callBackType = bundle.getString("CallBackType");
        if (null == callBackType) {
            Log.d("test", "MainPreenter msgCallBack");
            return;
        } else if (callBackType.contains("call_back_type_camera_state")) {
            int type = bundle.getInt("type");
            String did = bundle.getString("did");
            int state = bundle.getInt("state");
            if (bean == null) {
                Log.e("test", "-----bean == null-----");
                return;
            }

            if (!bean.getStrDeviceID().equals(did)) {
                Log.e("test", "-----aaaa-----");
                return;
            }
            // Until a change is made, events only keep the bean's online state current.
            if (!isChangePwd) {
                bean.setOnLineState(state);
                Log.e("test", "-----!isChangePwd-----");
                return;
            }
            // 获取到动作
            if (state != 2 && state != 0) {
                isUpdateSucc = false;
            } else {
                if (state == 2) {
                    isUpdateSucc = true;
                }
            }
            cameraState = state;
            Log.e("test", "-----!cameraState-----");
        }
    }

    /**
     * 更新DB
     */
    public void updateCameraToDB(CameraBean b) {
        this.bean = b;
        isChangePwd = true;
        if (dataBaseHelper != null) {
            // The device id is passed both as the row key and as the stored id, so the row keeps
            // its id while the name, user, password and location are replaced.
            dataBaseHelper.updateCamera(bean.getStrDeviceID(), bean.getStrName(), bean.getStrDeviceID(), bean.getUser(), bean.getPwd(), bean.getStrWhere());
            isUpdateSucc = true;
            cameraState = 2;
            // Success with state 2 is reported right away, without waiting for a state event.
            mView.addCameraStateCallback(isUpdateSucc, cameraState);
        }
    }


    /**
     * 等待摄像头上线结果，如果超过还是离线，还回去处理
     */
    private void waitCameraStateResult() {
        // Runs 3000 ms later. State -1 ends with no callback, and state 0 schedules another check
        // unless the presenter is stopped. Other states write the database on success, sleep 500
        // ms on the handler's thread, then report.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraState != -1) {
                    if (cameraState == 0) {
                        if (!isStop) {
                            waitCameraStateResult();
                        }

                    } else {
                        if (isUpdateSucc) {
                            Log.d("test", "updateCamera=" + bean.toString());
                            dataBaseHelper.updateCamera(bean.getStrDeviceID(), bean.getStrName(), bean.getStrDeviceID(), bean.getUser(), bean.getPwd(), bean.getStrWhere());
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        mView.addCameraStateCallback(isUpdateSucc, cameraState);//更新添加的摄像头的状态
                    }
                }
            }
        }, 3000);
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    @Override
    public void dettach() {
        super.dettach();
        EventBus.getDefault().unregister(this);

    }
}
