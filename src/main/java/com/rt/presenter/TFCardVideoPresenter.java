/*
 * Lists a camera's SD card recordings for a day, page by page, fetches which days of a month have
 * recordings, and downloads one recording at a time to phone storage. Query and download requests
 * go out through RTNativeCaller, and their replies come back as Bundles that onMsgCallBack routes
 * by their "CallBackType" string. Video bytes arrive separately through the native stream
 * callback, which writes them to the shared outputStream. A download needs this order:
 * startDownLoadFile opens the file, the download-state bundle supplies the total size, and chunks
 * are then written until the last one closes the file or stopDownLoadFile deletes it.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCallBack;
import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.RecordFileBean;
import com.rt.other.common.ContentCommon;
import com.rt.other.utils.SystemUtils;
import com.rt.presenter.view.TFCardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for a camera's SD card record list, record calendar and file downloads. The
 * constructor registers with EventBus and the video stream callback, and dettach unregisters from
 * both. setBean must be called before any query or download.
 */
public class TFCardVideoPresenter extends BasePresenter<TFCardView>{
    /**
     * Camera every request addresses by device ID; the camera-state branch also updates its online
     * state in place.
     */
    CameraBean bean;
    TFCardView mView;
    int page=3;
    int fileType=RTNativeCaller.FILE_TYPE.TYPE_ALL;
    /**
     * Sent as the page size with every list request.
     */
    static final int pageSize=100;
    /**
     * True from getRecordFilesByDate until the first list bundle has been counted; it chooses what
     * onMsgCallBack hands the view.
     */
    boolean isFirstCallBack=true;
    /**
     * Largest reported total seen, already reduced by one; it only grows and is never reset by a
     * new date query.
     */
    int fileTotalCount=0;
    /**
     * One-based page sent with list requests; getRecordFilesByDate resets it and
     * getMoreRecordFiles advances it.
     */
    int currentPage=1;
    boolean isLoadMore=false;
    /**
     * While true, incoming video chunks are only logged; startDownLoadFile clears it after opening
     * a new file.
     */
    boolean isStopDownLoad=false;
    String currentDownLoadFile;
    /**
     * Total size from the download-state bundle; zero turns off percent reporting.
     */
    int currentDownLoadTotalFileSize=0;
    /**
     * Bytes written so far, reset when a download starts or a new download-state bundle arrives.
     */
    int currentDownLoadFileSize=0;
    /**
     * Chunks are written only after a chunk with endFlag 2 has set this; startDownLoadFile clears
     * it.
     */
    boolean isHaveDownLoadFileHead=false;
    /**
     * Open only while a download is in progress; null means no file is being written.
     */
    FileOutputStream outputStream;
    /**
     * Filled from the bit mask in the record-calendar bundle; each slot is either 0 or its day
     * number.
     */
    int[] calendars=new int[32];//当月3、10日有录像，calendars[2]=3;calendars[9]=10;
    long startTime;
    long endTime;
    /**
     * Path of the file being written, used for the media refresh and deleted by stopDownLoadFile.
     */
    String saveFileName;
    public TFCardVideoPresenter(TFCardView v) {
        super(v);
        mView=v;
        EventBus.getDefault().register(this);
        // dettach clears this listener again by passing null.
        registerVideoStream();
    }

    private void registerVideoStream() {
        RTNativeCallBack.getInstance(mView.getMyContext()).setOnVideoStream(new RTNativeCallBack.OnVideoStream() {
            @Override
            public void VideoStreamBack(String did, String videoName, byte[] video, int len,int endFlag) {
              if(isStopDownLoad){
                  Log.d("test","isStopDownLoad len="+len+"   endFlag="+endFlag);
              }else {
                  // endFlag 2 marks the first chunk of a file; it is treated as a middle chunk (1)
                  // and enables writing, so any chunks before it are dropped.
                  if(endFlag==2){
                      endFlag=1;
                      isHaveDownLoadFileHead=true;
                  }
                  if(!isHaveDownLoadFileHead){
                      Log.d("test","isHaveDownLoadFileHead ="+isHaveDownLoadFileHead);
                  }else {
                      try {
                          // The count grows before the write, so a failed write still counts its
                          // bytes, but the catch below then ends the download.
                          currentDownLoadFileSize+=len;
                          outputStream.write(video,0,len);
                          // endFlag 0 is the last chunk: the file is closed and the count set to
                          // the total so the percent reads exactly 100.
                          if(endFlag==0){
                              outputStream.flush();
                              outputStream.close();
                              outputStream=null;
                              currentDownLoadFileSize=currentDownLoadTotalFileSize;
                          }
                          // A zero total would make the double division give NaN or infinity, so
                          // no percent is sent. Example: 51200 of 204800 bytes gives 25.0; the
                          // flag is true only on the last chunk.
                          if(currentDownLoadTotalFileSize!=0){
                              mView.downLoadPercentCallBack(currentDownLoadFileSize*1.0 / currentDownLoadTotalFileSize * 100, endFlag!=1);
                            if(endFlag!=1&& saveFileName!=null){
                                //mediaStore刷新图库，写流结束后
                                SystemUtils.mediaFrush(mView.getMyContext(), saveFileName);
                            }
                          }

                      } catch (Exception e) {
                          e.printStackTrace();
                          // A failed write ends the download: later chunks are dropped, and on the
                          // main thread the partial file is deleted and the view is told.
                          isStopDownLoad=true;
                          handler.post(new Runnable() {
                              @Override
                              public void run() {
                                  stopDownLoadFile();
                                  mView.startDownLoadFileStateCallBack(did,videoName,false,0);
                              }
                          });
                      }

                  }
              }

            }
        });
    }

