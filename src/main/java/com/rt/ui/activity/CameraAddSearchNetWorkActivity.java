/*
 * The presenter's LAN search runs only while the screen is in front: it starts in onResume and
 * stops in onPause. Each camera reported is added to the adapter unless its device ID was already
 * seen. Picking a row opens a login dialog. On confirm, the typed user and password are written
 * into that bean and passed to addCameraToDB, whose result either closes the screen or redraws the
 * list. Of the MainView callbacks, only searchCameraCallBack and addCameraIsFullCallBack do
 * anything here.
 */
package com.rt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.rt.other.adapter.SearchCameraAdapter;
import com.rt.other.bean.CameraBean;
import com.rt.presenter.MainPresenter;
import com.rt.presenter.view.MainView;
import com.rtp2p.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Searches the LAN while shown and lists the cameras found; a row's add button asks for the
 * camera's login and stores it.
 */
public class CameraAddSearchNetWorkActivity extends BaseActivity implements MainView {
    /**
     * The phone's position when the screen opened, sent to a camera added on its access point.
     */
    public static double latitude;
    /**
     * Set to 0 together with latitude when lastKnownLocation returns null.
     */
    public static double longitude;

    MainPresenter presenter;
    SearchCameraAdapter adapter;
    /**
     * Device IDs already listed. The set lives as long as the screen, so a camera found again
     * after onPause and onResume is not listed twice.
     */
    HashSet<String> foundIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_add);
        Location location = lastKnownLocation();
        latitude = location == null ? 0 : location.getLatitude();
        longitude = location == null ? 0 : location.getLongitude();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchCameraAdapter(this);
        adapter.setMyOnClickListener(new SearchCameraAdapter.MyOnClickListener() {
            @Override
            public void onClick(CameraBean bean) {
                showLogin(bean);
            }
        });
        recyclerView.setAdapter(adapter);
        // Only created here; the search does not start until onResume.
        presenter = new MainPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.startSearch();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, so the search does not keep running while another screen
        // is in front.
        presenter.stopSearch();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // dettach clears the view and the handler's pending posts, so no callback reaches this
        // screen after it is gone.
        presenter.dettach();
        super.onDestroy();
    }

    private void showLogin(final CameraBean bean) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_camera_login, null);
        ((EditText) view.findViewById(R.id.et_user)).setText(bean.getUser());
        // The title is the device ID; the user field is filled from the bean, the password field
        // is left empty.
        new AlertDialog.Builder(this).setTitle(bean.getStrDeviceID()).setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.camera_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean itself is changed. If adding fails and the same row is picked
                        // again, the dialog shows the user typed last time.
                        bean.setUser(((EditText) view.findViewById(R.id.et_user)).getText().toString());
                        bean.setPwd(((EditText) view.findViewById(R.id.et_pwd)).getText().toString());
                        // On false the screen stays open and the list is redrawn from the
                        // adapter's rows.
                        if (presenter.addCameraToDB(bean)) {
                            finish();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();
    }

    @Override
    public void searchCameraCallBack(CameraBean bean) {
        // HashSet.add returns false for an ID already present, so each camera is added at most
        // once.
        if (foundIds.add(bean.getStrDeviceID())) {
            adapter.addCamera(bean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addCameraIsFullCallBack(boolean isFull) {
        // A false report shows nothing.
        if (isFull) {
            showMessage(R.string.camera_full);
        }
    }

    /**
     * The MainView callbacks below have no use on this screen and are left empty.
     */
    @Override
    public void getDataListCallBack(ArrayList<CameraBean> beans) {
    }

    @Override
    public void getCameraStateCallBack(String did, int state) {
    }

    @Override
    public void loadVideoEnd(String did, boolean isSuccess) {
    }

    @Override
    public void alarmLogCallBack(String did, int count) {
    }

    @Override
    public void getApalityCallBack(CameraBean bean) {
    }
}
