/*
 * The camera list screen. onCreate sets up the SDK callback object, the adapter and the add
 * button, then creates the presenter and starts P2PService. Each onStart reads the phone's Wi-Fi
 * info and position into static fields before calling presenter.onStart, and onStop stops the
 * presenter again. Every list or state update is passed on to P2PApp's list and, once the service
 * runs, to P2PService, so all of them hold the same CameraBean objects. Row buttons arrive at
 * onItemClick, and the settings dialog maps its first entries by index to SET_ACTIVITIES.
 */
package com.rt.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rt.P2PApp;
import com.rt.P2PService;
import com.rt.model.DataBaseHelper;
import com.rt.model.RTNativeCallBack;
import com.rt.other.adapter.MainAdapter;
import com.rt.other.bean.CameraBean;
import com.rt.other.utils.SharedPreferencesUtils;
import com.rt.presenter.MainPresenter;
import com.rt.presenter.view.MainView;
import com.rtp2p.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The camera list: connects the stored cameras one by one and shows each one's state, with each
 * row's preview, alarm log, SD card videos, share and settings.
 */
public class MainActivity extends BaseActivity implements MainView, MainAdapter.OnItemClickListener {
    /**
     * The phone's Wi-Fi connection and position, read before the presenter queries: on a camera's
     * own access point (SSID HCAM...) the position is sent to the camera.
     */
    public static WifiInfo wifiInfos;
    /**
     * Both latitude and longitude are set to 0 when no last known position exists.
     */
    public static double latitude;
    public static double longitude;
    /**
     * The settings screens in the order of R.array.strCameraSet.
     */
    static final Class<?>[] SET_ACTIVITIES = {CameraPwdSetActivity.class, FirmwareActivity.class,
            PowSetActivity.class, TimeSetActivity.class, NetWorkConfigActivity.class, NetWorkLanSetActivity.class,
            NetWorkWireLessSetActivity.class, TFCardSetActivity.class};

