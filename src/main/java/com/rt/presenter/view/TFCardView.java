/*
 * Browsing the card's recordings: days that have recordings, files delivered one per call with
 * counts for paging, download start and progress, and online state.
 */
package com.rt.presenter.view;

import com.rt.other.bean.RecordFileBean;

public interface TFCardView extends BaseView {
    void getRecordCalendarCallBack(int[] calendars);

    void getRecordFilesCallBack(boolean isFirst, RecordFileBean bean);

    void getRecordFilesCount(int fileCount, int fileTotalCount, boolean isFirst, boolean isLoadMore);

    void startDownLoadFileStateCallBack(String did, String fileName, boolean isDowning, int fileSize);

    void downLoadPercentCallBack(double percent, boolean isEnd);

    void cameraOffLineCallBack(int state);
}