    @Override
    public void onStart() {

    }
    @Override
    public void onStop() {

    }

    /**
     * 获取录像列表，根据日历、类型、页码数
     * @param year
     * @param month
     * @param day
     * @param page
     */
    private void getRecordFilesByDataAndPage(int year,int month,int day,int page){
        // Month is zero-based, so 0 becomes "01"; the range covers the whole day from 000000 to
        // 235959 in yyyyMMddHHmmss form.
        String startTimeStr=String.format("%04d%02d%02d%02d%02d%02d",year,month+1,day,0,0,0);
        String endTimeStr=String.format("%04d%02d%02d%02d%02d%02d",year,month+1,day,23,59,59);
        Log.d("test","startTimeStr"+startTimeStr+"   endTimeStr="+endTimeStr);
        // The timeout is cancelled when the first list bundle arrives.
        setTimeOut();
        RTNativeCaller.RTGetSDCardRecordFileList(bean.getStrDeviceID(),startTimeStr,endTimeStr,page,fileType,pageSize);
    }
    /**
     * Both public queries call this variant with showType 0.
     */
    private void getRecordFilesByDataAndPageNew(int year,int month,int day,int page,int showType){
        String startTimeStr=String.format("%04d%02d%02d%02d%02d%02d",year,month+1,day,0,0,0);
        String endTimeStr=String.format("%04d%02d%02d%02d%02d%02d",year,month+1,day,23,59,59);
        Log.d("test","startTimeStr"+startTimeStr+"   endTimeStr="+endTimeStr);
        setTimeOut();
        RTNativeCaller.RTGetSDCardRecordFileListNew(bean.getStrDeviceID(),startTimeStr,endTimeStr,page,fileType,pageSize,showType);
    }

    /**
     * 获取一个月的录像日历
     * @param month
     */
    public void getRecCalendar(int month){
        Log.d("test","month = "+month);
        RTNativeCaller.RTGetSDRecordCalendar(bean.getStrDeviceID(),month+1);//这个接口要求month从1到12，所以+1
    }

    /**
     * 第一次查询
     * @param year
     * @param month
     * @param day
     */
    public void getRecordFilesByDate(int year, int month, int day){
        // Restarts at page 1 so the next bundle is treated as a fresh list.
        currentPage=1;
        isFirstCallBack=true;
        getRecordFilesByDataAndPageNew(year, month, day, currentPage,0);
    }

    /**
     * 加载更多
     * @param year
     * @param month
     * @param day
     */
    public void getMoreRecordFiles(int year, int month, int day){
        // isLoadMore makes the next bundle report counts even though it is not the first.
        currentPage++;
        isFirstCallBack=false;
        isLoadMore=true;
        getRecordFilesByDataAndPageNew(year, month, day, currentPage,0);
    }