    MainPresenter presenter;
    MainAdapter adapter;
    /**
     * The list last delivered by getDataListCallBack. It is null until then, which the state and
     * service code check for.
     */
    ArrayList<CameraBean> cameras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The SDK answers through this object, so it is registered before the first connect.
        RTNativeCallBack.getInstance(getApplicationContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CameraAddSearchNetWorkActivity.class));
            }
        });
        presenter = new MainPresenter(this);
        // Stopped only in onDestroy when the activity is finishing, so the service keeps running
        // when the activity is only recreated.
        startService(new Intent(this, P2PService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Read again on every onStart, so coming back after a network change picks up the new
        // connection.
        wifiInfos = wifiManager.getConnectionInfo();
        Location location = lastKnownLocation();
        latitude = location == null ? 0 : location.getLatitude();
        longitude = location == null ? 0 : location.getLongitude();
        // Called after the static fields are set, so the presenter sees this start's Wi-Fi info
        // and position.
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // presenter.onDestroy runs before dettach, while the presenter still has its view.
        presenter.onDestroy();
        presenter.dettach();
        // Only a real exit stops the service; a destroy for recreation leaves it running.
        if (isFinishing()) {
            stopService(new Intent(this, P2PService.class));
        }
        super.onDestroy();
    }

    /**
     * The service tracks the same list, once it runs.
     */
    private void handListToService() {
        P2PService service = P2PService.getInstance();
        // When the service has not started yet, nothing is sent; the list goes over at a later
        // list or state callback.
        if (service != null && cameras != null) {
            service.setBeans(cameras);
        }
    }

    @Override
    public void getDataListCallBack(ArrayList<CameraBean> beans) {
        // The same list object goes to the adapter, P2PApp and the service. A change made to a
        // bean here, such as setPreViewing below, is seen by all three.
        cameras = beans;
        adapter.setCameras(beans);
        adapter.notifyDataSetChanged();
        P2PApp.getP2PApp().setList(beans);
        handListToService();
    }

    @Override
    public void getCameraStateCallBack(String did, int state) {
        // Only state 2 leaves previewing as it is. Any other state clears the flag on every bean
        // with this ID.
        if (state != 2 && cameras != null) {
            // A camera that is not online shows no live picture.
            for (CameraBean bean : cameras) {
                if (bean.getStrDeviceID().equals(did)) {
                    bean.setPreViewing(false);
                }
            }
        }
        // Runs even while cameras is still null, so the adapter receives each state as it arrives.
        adapter.updataCameraState(did, state);
        handListToService();
    }

    @Override
    public void loadVideoEnd(String did, boolean isSuccess) {
        if (isSuccess) {
            // Only a successful load hides the preview for that did; a failure leaves the row
            // unchanged.
            adapter.setHideCameraPreview(did);
        }
    }

    @Override
    public void alarmLogCallBack(String did, int count) {
        adapter.updataCameraAlarmCount(did, count);
    }

    /**
     * These MainView callbacks are not used on this screen and are left empty.
     */
    @Override
    public void getApalityCallBack(CameraBean bean) {
    }

    @Override
    public void searchCameraCallBack(CameraBean bean) {
    }

    @Override
    public void addCameraIsFullCallBack(boolean isFull) {
    }

    @Override
    public void onItemClick(View view, CameraBean bean) {
        // Any view ID not listed does nothing.
        switch (view.getId()) {
            case R.id.btn_cameraPreview:
            case R.id.surface_container:
                presenter.onPreView(bean);
                break;
            case R.id.tv_connectAgain:
                // Called without the row's camera.
                presenter.frushCameraState();
                break;
            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text carries the camera's name and device ID.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, bean.getStrName(), bean.getStrDeviceID()));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                break;
            case R.id.btn_message:
                // Each camera screen receives only the device ID and looks the bean up again with
                // findCamera.
                startCameraActivity(this, CameraAlarmLogActivity.class, bean.getStrDeviceID());
                break;
            case R.id.btn_videoInfo:
                startCameraActivity(this, TFCardVideoActivity.class, bean.getStrDeviceID());
                break;
            case R.id.btn_CameraSet:
                showCameraSet(bean);
                break;
        }
    }

    /**
     * The camera's settings: one entry per settings screen, then the alarm notice switch and
     * delete.
     */
    private void showCameraSet(final CameraBean bean) {
        final String did = bean.getStrDeviceID();
        final boolean noticeOpen = SharedPreferencesUtils.getCameraNoticeOpenState(this, did);
        String[] screens = getResources().getStringArray(R.array.strCameraSet);
        // Two entries are added after the screens; e.g. with 8 screen names, index 8 is the notice
        // switch and index 9 is delete.
        String[] items = new String[screens.length + 2];
        System.arraycopy(screens, 0, items, 0, screens.length);
        // The label shows the notice state as it was when the dialog opened.
        items[screens.length] = getString(noticeOpen ? R.string.alarm_notice_on : R.string.alarm_notice_off);
        items[screens.length + 1] = getString(R.string.camera_delete);
        new AlertDialog.Builder(this).setTitle(bean.getStrName()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes below SET_ACTIVITIES.length open a screen, so strCameraSet must list the
                // screens in the same order and number as SET_ACTIVITIES.
                if (which < SET_ACTIVITIES.length) {
                    startCameraActivity(MainActivity.this, SET_ACTIVITIES[which], did);
                } else if (which == SET_ACTIVITIES.length) {
                    // Stores the opposite of the value read when the dialog was built; the new
                    // label appears the next time the dialog opens.
                    SharedPreferencesUtils.setCameraNoticeOpenState(MainActivity.this, did, !noticeOpen);
                } else {
                    confirmDelete(bean);
                }
            }
        }).show();
    }

    private void confirmDelete(final CameraBean bean) {
        confirm(getString(R.string.camera_delete_confirm, bean.getStrName()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row goes from the database first. The on-screen list is not edited here; the
                // removal is announced by posting a Bundle on the default EventBus.
                DataBaseHelper.getInstance(MainActivity.this).deleteCamera(bean.getStrDeviceID());
                Bundle bundle = new Bundle();
                // Subscribers tell event kinds apart by CallBackType, so this key and value must
                // match what they check for.
                bundle.putString("CallBackType", "call_back_delete_camera");
                bundle.putString("did", bean.getStrDeviceID());
                EventBus.getDefault().post(bundle);
            }
        });
    }
}
