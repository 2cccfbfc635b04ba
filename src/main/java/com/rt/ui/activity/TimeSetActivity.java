/*
 * Shows the camera's time and time zone and offers two ways to change them: a sync with the
 * phone's clock, or a zone picked from a list. After each change the time is read again, and
 * getTimeParamsCallBack writes the camera's strings into the two text views.
 */
package com.rt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rt.other.bean.DateBean;
import com.rt.presenter.TimeSetPresenter;
import com.rt.presenter.view.TimeSetView;
import com.rtp2p.R;

/**
 * The camera's clock and time zone: sync it with the phone, or pick a zone (NTP on).
 */
public class TimeSetActivity extends BaseActivity implements TimeSetView {
    TimeSetPresenter presenter;
    TextView tvTime;
    TextView tvZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_set);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvZone = (TextView) findViewById(R.id.tv_zone);
        presenter = new TimeSetPresenter(this);
        presenter.setBean(findCamera());
        findViewById(R.id.btn_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reread is requested straight after the sync request, not after a confirmed
                // result.
                presenter.syschPhoneTime();
                presenter.getTimeParam();
            }
        });
        findViewById(R.id.btn_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(TimeSetActivity.this).setTitle(R.string.time_zone_set)
                        .setItems(R.array.strTimeZone, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the row's position in R.array.strTimeZone and is sent
                                // as the zone index, so reordering that array changes what each
                                // row sends; the other two arguments are constant.
                                presenter.syschNptTime(which, 1, 0);
                                presenter.getTimeParam();
                            }
                        }).show();
            }
        });
        presenter.getTimeParam();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getTimeParamsCallBack(DateBean bean) {
        tvTime.setText(bean.getStrTime());
        tvZone.setText(bean.getStrTimeZone());
    }
}
