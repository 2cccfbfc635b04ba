/*
 * SD card screen callbacks: both parameter records, a success flag for saving each one, for
 * formatting and for the uninstall request, and online state changes.
 */
package com.rt.presenter.view;

import com.rt.other.bean.SDRecordParamBean;
import com.rt.other.bean.SDRecordParamExBean;

public interface TFCardSetView extends BaseView {
    void getTFCardParamsCallBack(SDRecordParamBean bean);

    void getTFCardParamsExCallBack(SDRecordParamExBean bean);

    void setRecordStateCallBack(boolean isSuccess);

    void setRecordExStateCallBack(boolean isSuccess);

    void formatSDStateCallBack(boolean isSuccess);

    void setUninstallTfCardCallBack(boolean isSuccess);

    void cameraOffLineCallBack(int state);
}
