/*
 * Lets the user set the camera's power line frequency with two buttons and shows the mode the
 * camera reports. The presenter's onStart and onStop follow the activity's own. Each button click
 * sends its frequency and then calls presenter.onStart() again, the same call the activity makes
 * when it starts.
 */
package com.rt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rt.other.bean.CameraParamsBean;
import com.rt.presenter.PowSetPresenter;
import com.rt.presenter.view.PowSetView;
import com.rtp2p.R;

/**
 * The camera's power line frequency, 50 or 60 Hz.
 */
public class PowSetActivity extends BaseActivity implements PowSetView {
    PowSetPresenter presenter;
    TextView tvPow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pow_set);
        tvPow = (TextView) findViewById(R.id.tv_pow);
        presenter = new PowSetPresenter(this);
        presenter.setBean(findCamera());
        findViewById(R.id.btn_50).setOnClickListener(new PowClick(50));
        findViewById(R.id.btn_60).setOnClickListener(new PowClick(60));
    }

    /**
     * One listener per button, each holding its frequency: 50 for btn_50 and 60 for btn_60.
     */
    class PowClick implements View.OnClickListener {
        final int powHz;

        PowClick(int powHz) {
            this.powHz = powHz;
        }

        @Override
        public void onClick(View view) {
            presenter.setPowHz(powHz);
            presenter.onStart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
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
    public void getCameraParamCallBack(CameraParamsBean bean) {
        // Shows the mode field of the camera's parameters, not the value last sent.
        tvPow.setText(getString(R.string.pow_is, bean.getMode()));
    }
}
