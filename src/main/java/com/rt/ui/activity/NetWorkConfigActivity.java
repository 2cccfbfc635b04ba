/*
 * Shows the camera's network parameters and current Wi-Fi, lists the networks the camera reports,
 * and sends a chosen network with a typed password to the camera. onCreate binds the presenter to
 * the camera from findCamera and makes three reads, whose answers arrive through the view
 * callbacks. A tap on a list row opens a password dialog. Its OK stores the pending SSID and
 * password in fields, so that setWifiParamsCallBack can, on success, keep the password for that
 * SSID and read the Wi-Fi again.
 */
package com.rt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.other.bean.NetWorkBean;
import com.rt.other.bean.WifiBean;
import com.rt.other.bean.WifiScanBean;
import com.rt.other.utils.SharedPreferencesUtils;
import com.rt.presenter.NetWorkConfigPresenter;
import com.rt.presenter.view.NetWorkConfigView;
import com.rtp2p.R;

import java.util.ArrayList;

/**
 * The camera's network, its Wi-Fi and the networks it sees; picking one and giving its password
 * joins it.
 */
public class NetWorkConfigActivity extends BaseActivity implements NetWorkConfigView {
    NetWorkConfigPresenter presenter;
    TextView tvNetwork;
    TextView tvWifi;
    /**
     * Runs in step with listAdapter: each scan result adds one entry to both, so a row's position
     * indexes the matching WifiScanBean here.
     */
    ArrayList<WifiScanBean> scans = new ArrayList<>();
    ArrayAdapter<String> listAdapter;
    /**
     * Holds the SSID and password last sent from askPassword until setWifiParamsCallBack learns
     * whether the camera took them; a second OK before that answer overwrites them.
     */
    String setSsid;
    String setPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_config);
        tvNetwork = (TextView) findViewById(R.id.tv_network);
        tvWifi = (TextView) findViewById(R.id.tv_wifi);
        ListView list = (ListView) findViewById(R.id.list);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Depends on scans and the adapter staying in step: position 2 is the third bean
                // added by getWifiListCallBack.
                askPassword(scans.get(position));
            }
        });
        presenter = new NetWorkConfigPresenter(this);
        presenter.setBean(findCamera());
        presenter.getNetWorkParam();
        presenter.getWifiParams();
        presenter.getWifiList();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's link to this view, the counterpart of the constructor call in
        // onCreate.
        presenter.dettach();
        super.onDestroy();
    }

    private void askPassword(final WifiScanBean scan) {
        final EditText etPwd = new EditText(this);
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Prefills the field with whatever setWifiPwd stored for this SSID, so a network joined
        // before needs no retyping.
        etPwd.setText(SharedPreferencesUtils.getWifiPwd(this, scan.getSsid()));
        new AlertDialog.Builder(this).setTitle(scan.getSsid()).setView(etPwd)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSsid = scan.getSsid();
                        setPwd = etPwd.getText().toString();
                        // The security value comes from the scan result, not from the user.
                        presenter.setWifiParams(setSsid, setPwd, scan.getSecurity());
                    }
                }).show();
    }

    @Override
    public void getNetWorkCallBack(NetWorkBean bean) {
        tvNetwork.setText(networkText(bean));
    }

    @Override
    public void getWifiParamsCallBack(WifiBean bean) {
        tvWifi.setText(getString(R.string.wifi_current, bean.getSsid()));
    }

    @Override
    public void getWifiListCallBack(WifiScanBean bean) {
        // Called once per reported network; this class only appends to the list and never clears
        // it.
        scans.add(bean);
        listAdapter.add(getString(R.string.wifi_scan_row, bean.getSsid(), bean.getDbm0()));
    }

    @Override
    public void setWifiParamsCallBack(boolean isSuccess) {
        if (isSuccess) {
            // Only a successful set stores the password under its SSID, and the Wi-Fi is then read
            // again so tvWifi shows the new network.
            SharedPreferencesUtils.setWifiPwd(this, setSsid, setPwd);
            presenter.getWifiParams();
        }
        showMessage(isSuccess ? R.string.set_success : R.string.set_failed);
    }
}
