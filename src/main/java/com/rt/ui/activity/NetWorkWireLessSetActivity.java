/*
 * Shows the camera's network parameters read-only: onCreate binds the presenter to the camera and
 * asks for them once, and getNetWorkCallBack writes the answer into a single text view through
 * networkText.
 */
package com.rt.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rt.other.bean.NetWorkBean;
import com.rt.presenter.NetWorkWireLessSetPresenter;
import com.rt.presenter.view.NetWorkWireLessSetView;
import com.rtp2p.R;

/**
 * The camera's network parameters.
 */
public class NetWorkWireLessSetActivity extends BaseActivity implements NetWorkWireLessSetView {
    NetWorkWireLessSetPresenter presenter;
    TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        presenter = new NetWorkWireLessSetPresenter(this);
        presenter.setBean(findCamera());
        // Asked only once, so the text is not refreshed while the screen stays open.
        presenter.getNetWorkParam();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getNetWorkCallBack(NetWorkBean bean) {
        tvInfo.setText(networkText(bean));
    }
}
