/*
 * Callbacks the alarm-log presenter sends its screen: the stored list, each live alarm, online
 * state changes, and picture and video download progress.
 */
package com.rt.presenter.view;

import java.util.ArrayList;
import com.rt.other.bean.AlarmLogBean;

public interface CameraAlarmLogView extends BaseView {
    void loadAlarmLogDatasCallBack(ArrayList<AlarmLogBean> beans);

    void alarmCallBack(AlarmLogBean bean);

    void cameraOffLineCallBack(int state);

    void downLoadImageFinshCallBack(String filename);

    void startDownLoadFileStateCallBack(String did, String fileName, boolean isDowning, int fileSize);

    void downLoadPercentCallBack(double percent, boolean isEnd);
}
