/*
 * What the camera list and LAN search screens hear back: the stored list, per-camera state,
 * preview end, alarm counts, search results and a full list.
 */
package com.rt.presenter.view;

import java.util.ArrayList;
import com.rt.other.bean.CameraBean;

public interface MainView extends BaseView {
    void getDataListCallBack(ArrayList<CameraBean> beans);

    void getCameraStateCallBack(String did, int state);

    void loadVideoEnd(String did, boolean isSuccess);

    void alarmLogCallBack(String did, int count);

    void getApalityCallBack(CameraBean bean);

    void searchCameraCallBack(CameraBean bean);

    void addCameraIsFullCallBack(boolean isFull);
}
