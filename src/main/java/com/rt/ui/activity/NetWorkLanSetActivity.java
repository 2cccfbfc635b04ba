/*
 * Reads the camera's current Wi-Fi into the form, filling the password with the one stored on the
 * phone for that SSID, and sends the edited SSID and password when Save is tapped. The answer
 * arrives in setWifiParamsCallBack. On success it keeps the password for the typed SSID and reads
 * the Wi-Fi again, which refills the form.
 */
package com.rt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rt.other.bean.WifiBean;
import com.rt.other.utils.SharedPreferencesUtils;
import com.rt.presenter.NetWorkLanSetPresneter;
import com.rt.presenter.view.NetWorkLanSetView;
import com.rtp2p.R;

/**
 * The camera's Wi-Fi network and password.
 */
public class NetWorkLanSetActivity extends BaseActivity implements NetWorkLanSetView {
    NetWorkLanSetPresneter presenter;
    TextView tvWifi;
    EditText etSsid;
    EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_set);
        tvWifi = (TextView) findViewById(R.id.tv_wifi);
        etSsid = (EditText) findViewById(R.id.et_ssid);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        presenter = new NetWorkLanSetPresneter(this);
        presenter.setBean(findCamera());
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.setWifiParams(etSsid.getText().toString(), etPwd.getText().toString());
            }
        });
        presenter.getWifiParams();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getWifiParamsCallBack(WifiBean bean) {
        tvWifi.setText(getString(R.string.wifi_current, bean.getSsid()));
        etSsid.setText(bean.getSsid());
        // The password shown comes from the phone's store for that SSID, not from the camera's
        // answer.
        etPwd.setText(SharedPreferencesUtils.getWifiPwd(this, bean.getSsid()));
    }

    @Override
    public void setWifiParamsCallBack(boolean isSuccess) {
        if (isSuccess) {
            // Reads the fields as they are when the answer arrives, so any edits made while the
            // set was pending are what get stored.
            SharedPreferencesUtils.setWifiPwd(this, etSsid.getText().toString(), etPwd.getText().toString());
            presenter.getWifiParams();
        }
        showMessage(isSuccess ? R.string.set_success : R.string.set_failed);
    }
}
