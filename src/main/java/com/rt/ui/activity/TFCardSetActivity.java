/*
 * Manages the camera's SD card: it reads the card status with its record switch and the extended
 * record figures, and sends changes, format and unmount. Each action's result arrives in its own
 * callback, which shows success or failure and asks again for the figures that action touches.
 * Format, unmount and the record switch reread the card status, while saving the extended figures
 * rereads those figures. The record switch's listener is removed while the camera's value is
 * applied, so only a user change sends anything. did comes from the presenter's camera after
 * setBean and is passed to the extended bean and to the record schedule screen.
 */
package com.rt.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.rt.other.bean.SDRecordParamBean;
import com.rt.other.bean.SDRecordParamExBean;
import com.rt.presenter.TFCardSetPresenter;
import com.rt.presenter.view.TFCardSetView;
import com.rtp2p.R;

/**
 * The camera's SD card: status and sizes, the record schedule switch, the extended record
 * parameters, format and unmount.
 */
public class TFCardSetActivity extends BaseActivity implements TFCardSetView {
    TFCardSetPresenter presenter;
    /**
     * Set in onCreate from the presenter's camera, so it is valid only after setBean.
     */
    String did;
    TextView tvSd;
    Switch swRecord;
    EditText etRecMode;
    EditText etFullTime;
    EditText etAlarmTime;
    EditText etLapseTime;
    CheckBox cbLapse;

    /**
     * Sends 1 when switched on and 0 when switched off; it is attached only in
     * getTFCardParamsCallBack.
     */
    final CompoundButton.OnCheckedChangeListener recordListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            presenter.setRecordState(isChecked ? 1 : 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tfcard_set);
        tvSd = (TextView) findViewById(R.id.tv_sd);
        swRecord = (Switch) findViewById(R.id.sw_record);
        etRecMode = (EditText) findViewById(R.id.et_recMode);
        etFullTime = (EditText) findViewById(R.id.et_fullTime);
        etAlarmTime = (EditText) findViewById(R.id.et_alarmTime);
        etLapseTime = (EditText) findViewById(R.id.et_lapseTime);
        cbLapse = (CheckBox) findViewById(R.id.cb_lapse);
        presenter = new TFCardSetPresenter(this);
        presenter.setBean(findCamera());
        did = presenter.getBean().getStrDeviceID();
        findViewById(R.id.btn_saveEx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field goes through number, so a blank or non-numeric field is sent as 0;
                // the checkbox gives 1 or 0.
                presenter.setTFCardParamsEx(new SDRecordParamExBean(did, number(etRecMode), number(etFullTime),
                        number(etAlarmTime), number(etLapseTime), cbLapse.isChecked() ? 1 : 0));
            }
        });
        findViewById(R.id.btn_recSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recording-mode screen for the same camera id.
                startCameraActivity(TFCardSetActivity.this, TFCardRecSetActivity.class, did);
            }
        });
        confirmOnClick(R.id.btn_format, R.string.tf_format_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the format button on the record screen, no reread is asked for here;
                // formatSDStateCallBack does it.
                presenter.fromatSDCard();
            }
        });
        confirmOnClick(R.id.btn_unmount, R.string.tf_unmount_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.uninstallTfCard();
            }
        });
        presenter.getTFCardParams();
        presenter.getTFCardParamsEx();
    }

    /**
     * Parses the trimmed text as an int and returns 0 for anything that fails: " 15 " gives 15,
     * while "", "abc" and "3000000000" (beyond int range) all give 0.
     */
    private static int number(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getTFCardParamsCallBack(SDRecordParamBean bean) {
        tvSd.setText(sdText(bean));
        // Detached while the camera's value is applied, so setChecked does not send it back as if
        // the user had changed it.
        swRecord.setOnCheckedChangeListener(null);
        swRecord.setChecked(bean.getRecord_time_enable() == 1);
        swRecord.setOnCheckedChangeListener(recordListener);
    }

    @Override
    public void getTFCardParamsExCallBack(SDRecordParamExBean bean) {
        etRecMode.setText(String.valueOf(bean.getSdRecMode()));
        etFullTime.setText(String.valueOf(bean.getFullRecTime()));
        etAlarmTime.setText(String.valueOf(bean.getAlarmRecTime()));
        etLapseTime.setText(String.valueOf(bean.getTimelapseRecTime()));
        cbLapse.setChecked(bean.getTimelapseRecEnable() == 1);
    }

    /**
     * Each result is shown, and the figures it changes are read again.
     */
    private void showResult(boolean isSuccess) {
        showMessage(isSuccess ? R.string.set_success : R.string.set_failed);
        presenter.getTFCardParams();
    }

    @Override
    public void setRecordStateCallBack(boolean isSuccess) {
        showResult(isSuccess);
    }

    @Override
    public void setRecordExStateCallBack(boolean isSuccess) {
        showMessage(isSuccess ? R.string.set_success : R.string.set_failed);
        // Rereads the extended figures rather than the card status; this is the one result not
        // routed through showResult.
        presenter.getTFCardParamsEx();
    }

    @Override
    public void formatSDStateCallBack(boolean isSuccess) {
        showResult(isSuccess);
    }

    @Override
    public void setUninstallTfCardCallBack(boolean isSuccess) {
        showResult(isSuccess);
    }
}
