/*
 * Shows the stored user and password for the camera named in the Intent. On save, the typed
 * password is written into that same bean and passed to updateCameraToDB. The presenter answers
 * through addCameraStateCallback: success closes the screen, while failure shows a message and
 * keeps the edit in place.
 */
package com.rt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rt.other.bean.CameraBean;
import com.rt.presenter.CameraPwdSetPresenter;
import com.rt.presenter.view.CameraPwdSetView;
import com.rtp2p.R;

/**
 * The password the app logs in to the camera with, as stored; saving it makes the list connect
 * with the new one.
 */
public class CameraPwdSetActivity extends BaseActivity implements CameraPwdSetView {
    CameraPwdSetPresenter presenter;
    CameraBean bean;
    EditText etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_set);
        bean = findCamera();
        presenter = new CameraPwdSetPresenter(this);
        presenter.setBean(bean);
        ((TextView) findViewById(R.id.tv_user)).setText(getString(R.string.camera_user_is, bean.getUser()));
        etPwd = (EditText) findViewById(R.id.et_pwd);
        // Filled from the database rather than from the bean, so it shows what is actually stored.
        etPwd.setText(presenter.getCameraPwdByDB(bean));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the bean held in the app's list, and it is changed before the save
                // result is known. It keeps the new password even when saving fails.
                bean.setPwd(etPwd.getText().toString());
                presenter.updateCameraToDB(bean);
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void addCameraStateCallback(boolean isSuccess, int state) {
        // Only success leaves the screen; after a failure the user can edit and save again.
        if (isSuccess) {
            finish();
        } else {
            showMessage(R.string.set_failed);
        }
    }
}
