package com.rt.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.P2PApp;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.NetWorkBean;
import com.rt.other.bean.SDRecordParamBean;
import com.rtp2p.R;

import java.util.ArrayList;

/**
 * What the app's screens share: the presenter's context and timeout message, and the camera a
 * screen is for, passed as the notification passes it (an Intent extra "data" holding a Bundle
 * with "did").
 */
public abstract class BaseActivity extends Activity {

    public static void startCameraActivity(Context context, Class<?> activity, String did) {
        Intent intent = new Intent(context, activity);
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * The camera of the list named by the Intent, or null.
     */
    protected CameraBean findCamera() {
        Bundle bundle = getIntent().getBundleExtra("data");
        ArrayList<CameraBean> list = P2PApp.getP2PApp().getList();
        if (bundle == null || list == null) {
            return null;
        }
        String did = bundle.getString("did");
        for (CameraBean bean : list) {
            if (bean.getStrDeviceID().equals(did)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The phone's last known position, or null when there is none or no access.
     */
    protected Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs ok only once the user confirms.
     */
    protected void confirm(String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(this).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, ok).show();
    }

    /**
     * The button asks to confirm its message, then runs ok.
     */
    protected void confirmOnClick(int buttonId, final int messageId, final DialogInterface.OnClickListener ok) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm(getString(messageId), ok);
            }
        });
    }

    protected void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected String stateText(int state) {
        String[] states = getResources().getStringArray(R.array.strDeviceState);
        return state >= 0 && state < states.length ? states[state] : "";
    }

    /**
     * Tells that the camera went offline or came back.
     */
    public void cameraOffLineCallBack(int state) {
        Toast.makeText(this, stateText(state), Toast.LENGTH_SHORT).show();
    }

    protected String networkText(NetWorkBean bean) {
        return getString(R.string.network_info, bean.getIpaddr(), bean.getNetmask(), bean.getGateway(), bean.getDns1(),
                bean.getDns2(), getString(bean.getDhcp() == 1 ? R.string.on : R.string.off), bean.getPort(), bean.getRtspport());
    }

    protected String sdText(SDRecordParamBean bean) {
        String[] states = getResources().getStringArray(R.array.strSDState);
        int state = bean.getRecord_sd_status();
        return getString(R.string.sd_info, state >= 0 && state < states.length ? states[state] : "", bean.getSdtotal(), bean.getSdfree());
    }

    /**
     * A download's state, shown in the screen's tv_progress with its btn_stop while it runs.
     */
    public void startDownLoadFileStateCallBack(String did, String fileName, boolean isDowning, int fileSize) {
        findViewById(R.id.btn_stop).setVisibility(isDowning ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_progress)).setText(isDowning ? fileName + "  0%" : getString(R.string.download_failed, fileName));
    }

    /**
     * Comes from the SDK's thread with each chunk written.
     */
    public void downLoadPercentCallBack(final double percent, final boolean isEnd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_progress)).setText((int) percent + "%");
                if (isEnd) {
                    findViewById(R.id.btn_stop).setVisibility(View.GONE);
                }
            }
        });
    }

    protected void showDownLoadStopped() {
        findViewById(R.id.btn_stop).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_progress)).setText(R.string.download_stopped);
    }

    public Context getMyContext() {
        return this;
    }

    public void timeOutCallBack() {
        showMessage(R.string.time_out);
    }
}
