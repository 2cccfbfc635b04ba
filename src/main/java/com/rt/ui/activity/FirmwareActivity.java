/*
 * Asks once, on open, for the camera's status and turns the returned record into one formatted
 * text: firmware, name, ID, alarm state, and SD state and sizes. Online state changes go through
 * BaseActivity's toast.
 */
package com.rt.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rt.other.bean.CameraStatusBean;
import com.rt.presenter.FirmwarePresenter;
import com.rt.presenter.view.FirmwareView;
import com.rtp2p.R;

/**
 * The camera's firmware version, names, alarm and SD card status.
 */
public class FirmwareActivity extends BaseActivity implements FirmwareView {
    FirmwarePresenter presenter;
    TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        presenter = new FirmwarePresenter(this);
        presenter.setBean(findCamera());
        presenter.getFirmwareParams();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getFirmwareParamsCallback(CameraStatusBean bean) {
        String[] sdStates = getResources().getStringArray(R.array.strSDState);
        // An SD state outside the array, e.g. -1, or a code at or past its length, shows as an
        // empty string instead of throwing.
        int sd = bean.getSdcardstatus();
        // An alarmstatus of 1 reads as on; any other value reads as off.
        tvInfo.setText(getString(R.string.firmware_info, bean.getSysver(), bean.getDevname(), bean.getDevid(),
                getString(bean.getAlarmstatus() == 1 ? R.string.alarm_status_on : R.string.alarm_status_off),
                sd >= 0 && sd < sdStates.length ? sdStates[sd] : "", bean.getSdcardtotalsize(), bean.getSdcardremainsize()));
    }

    @Override
    public void getCameraStateCallBack(String did, int state) {
        // The did is ignored; the screen shows one camera only.
        cameraOffLineCallBack(state);
    }
}
