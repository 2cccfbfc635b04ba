/*
 * Loads one camera's alarm log from the local database on a background task. It keeps the first
 * 100 rows the query returns, deletes the rest together with their local files, and marks every
 * row of the device read. EventBus bundles for new alerts, camera state changes, finished pictures
 * and download-state reports become view callbacks. A recording is downloaded by opening a local
 * file, asking the native layer to stream the remote file, and appending each chunk from the
 * native stream callback while progress percent goes to the view. The stream callback, the event
 * handler and the start and stop methods all share the download fields below. setBean must be
 * called with the camera before loading, downloading or receiving events.
 */
package com.rt.presenter;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.rt.model.DataBaseHelper;
import com.rt.model.RTNativeCallBack;
import com.rt.model.RTNativeCaller;
import com.rt.other.bean.AlarmLogBean;
import com.rt.other.bean.CameraBean;
import com.rt.other.common.ContentCommon;
import com.rt.other.utils.SystemUtils;
import com.rt.other.utils.Utils;
import com.rt.presenter.view.CameraAlarmLogView;
import com.rtp2p.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报警记录presenter
 */
public class CameraAlarmLogPresenter extends BasePresenter<CameraAlarmLogView> {
 
    /**
     * Set by stopDownLoadFile or a failed write and cleared only by startDownLoadFile. While it is
     * set, every stream chunk is dropped.
     */
    boolean isStopDownLoad = false;
    /**
     * Size announced by the download-state event. While it is zero, no progress percent is
     * reported.
     */
    int currentDownLoadTotalFileSize = 0;
    /**
     * Bytes written so far. It is reset on each start and each download-state event, and set to
     * the total when the last chunk arrives.
     */
    int currentDownLoadFileSize = 0;
    /**
     * Starts false for each download, so chunks are dropped until the first chunk (endFlag 2)
     * arrives. stopDownLoadFile sets it true.
     */
    boolean isHaveDownLoadFileHead = false;
    /**
     * Remote path sent to the native layer to start and to stop a recording download. A missing
     * "/bin/vs/sd/rec/" prefix is added to it.
     */
    String currentDownLoadFile;
    /**
     * Set between a successful open in startDownLoadFile and the last chunk, a stop or a failed
     * write. A non-null stream with the stop flag clear is how the code tells that a download is
     * running.
     */
    FileOutputStream outputStream;
    /**
     * Local path being written. It is deleted on a stop or on a state-1 event, and passed to the
     * media scan when the download finishes.
     */
    String saveFileName;
    /**
     * Camera whose logs, events and downloads are handled, supplied through setBean.
     */
    CameraBean bean;
    DataBaseHelper dataBaseHelper;// 数据库帮助类
    /**
     * Holds the most recently started load task.
     */
    AsyncTask asyncTask;
    /**
     * Registers for EventBus events and for the native stream callback. dettach unregisters both.
     */
    public CameraAlarmLogPresenter(CameraAlarmLogView mView) {
        super(mView);
        dataBaseHelper = DataBaseHelper.getInstance(mView.getMyContext());
        EventBus.getDefault().register(this);
        registerVideoStream();
    }

