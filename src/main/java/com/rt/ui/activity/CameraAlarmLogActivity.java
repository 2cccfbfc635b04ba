/*
 * Opens with the camera named in the Intent, shows its name and state, and asks the presenter for
 * the stored alarms. alarms holds the data and listAdapter only mirrors it. Each callback edits
 * alarms and then showAlarms rebuilds every row, so a row's position is also its index in alarms.
 * A tap with media type 1 starts a picture download and 2 a video download; any other type does
 * nothing.
 */
package com.rt.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.other.bean.AlarmLogBean;
import com.rt.other.bean.CameraBean;
import com.rt.presenter.CameraAlarmLogPresenter;
import com.rt.presenter.view.CameraAlarmLogView;
import com.rtp2p.R;

import java.util.ArrayList;

/**
 * A camera's alarms, newest first, with live alerts added on top. Tapping an alarm downloads its
 * picture and shows it, or its video with progress and a stop button.
 */
public class CameraAlarmLogActivity extends BaseActivity implements CameraAlarmLogView {
    CameraAlarmLogPresenter presenter;
    /**
     * Kept in the same order as listAdapter's rows; onItemClick relies on this to map a position
     * back to its alarm.
     */
    ArrayList<AlarmLogBean> alarms = new ArrayList<>();
    ArrayAdapter<String> listAdapter;
    TextView tvState;
    ImageView ivPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_log);
        tvState = (TextView) findViewById(R.id.tv_state);
        ivPicture = (ImageView) findViewById(R.id.iv_picture);
        ListView list = (ListView) findViewById(R.id.list);
        // Backed by its own list of strings, which is rebuilt from alarms and never edited in
        // place.
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlarmLogBean alarm = alarms.get(position);
                if (alarm.getMediaType() == 1) {
                    presenter.startDownLoadPic(alarm);
                } else if (alarm.getMediaType() == 2) {
                    presenter.startDownLoadFile(alarm);
                }
            }
        });
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stopped state is shown at once, without waiting for any callback from the
                // presenter.
                presenter.stopDownLoadFile();
                showDownLoadStopped();
            }
        });
        CameraBean bean = findCamera();
        setTitle(bean.getStrName());
        tvState.setText(stateText(bean.getOnLineState()));
        // Created after the views and listeners are in place, so its callbacks find them ready.
        presenter = new CameraAlarmLogPresenter(this);
        presenter.setBean(bean);
        presenter.loadAlarmLogDatas();
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    private void showAlarms() {
        // The media type is used directly as an index into strMediaType; e.g. type 2 reads the
        // array's third entry.
        String[] kinds = getResources().getStringArray(R.array.strMediaType);
        // Cleared and refilled each time, so an alarm inserted at index 0 shifts every row down by
        // one.
        listAdapter.clear();
        for (AlarmLogBean alarm : alarms) {
            listAdapter.add(alarm.getCreatetime() + "  " + alarm.getContent() + "  " + kinds[alarm.getMediaType()]);
        }
    }

    @Override
    public void loadAlarmLogDatasCallBack(ArrayList<AlarmLogBean> beans) {
        // Replaces the list rather than merging with it, so calling this again shows only the new
        // list.
        alarms.clear();
        alarms.addAll(beans);
        showAlarms();
    }

    @Override
    public void alarmCallBack(AlarmLogBean bean) {
        // Live alarms go to index 0, which keeps the newest on top.
        alarms.add(0, bean);
        showAlarms();
    }

    @Override
    public void cameraOffLineCallBack(int state) {
        // Overrides BaseActivity's toast: here the state text goes into the screen's state line.
        tvState.setText(stateText(state));
    }

    @Override
    public void downLoadImageFinshCallBack(String filename) {
        // When the file cannot be decoded, decodeFile gives null, and the view is made visible
        // with no picture.
        ivPicture.setImageBitmap(BitmapFactory.decodeFile(filename));
        ivPicture.setVisibility(View.VISIBLE);
    }
}
