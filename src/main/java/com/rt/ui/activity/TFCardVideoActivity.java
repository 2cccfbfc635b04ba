/*
 * Browses recordings on the camera's SD card for the current month. onCreate asks for the month's
 * calendar, and each nonzero entry becomes a day button; a tap clears the list and asks for that
 * day's files. Files arrive one per callback and are appended to the adapter. A count callback
 * shows the More button while fewer than all the files are listed, and More asks for the next
 * batch of the same day. Tapping a file starts a picture or file download according to its type,
 * and Stop ends the file download.
 */
package com.rt.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.other.adapter.TFCardAdapter;
import com.rt.other.bean.RecordFileBean;
import com.rt.presenter.TFCardVideoPresenter;
import com.rt.presenter.view.TFCardView;
import com.rtp2p.R;

import java.util.Calendar;

/**
 * The camera's SD card recordings: the days of this month that hold some, a day's files page by
 * page, and a file's download with progress and a stop button.
 */
public class TFCardVideoActivity extends BaseActivity implements TFCardView {
    TFCardVideoPresenter presenter;
    TFCardAdapter adapter;
    LinearLayout layoutDays;
    View btnMore;
    /**
     * year, month and day hold the date whose files are listed; month is zero-based as Calendar
     * gives it, and day is set only when a day button is tapped.
     */
    int year;
    int month;
    int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tfcard_video);
        layoutDays = (LinearLayout) findViewById(R.id.layout_days);
        btnMore = findViewById(R.id.btn_more);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TFCardAdapter(this);
        adapter.setOnItemClickListener(new TFCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecordFileBean bean) {
                if (bean.getFileType() == RecordFileBean.TYPE_PICTURE) {
                    presenter.startDownLoadPic(bean);
                } else {
                    presenter.startDownLoadFile(bean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the day last tapped; before any tap, day is still 0.
                presenter.getMoreRecordFiles(year, month, day);
            }
        });
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.stopDownLoadFile();
                showDownLoadStopped();
            }
        });
        presenter = new TFCardVideoPresenter(this);
        presenter.setBean(findCamera());
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so December is 11, and the month + 1 below shows it as 12.
        month = calendar.get(Calendar.MONTH);
        ((TextView) findViewById(R.id.tv_month)).setText(getString(R.string.tf_month, year, month + 1));
        presenter.getRecCalendar(month);
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    @Override
    public void getRecordCalendarCallBack(int[] calendars) {
        layoutDays.removeAllViews();
        for (final int recordDay : calendars) {
            // Zero entries are skipped: for an array {0, 3, 0, 17}, only buttons 3 and 17 are
            // made.
            if (recordDay == 0) {
                continue;
            }
            Button button = new Button(this);
            button.setText(String.valueOf(recordDay));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    day = recordDay;
                    // Clears the previous day's files and hides More until the new day's count
                    // arrives.
                    adapter.cleanItems();
                    btnMore.setVisibility(View.GONE);
                    presenter.getRecordFilesByDate(year, month, day);
                }
            });
            layoutDays.addView(button);
        }
    }

    @Override
    public void getRecordFilesCallBack(boolean isFirst, RecordFileBean bean) {
        // A null bean adds nothing.
        if (bean != null) {
            adapter.addItem(bean);
        }
    }

    /**
     * fileCount: the files listed so far; fileTotalCount: all the day's files.
     */
    @Override
    public void getRecordFilesCount(int fileCount, int fileTotalCount, boolean isFirst, boolean isLoadMore) {
        // With 20 of 45 files listed, More stays visible; at 45 of 45 it hides.
        btnMore.setVisibility(fileCount < fileTotalCount ? View.VISIBLE : View.GONE);
    }
}