    /**
     * 注册接受视频回调的监听
     */
    private void registerVideoStream() {
        // Each chunk passes two gates, the stop flag and the head flag, before it is appended.
        // endFlag 2 marks the first chunk, 1 a middle chunk and 0 the last one.
        RTNativeCallBack.getInstance(mView.getMyContext()).setOnVideoStream(new RTNativeCallBack.OnVideoStream() {
            @Override
            public void VideoStreamBack(String did, String videoName, byte[] video, int len, int endFlag) {
                if (isStopDownLoad) {
                    Log.d("test", "isStopDownLoad len=" + len + "   endFlag=" + endFlag);
                    return;
                }
                // The first chunk opens the head gate and is rewritten to 1, so from here on it is
                // handled like a middle chunk.
                if (endFlag == 2) {
                    endFlag = 1;
                    isHaveDownLoadFileHead = true;
                }
                if (!isHaveDownLoadFileHead) {
                    Log.d("test", "isHaveDownLoadFileHead =" + isHaveDownLoadFileHead);
                    return;
                }
                try {
                    // The count is raised before the write. If the write throws, the catch ends
                    // the download anyway.
                    currentDownLoadFileSize += len;
                    outputStream.write(video, 0, len);
                    // On the last chunk the file is closed and the count is set to the total, so
                    // the reported percent is exactly 100.
                    if (endFlag == 0) {
                        outputStream.flush();
                        outputStream.close();
                        outputStream = null;
                        currentDownLoadFileSize = currentDownLoadTotalFileSize;
                    }
                    // With a total of 1000000 and 250000 bytes written, the view gets 25.0.
                    if (currentDownLoadTotalFileSize != 0) {
                        // After the rewrite above, only endFlag 1 means more data is coming. Any
                        // other value is reported as finished.
                        boolean isDownLoadEnd = endFlag != 1;
                        mView.downLoadPercentCallBack(currentDownLoadFileSize * 1d / currentDownLoadTotalFileSize * 100, isDownLoadEnd);
                        // The media scan runs only when a finished download is reported, which
                        // needs a nonzero total.
                        if (isDownLoadEnd && saveFileName != null) {
                            SystemUtils.mediaFrush(mView.getMyContext(), saveFileName);// 刷新相册
                        }
                    }
                } catch (Exception e) {
                    // A failed write ends the download: later chunks are dropped, and on the main
                    // thread the partial file is deleted and the view is told.
                    e.printStackTrace();
                    isStopDownLoad = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopDownLoadFile();
                            mView.startDownLoadFileStateCallBack(did, videoName, false, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * 从数据库加载报警log数据
     */
    public void loadAlarmLogDatas() {
        // Without a camera there is nothing to query, so no task starts and the view gets no
        // callback.
        if (bean == null) {
            Log.d("test", "loadDBData but bean is NULL");
            return;
        }

        // The query and the cleanup run on a background thread. The list reaches the view in
        // onPostExecute on the main thread.
        asyncTask  = new AsyncTask<Void, Void, ArrayList<AlarmLogBean>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<AlarmLogBean> doInBackground(Void... params) {
                ArrayList<AlarmLogBean> beens = new ArrayList<>(100);
                Cursor cursor = null;
                try {
                    // The deletes and the read-state update share one transaction. If an exception
                    // skips setTransactionSuccessful, endTransaction rolls them back, but the
                    // beans built so far are still returned.
                    dataBaseHelper.getWritableDatabase().beginTransaction();
                    cursor = dataBaseHelper.queryAllAlarmLog(bean.getStrDeviceID());
                    int size = 0;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            size++;
                            // Rows are taken in cursor order. For example, with 130 rows, rows 1
                            // to 100 become beans and rows 101 to 130 are deleted.
                            if (size <= 100) {
                                String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
                                String content = cursor.getString(cursor.getColumnIndex("content"));
                                String picName = cursor.getString(cursor.getColumnIndex("filepath"));
                                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                                AlarmLogBean alarmLogBean = new AlarmLogBean();
                                alarmLogBean.setContent(content);
                                alarmLogBean.setCreatetime(createTime);
                                alarmLogBean.setCamName(bean.getStrName());
                                alarmLogBean.setPicName(picName);
                                alarmLogBean.setDid(bean.getStrDeviceID());
                                alarmLogBean.setOldVersion(false);
                                alarmLogBean.setRead(isRead == 1);

                                // The stored text "NULL" means no media (type 0). jpg or png gives
                                // 1, avi or mp4 gives 2, and any other ending leaves the type
                                // unset.
                                if (picName.equals("NULL")) {
                                    alarmLogBean.setMediaType(0);
                                } else {
                                    if (picName.endsWith("jpg") || picName.endsWith("png")) {
                                        alarmLogBean.setMediaType(1);
                                    } else if (picName.endsWith("avi") || picName.endsWith("mp4")) {
                                        alarmLogBean.setMediaType(2);
                                    }
                                }
                                beens.add(alarmLogBean);
                            } else {
                                // 超出条数的记录从数据库删除，并删除对应的本地文件
                                String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
                                String content = cursor.getString(cursor.getColumnIndex("content"));
                                // A row is deleted by device id and creation time.
                                dataBaseHelper.delAlarmLog(bean.getStrDeviceID(), createTime);
                                String picName = cursor.getString(cursor.getColumnIndex("filepath"));
                                // The local copy is looked up under the snapshot folder, using the
                                // stored name passed through Utils.formatUrl.
                                File file = new File(ContentCommon.PHONE_SNAPSHOT_PATH + Utils.formatUrl(picName));
                                if (file.exists()) {
                                    Log.d("test", "delete picname=" + file.getAbsolutePath());
                                    file.delete();
                                }
                            }
                        }
                        cursor.close();
                        // All rows of the device are marked read after the scan. The beans keep
                        // the read flag they had when the rows were read, so the view still sees
                        // which entries were new.
                        dataBaseHelper.updateAllAlarmToReadState(bean.getStrDeviceID());
                    }
                    dataBaseHelper.getWritableDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    try {
                        if (null != dataBaseHelper) {
                            // endTransaction sits in finally, so the transaction is closed on both
                            // the success and the failure path.
                            dataBaseHelper.getWritableDatabase().endTransaction();
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return beens;
            }

            @Override
            protected void onPostExecute(ArrayList<AlarmLogBean> beens) {
                super.onPostExecute(beens);
                if(beens!= null && null!= mView){
                    mView.loadAlarmLogDatasCallBack(beens);
                }

            }
        }.execute();

    }

    /**
     * Handles alert, camera-state, picture and download-state events. bean must already be set,
     * because every branch except the picture one dereferences it. Priority 3 puts it ahead of
     * P2PService, which records each camera's new state in the same shared bean.
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle) {
        String callBackType = bundle.getString("CallBackType");
        if (null == callBackType) {
            Log.d("test", "MainPreenter msgCallBack");
            return;
        } else if (callBackType.equals("call_back_type_video_alert")) {
            String did = bundle.getString("did");
            // Alerts for other cameras are ignored.
            if (!did.equals(bean.getStrDeviceID())) return;
            // The entry's time is the phone's time when the event is handled, not a time sent by
            // the camera.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = sdf.format(date);
            String picName = bundle.getString("picName");
            int alarmType = bundle.getInt("alarmType");
            String content = "";
            // Types 1 and 17 share the motion text, and 2 and 18 share the GPIO text. Any type not
            // listed leaves the content empty.
            switch (alarmType) {
                case 1:     // 移动侦测报警
                case 17:
                    content = mView.getMyContext().getResources().getString(R.string.alarm_motion);
                    break;
                case 2:     // GPIO报警
                case 18:
                    content = mView.getMyContext().getResources().getString(R.string.alarm_gpio);
                    break;
                case 3:     // 定时报警
                    content = mView.getMyContext().getResources().getString(R.string.alarm_schdeule);
                    break;
                case 4:
                    content = mView.getMyContext().getResources().getString(R.string.alarm_control);
                    break;
                case 5:     // 湿度报警
                    content = mView.getMyContext().getResources().getString(R.string.alarm_humi);
                    break;
                case 6:     // PM2.5报警
                    content = mView.getMyContext().getResources().getString(R.string.alarm_pm25);
                    break;
                case 7:     // 烟雾浓度报警
                    content = mView.getMyContext().getResources().getString(R.string.alarm_smoke);
                    break;
                case 8:     // 声音报警
                    content = mView.getMyContext().getResources().getString(R.string.alarm_sound);
                    break;
            }
            AlarmLogBean alarmLogBean = new AlarmLogBean();
            alarmLogBean.setContent(content);
            alarmLogBean.setCreatetime(strDate);
            alarmLogBean.setCamName(bean.getStrName());
            alarmLogBean.setDid(bean.getStrDeviceID());
            alarmLogBean.setPicName(picName);
            alarmLogBean.setOldVersion(false);
            alarmLogBean.setRead(false);

            if (picName.equals("NULL")) {
                alarmLogBean.setMediaType(0);
            } else {
                if (picName.endsWith("jpg") || picName.endsWith("png")) {
                    alarmLogBean.setMediaType(1);
                } else if (picName.endsWith("avi") || picName.endsWith("mp4")) {
                    alarmLogBean.setMediaType(2);
                }
            }
            // This is called before the new entry reaches the view, which gets it flagged unread.
            // No row is inserted here.
            dataBaseHelper.updateAllAlarmToReadState(bean.getStrDeviceID());
            mView.alarmCallBack(alarmLogBean);
        } else if (callBackType.contains("call_back_type_camera_state")) {
            int type = bundle.getInt("type");
            String did = bundle.getString("did");
            int state = bundle.getInt("state");
            if (bean.getStrDeviceID().equals(did)) {
                // Only a real change of state is acted on, and any such change cancels a running
                // download before the view is told.
                if (bean.getOnLineState() != state) {
                    bean.setOnLineState(state);
                    if (!isStopDownLoad && outputStream != null) {
                        stopDownLoadFile();
                    }
                    mView.cameraOffLineCallBack(state);
                }
            }
        } else if (callBackType.equals("call_back_type_alarm_picture")) {
            String filename = bundle.getString("filename");
            Log.d("test", "filename" + filename);
            mView.downLoadImageFinshCallBack(filename);
        } else if (callBackType.equals("call_back_type_download_file_state")) {
            String did = bundle.getString("did");
            String fileName = bundle.getString("filename");
            int state = bundle.getInt("state");
            int type = bundle.getInt("type");//类型
            int fileSize = bundle.getInt("fileSize");//文件大小
            // Each state event restarts the progress count against the new size.
            currentDownLoadTotalFileSize = fileSize;
            currentDownLoadFileSize = 0;
            Log.d("test", "fileSize=" + fileSize);
            // State 1 means the file will not be sent. The stream is closed and the partial file
            // deleted, and any other state is reported to the view as downloading.
            if (state == 1 && outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only the last path segment goes to the view.
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            boolean isDowning = state != 1;
            if (!isDowning && saveFileName != null) {
                File file = new File(saveFileName);
                if (file.exists()) file.delete();
            }
            mView.startDownLoadFileStateCallBack(did, fileName, isDowning, fileSize);
        }
    }

    /**
     * 开始下载录像
     */
    public void startDownLoadFile(AlarmLogBean bean) {
        try {
            // A download still running is stopped first, so its file is closed and deleted.
            if (!isStopDownLoad && outputStream != null) {
                stopDownLoadFile();
            }
            // The counter and head flag are reset, so chunks left over from an earlier download
            // are dropped until a new first chunk arrives.
            currentDownLoadFileSize = 0;
            isHaveDownLoadFileHead = false;
            File file = new File(ContentCommon.PHONE_RECORD_PATH);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.d("test", "文件夹创建失败");
                    return;
                }
            }
            String fileName = bean.getPicName();
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            // For remote "/bin/vs/sd/rec/a.mp4" and camera id "X", the local path is the record
            // folder plus "X_a.mp4".
            fileName = ContentCommon.PHONE_RECORD_PATH + this.bean.getStrDeviceID() + "_" + fileName;
            // The extension is the text after the last dot, used to insert a copy number before
            // it.
            String endName = fileName.substring(fileName.lastIndexOf(".") + 1);
            saveFileName = getFileSaveName(fileName, endName);
            Log.d("test", "saveFileName file =" + saveFileName);
            // The file is opened before the request, so the first chunk has a target. If the open
            // fails, the request is not sent, the stop flag keeps its old value and the view is
            // told.
            outputStream = new FileOutputStream(new File(saveFileName));
            // Names stored without the SD card record folder get it added. Names that already have
            // it are sent unchanged.
            if (!bean.getPicName().startsWith("/bin/vs/sd/rec/")) {
                currentDownLoadFile = "/bin/vs/sd/rec/" + bean.getPicName();
            } else {
                currentDownLoadFile = bean.getPicName();
            }
            // The stop flag is cleared only after the file is open, so chunks are accepted only
            // when there is a stream to write to.
            isStopDownLoad = false;
            Log.d("test", "currentDown file =" + currentDownLoadFile);
            RTNativeCaller.RTStartDownLoadVideo(this.bean.getStrDeviceID(), currentDownLoadFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed folder or file open, is reported as not downloading
            // with size 0, using the bare file name.
            mView.startDownLoadFileStateCallBack(this.bean.getStrDeviceID(), new File(bean.getPicName()).getName(), false, 0);
        }
    }
    /**
     * 开始下载图片
     */
    public void startDownLoadPic(AlarmLogBean bean) {
        // This resets the same counters as the recording download but opens no local file. It
        // leaves the stop flag and the stream untouched.
        currentDownLoadFileSize = 0;
        isHaveDownLoadFileHead = false;
        File file = new File(ContentCommon.PHONE_SNAPSHOT_PATH);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("test", "文件夹创建失败");
                return;
            }
        }
        currentDownLoadFile = bean.getPicName();
        Log.d("test", "downLoad file =" + currentDownLoadFile);
        RTNativeCaller.RTStartDownLoadPicture(this.bean.getStrDeviceID(), currentDownLoadFile);
    }



    /**
     * Tries the given name, then name(1) through name(4). For example, if "X_a.mp4" exists and
     * "X_a(1).mp4" does not, "X_a(1).mp4" is returned. If all five exist, name(4) is returned and
     * will be overwritten. replace rewrites every occurrence of the dotted extension in the path.
     */
    private String getFileSaveName(String name, String type) {
        String fileName = name;
        File file = new File(fileName);
        if (file.exists()) {
            for (int i = 1; i < 5; i++) {
                fileName = name.replace("." + type, "(" + i + ")." + type);
                File file_tem = new File(fileName);
                if (!file_tem.exists()) {
                    return fileName;
                }
            }
        }
        return fileName;
    }

    /**
     * Drops all later chunks and sends the native stop even when no download is running. If a
     * stream is open, the partial file is closed and deleted. bean must be set.
     */
    public void stopDownLoadFile() {
        isStopDownLoad = true;
        isHaveDownLoadFileHead = true;
        Log.d("test", "stopDownLoadFile=" + currentDownLoadFile);
        RTNativeCaller.RTStopDownLoadVideo(bean.getStrDeviceID(), currentDownLoadFile);
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                File file = new File(saveFileName);
                if (file.exists()) {
                    file.delete();
                    Log.d("test", "delete File =" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Must be called before any load, download or event, because those paths dereference the
     * camera.
     */
    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    @Override
    public void dettach() {
        // A running download ends with the screen, and the native stream callback is dropped.
        if (!isStopDownLoad && outputStream != null) {
            stopDownLoadFile();
        }
        RTNativeCallBack.getInstance(mView.getMyContext()).setOnVideoStream(null);
        super.dettach();
        EventBus.getDefault().unregister(this);

    }
}