    /**
     * Runs on the main thread. Priority 3 puts it ahead of lower priority subscribers for the same
     * Bundle, P2PService among them, which records each camera's new state in the same shared bean.
     */
    @Subscribe(priority = 3,threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        String callBackType=bundle.getString("CallBackType");

        if(callBackType==null){
            Log.d("test","MainPreenter msgCallBack");
        }else if(callBackType.equals("call_back_type_file_list")){
            String did = bundle.getString("did");
            String filename = bundle.getString("filename");
            int nFileSize = bundle.getInt("nFileSize");
            int fileDayStartTime = bundle.getInt("fileDayStartTime");
            int fileDayEndTime = bundle.getInt("fileDayEndTime");
            int fileTotalTime = bundle.getInt("fileTotalTime");
            int fileCount = bundle.getInt("fileCount");
            int fileTotalCount = bundle.getInt("fileTotalCount");
            cancleTimeout();

            // After the first bundle, each bundle is passed on as one file; a total of zero sends
            // null instead.
            if(!isFirstCallBack) {
                if (fileTotalCount != 0) {
                    RecordFileBean bean = new RecordFileBean(did, filename, nFileSize, fileDayStartTime, fileDayEndTime, fileTotalTime, fileCount, fileTotalCount);
                    mView.getRecordFilesCallBack(isFirstCallBack, bean);
                } else {
                    mView.getRecordFilesCallBack(isFirstCallBack,  null);
                }
            }else {
                // Both branches send null, so the first bundle's file entry never reaches the view
                // as a bean.
                if (fileTotalCount == 0) {
                    mView.getRecordFilesCallBack(isFirstCallBack,  null);
                } else if (isFirstCallBack) {
                    mView.getRecordFilesCallBack(isFirstCallBack,  null);
                }
            }
           // Counts are reported once per query: both flags are cleared below, so later bundles of
           // the same page skip this block.
           if(isFirstCallBack||isLoadMore) {
               Log.d("test", "fileCount=" + fileCount + "  fileTotalCount=" + fileTotalCount);
               // The file count drops by one only on the first bundle, while the total drops by
               // one whenever it is at least 1. Example: first bundle with 10 and 50 reports 9 and
               // 49; a load-more bundle with 10 and 50 reports 10 and 49.
               if( fileCount - 1 < 0){
                   fileCount=0;
               }else if(isFirstCallBack ) {
                   --fileCount;
               }
               if( fileTotalCount - 1 < 0){
                   fileTotalCount=0;
               }else {
                   --fileTotalCount;
               }
               if( this.fileTotalCount < fileTotalCount ){
                    this.fileTotalCount=fileTotalCount;
               }
               mView.getRecordFilesCount(fileCount,  fileTotalCount, isFirstCallBack,isLoadMore);
               isFirstCallBack = false;
               isLoadMore = false;
           }
        }else if(callBackType.contains("call_back_type_camera_state")){
            String did = bundle.getString("did");
            int state =bundle.getInt("state");
            if(bean.getStrDeviceID().equals(did)) {
                if(this.bean.getOnLineState()!=state){
                    this.bean.setOnLineState(state);
                    // A change of online state ends a running download and deletes its partial
                    // file.
                    if(!isStopDownLoad&&outputStream!=null){
                        stopDownLoadFile();
                    }
                    mView.cameraOffLineCallBack(state);
                }

            }
        }else if(callBackType.equals("call_back_type_download_file_state")){
            String did = bundle.getString("did");
            String fileName = bundle.getString("filename");
            int state=bundle.getInt("state");
            int fileSize=bundle.getInt("fileSize");
            // Starting or refusing a download resets progress; chunks then measure against this
            // size.
            currentDownLoadTotalFileSize=fileSize;
            currentDownLoadFileSize=0;
            Log.d("test","fileSize="+fileSize);
            // State 1 closes any open file here and is reported to the view as not started
            // (false).
            if(state==1&&outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only the last path segment reaches the view; with no slash, lastIndexOf gives -1 and
            // the whole name is kept.
            int index=fileName.lastIndexOf("/");
            fileName=fileName.substring(index+1);
            mView.startDownLoadFileStateCallBack(did,fileName,state!=1,fileSize);
        }else if(callBackType.equals("call_back_type_record_calendar")){
            int calendar=bundle.getInt("calendar");
            // Bit i set means day i+1 has recordings. Example: mask 5 (binary 101) gives
            // calendars[0]=1 and calendars[2]=3. Bit 31 yields a negative int, so res>0 fails and
            // slot 31 stays 0.
            for(int i=0;i<32;i++){
                calendars[i]=0;
                int comple=1<<i;
                int res=calendar&comple;
                if(res>0){
                    calendars[i]=i+1;//这个日期只取天数
                }
            }
            mView.getRecordCalendarCallBack(calendars);
        }
    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileTotalCount() {
        return fileTotalCount;
    }

    /**
     * Opens the local file before asking the camera to send, so the first chunk already has a
     * target.
     */
    public void startDownLoadFile(RecordFileBean bean){
        try {
            // A download still running is stopped first, so its file is closed and deleted.
            if(!isStopDownLoad&&outputStream!=null){
                stopDownLoadFile();
            }
            currentDownLoadFileSize=0;
            isHaveDownLoadFileHead=false;
            File file =new File(ContentCommon.PHONE_RECORD_PATH);
            if(!file.exists()){
                // If the folder cannot be made, the method returns without telling the view.
                if(!file.mkdirs()){
                    Log.d("test","文件夹创建失败");
                    return;
                }
            }
            String fileName=bean.getFileName();
            int index=fileName.lastIndexOf("/");
            fileName=fileName.substring(index+1);//取最后一个/后面的部分
            // The local name joins the record folder, device ID and remote file name: remote
            // "/x/a.mp4" on device D becomes PHONE_RECORD_PATH + "D_a.mp4" before the duplicate
            // check.
            fileName=ContentCommon.PHONE_RECORD_PATH+this.bean.getStrDeviceID()+"_"+fileName;
            // The type is the text after the last dot; with no dot it is the whole path.
            String type=fileName.substring(fileName.lastIndexOf(".")+1);
            saveFileName=getFileSaveName(fileName,type);
            Log.d("test","downLoad file ="+saveFileName);
            outputStream=new FileOutputStream(new File(saveFileName));
            // The camera path always carries the "/bin/vs/sd/rec/" prefix, added when the list
            // entry lacks it.
            if(bean.getFileName().startsWith("/bin/vs/sd/rec/")){
                currentDownLoadFile=bean.getFileName();
            }else {
                currentDownLoadFile="/bin/vs/sd/rec/"+bean.getFileName();
            }
            // Cleared only after the file opened, so an exception above leaves earlier chunks
            // dropped.
            isStopDownLoad=false;
            RTNativeCaller.RTStartDownLoadVideo(this.bean.getStrDeviceID(),currentDownLoadFile);
        } catch (Exception e) {
            e.printStackTrace();
            // The file could not be opened, so no request went out.
            mView.startDownLoadFileStateCallBack(this.bean.getStrDeviceID(),new File(bean.getFileName()).getName(),false,0);
        }
    }


    /**
     * Unlike startDownLoadFile, this opens no output file and does not touch isStopDownLoad; it
     * only makes the snapshot folder and sends the request.
     */
    public void startDownLoadPic(RecordFileBean bean){
            currentDownLoadFileSize=0;
            isHaveDownLoadFileHead=false;
            File file =new File(ContentCommon.PHONE_SNAPSHOT_PATH);
            if(!file.exists()){
                if(!file.mkdirs()){
                    Log.d("test","文件夹创建失败");
                    return;
                }
            }
            currentDownLoadFile=bean.getFileName();
            RTNativeCaller.RTStartDownLoadPicture(this.bean.getStrDeviceID(),currentDownLoadFile);
    }
    /**
     * Returns the name if free, else tries "(1)" to "(4)" before the extension. Example: existing
     * "D_a.mp4" gives "D_a(1).mp4"; if all four exist, the "(4)" name is returned anyway. replace
     * acts on every occurrence of ".type".
     */
    private String getFileSaveName(String name,String type){
        String strFileName=name;
        File file=new File(strFileName);
        if(!file.exists()){
            return strFileName;
        }
        for(int i=1;i<5;i++){
            strFileName=name.replace("."+type,"("+i+")."+type);
            file=new File(strFileName);
            if(!file.exists()){
                break;
            }
        }
        return strFileName;
    }

    /**
     * Sets the stop flag first so chunks still arriving are dropped, then asks the camera to stop
     * and deletes the partial file.
     */
    public void stopDownLoadFile(){
        isStopDownLoad=true;
        isHaveDownLoadFileHead=true;
        Log.d("test","stopDownLoadFile");
        RTNativeCaller.RTStopDownLoadVideo(bean.getStrDeviceID(),currentDownLoadFile);
        if(outputStream!=null){
            try {
                outputStream.flush();
                outputStream.close();
                outputStream=null;
                File file=new File(saveFileName);
                if(file.exists()){
                    file.delete();
                    Log.d("test","delete File ="+file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dettach() {
        // A running download ends with the screen, and the native stream callback is dropped.
        if(!isStopDownLoad&&outputStream!=null){
            stopDownLoadFile();
        }
        RTNativeCallBack.getInstance(mView.getMyContext()).setOnVideoStream(null);
        // The base presenter is detached before EventBus unregistration.
        super.dettach();
        EventBus.getDefault().unregister(this);
    }
}
