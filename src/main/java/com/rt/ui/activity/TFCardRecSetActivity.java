/*
 * Shows the SD card's state and two switches, one for recording on motion and one for recording on
 * the timer. Both switches share one listener that always sends both states together, so changing
 * either switch resends the pair. When the camera reports its record mode, the listeners are
 * removed while the switches are set and put back afterwards, which keeps that refresh from
 * sending anything. The format button asks for confirmation, then formats the card and reads it
 * again.
 */
package com.rt.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.rt.other.bean.SDRecordParamBean;
import com.rt.presenter.TFCardRecSetPresenter;
import com.rt.presenter.view.TFCardRecSetView;
import com.rtp2p.R;

/**
 * When the camera records to its SD card: on motion, on its timer, or both.
 */
public class TFCardRecSetActivity extends BaseActivity implements TFCardRecSetView {
    TFCardRecSetPresenter presenter;
    TextView tvSd;
    Switch swMotion;
    Switch swTime;

    final CompoundButton.OnCheckedChangeListener modeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Reads both switches rather than only the one that changed: motion on with the timer
            // off sends (1, 0).
            presenter.setRecordState(swMotion.isChecked() ? 1 : 0, swTime.isChecked() ? 1 : 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tfcard_rec_set);
        tvSd = (TextView) findViewById(R.id.tv_sd);
        swMotion = (Switch) findViewById(R.id.sw_motion);
        swTime = (Switch) findViewById(R.id.sw_time);
        presenter = new TFCardRecSetPresenter(this);
        presenter.setBean(findCamera());
        confirmOnClick(R.id.btn_format, R.string.tf_format_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.fromatSDCard();
                // Asked right after the format request, without waiting for its result.
                presenter.getTFCardParams();
            }
        });
        presenter.getTFRecCardParams();
        presenter.getTFCardParams();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getTFCardParamsCallBack(SDRecordParamBean bean) {
        tvSd.setText(sdText(bean));
    }

    @Override
    public void getTFCardRecModeCallback(String did, int motionRecEnable, int timeRecEnable) {
        // Detached first; otherwise setChecked would fire modeListener and send the camera's own
        // values straight back to it.
        swMotion.setOnCheckedChangeListener(null);
        swTime.setOnCheckedChangeListener(null);
        swMotion.setChecked(motionRecEnable == 1);
        swTime.setChecked(timeRecEnable == 1);
        swMotion.setOnCheckedChangeListener(modeListener);
        swTime.setOnCheckedChangeListener(modeListener);
    }
}
