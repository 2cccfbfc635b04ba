/*
 * Keeps the main screen's camera list in step with the local database and with native P2P events.
 * queryData merges stored cameras into the beans list and attaches unread alarm counts. It then
 * sorts the list, hands it to the view and starts a connection to the first camera not in state 2.
 * Results arrive through onMsgCallBack on the main thread, which records each camera's state,
 * syncs time on state 2 and chains the next connection using getStateIndex. Preview, search,
 * database insertion and lifecycle teardown all act on the same beans list.
 */
package com.rt.presenter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.rt.P2PApp;
import com.rt.model.DataBaseHelper;
import com.rt.model.RTNativeCaller;
import com.rt.model.RTVideoLive;
import com.rt.other.bean.ApabilityBean;
import com.rt.other.bean.CameraBean;
import com.rt.other.utils.SystemUtils;
import com.rt.other.utils.Utils;
import com.rt.presenter.view.MainView;
import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desction: 摄像头控制Presenter
 */

public class MainPresenter extends BasePresenter<MainView> {
    private Surface mSurface;
    /**
     * Set by onStop and cleared by onStart; it makes onStop's teardown run once per stop, and
     * while it is set, search results are ignored.
     */
    boolean isOnStop = false;  //是否已经退出界面
    /**
     * Becomes true once onPreView has initialised and started RTVideoLive, and onStop clears it,
     * so the next preview initialises playback again. start_showlive events reach the view only
     * while it is set.
     */
    boolean isPreView = false; //是否正在预览
    /**
     * These formats and liveType are passed unchanged to RTVideoLive.addIPcam for every previewed
     * camera; nothing in this class changes them.
     */
    int audioFormat = 0,videoFormat = 0;   //预览音视频格式
    int liveType = 1; //视频类型
    /**
     * Start position of the scan that picks the next camera to connect after each non-zero state
     * callback; it goes up once per such callback and frushCameraState resets it to 0.
     */
    int getStateIndex = 0;
    /**
     * Tracks whether a native search is running, so RTStartSearch and RTStopSearch are each issued
     * once per search.
     */
    private boolean mIsSearchCamera = false;
    DataBaseHelper dataBaseHelper;
    /**
     * Shared camera list: queryData and setBeans fill it, the event callbacks change it, and
     * getBeans returns this same instance.
     */
    ArrayList<CameraBean> beans;


    public MainPresenter(MainView view) {
        super(view);
        // Pairs with the unregister in dettach; until then every posted Bundle reaches
        // onMsgCallBack.
        EventBus.getDefault().register(this);
        dataBaseHelper = DataBaseHelper.getInstance(P2PApp.getP2PApp());
        beans = new ArrayList<>(10);
        // The cast requires the view's context to be an Activity; any other Context type throws
        // ClassCastException here.
        SystemUtils.verifyStoragePermissions((Activity) view.getMyContext());
    }


    /**
     * 从数据库查询摄像头列表
     */
    private boolean queryData(){
        // Returns true only when a connection attempt was started, and false when the cursor is
        // null, the table is empty or every listed camera is already in state 2.
        Cursor cursor =  dataBaseHelper.fetchAllCameras();
        if(cursor != null){
            if(cursor.getCount() > 0){
                /******数据库已有摄像头********/
                while (cursor.moveToNext()){
                    // Columns are read by position, so fetchAllCameras must return them in the
                    // order id, name, did, user, pwd, where, mac, ip, lat, lon.
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String did = cursor.getString(2);
                    String user = cursor.getString(3);
                    String pwd = cursor.getString(4);
                    String strwhere = cursor.getString(5);
                    String strMac = cursor.getString(6);
                    String strIpaddr = cursor.getString(7);
                    int lat = cursor.getInt(8);
                    int lon = cursor.getInt(9);
                    Log.d("test","id=" + id +", name="+name);

                    /******封装摄像头参数********/
                    CameraBean bean = new CameraBean();
                    bean.setId(id);
                    bean.setStrName(name);
                    bean.setStrDeviceID(did);
                    bean.setUser(user);
                    bean.setPwd(pwd);
                    // Beans built from rows are marked as added and not previewing; this instance
                    // is kept only when the device is not listed yet.
                    bean.setHavedAdd(true);
                    bean.setStrWhere(strwhere);
                    bean.setPreViewing(false);
                    bean.setStrMac(strMac);
                    bean.setStrIpAddr(strIpaddr);
                    bean.setLat(lat);
                    bean.setLon(lon);
                    Log.d("test","id1=" + id +
                            ", name1="+name +
                            ", latsss="+lat+
                            ", lonsss="+lon);

                    /**
                     * 当所连接的wifi名称的前4个字符是HCAM时, 才设置经纬度
                     */
                    String ssid = String.valueOf(MainActivity.wifiInfos.getSSID());
                    // Android's WifiInfo.getSSID usually wraps the name in double quotes, so
                    // characters 1 to 4 are taken to skip the leading quote: a quoted HCAM_01
                    // gives HCAM. Names shorter than five characters are compared whole.
                    String ssidPrefix = ssid.length() >= 5 ? ssid.substring(1,5) : ssid;
                    Log.d("wifiInfos","ssidPrefix="+ssidPrefix);
                    if( ssidPrefix.equals("HCAM") ){
                        // Coordinates are offset by 180 and scaled by a million so they can be
                        // sent as integers. Latitude 22.5 gives (22.5 + 180) × 1E6 = 202500000,
                        // and longitude 114.0 gives 294000000, both well inside the int range.
                        int phoneLat = (int)((MainActivity.latitude + 180.0) * 1E6);
                        int phoneLon = (int)((MainActivity.longitude + 180.0) * 1E6);

                        RTNativeCaller.RTSetGEOG(did, phoneLon, phoneLat, 1);
                        Log.d("onClick","在AP模式下, phoneLat="+phoneLat+", phoneLon="+phoneLon+", did="+did);
                        Log.d("onClick", "RTSetGEOG="+RTNativeCaller.RTSetGEOG(did, phoneLon, phoneLat, 1) );
                    }

                    Log.d("test","id2=" + id +
                            ", lon2="+lon+
                           ", lat2="+ lat);

                    /******封装摄像头列表********/
                    boolean isContains = false;
                    CameraBean existing = null;
                    for(int i = 0; i < beans.size(); i ++ ){
                        CameraBean listed = beans.get(i);

                        // Cameras are matched by device ID. When the stored row differs from the
                        // listed bean, only where, password and user are copied onto the listed
                        // instance, so its live state is kept.
                        if(listed.getStrDeviceID().equals(bean.getStrDeviceID())){
                            isContains = true;
                            if(!listed.toString().equals(bean.toString())){
                                listed.setStrWhere(bean.getStrWhere());
                                listed.setPwd(bean.getPwd());
                                listed.setUser(bean.getUser());
                            }
                            existing = listed;
                            break;
                        }
                    }

                    // New cameras get a fresh unread-alarm count and are appended, while listed
                    // ones only have their count refreshed. This loop never removes a listed
                    // camera; only an empty table clears the list.
                    if(!isContains){
                        /******获取新添加摄像头报警消息********/
                        Cursor alarmCursor = dataBaseHelper.queryAlarmLogNotRead(bean.getStrDeviceID());
                        if(alarmCursor != null){
                            Log.d("test", "tempCursor.getCount A= " + alarmCursor.getCount());
                            bean.setNotReadAlarmCount(alarmCursor.getCount());
                            alarmCursor.close();
                        }
                        beans.add(bean);
                    }else{
                        if(existing != null){
                            /******获取已有摄像头报警消息********/
                            Cursor alarmCursor = dataBaseHelper.queryAlarmLogNotRead(existing.getStrDeviceID());
                            if(alarmCursor != null){
                                Log.d("test", "tempCursor.getCount B= " + alarmCursor.getCount());
                                existing.setNotReadAlarmCount(alarmCursor.getCount());
                                alarmCursor.close();
                            }
                        }
                    }

                }
            }else{
                /******数据库没有摄像头********/
                for (CameraBean bean : beans) {
                    // With no stored cameras, each P2P session is stopped before the list is
                    // cleared, so no connection outlives its bean.
                    RTNativeCaller.RTStopPPPP(bean.getStrDeviceID());
                }
                beans.clear();
                Log.d("test","cursor.getCount() <= 0");
            }

            /******一定要先关闭cursor********/
            cursor.close();
            /******按状态顺序显示摄像头列表********/
            Collections.sort(beans);
            // After sorting by CameraBean's natural order, the view is handed the beans list
            // instance itself.
            mView.getDataListCallBack(beans);

            /******连接第一个不在线的摄像头********/
            if(beans.size() > 0){
                // Only one connection is started here; the state callbacks in onMsgCallBack chain
                // the rest, one at a time.
                for(int i = 0; i < beans.size(); i ++){
                    CameraBean bean = beans.get(i);
                    if(bean.getOnLineState() != 2){
                        Log.d("test","-----getCameraState---getOnLineState = " +
                        bean.getOnLineState());
                        getCameraState(bean);
                        return true;
                    }
                }
            }



        }else{
            /******数据库没有摄像头********/
            Log.d("test","cursor = null");
        }

        return false;
    }


    /**
     * 开始预览视频
     * @param bean 远程摄像头
     */
    public void onPreView(CameraBean bean){
        Log.d("test","----onPreView---");
        // Playback is initialised once per preview session; later calls only add another camera to
        // the running player.
        if(!isPreView){
            isPreView = true;
            RTVideoLive.init();
            RTVideoLive.startPlay();
        }
        bean.setPreViewing(true);
        RTVideoLive.addIPcam(bean.getStrDeviceID(), liveType,videoFormat,audioFormat,0);
        RTNativeCaller.RTStartLivestream(bean.getStrDeviceID(), 0);
    }

    @Override
    public void onStart() {
        // The stopped flag is cleared first so search results are accepted again; then the list is
        // reloaded and connecting starts.
        isOnStop = false;
        queryData();
    }

    /**
     * 刷新数据库摄像头状态
     * @return 查询结果
     */
    public boolean frushCameraState(){
        // Resetting the index makes the connection chain scan again from the head of the list.
        getStateIndex = 0;
        return queryData();
    }

    /**
     * 连接摄像头以查询其状态
     * @param bean 远程摄像头
     */
    public void getCameraState(CameraBean bean){
        // getStatesIsEnd treats state 0 as still connecting; the real state arrives later through
        // the camera state callback.
        bean.setOnLineState(0); //更新本地摄像头状态 连接中
        RTNativeCaller.RTStartPPPP(bean.getStrDeviceID(), bean.getUser(), bean.getPwd());
    }

    /**
     * 开始搜索摄像头
     */
    public void startSearch(){
        if (!mIsSearchCamera){
            mIsSearchCamera = true;
            RTNativeCaller.RTStartSearch();
        }
    }

    /**
     * 停止搜索
     */
    public void stopSearch(){
        if (mIsSearchCamera)
        {
            mIsSearchCamera = false;
            RTNativeCaller.RTStopSearch();
        }
    }

    /**
     * EventBus 传过来的消息
     * @param bundle 返回消息bundle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        // Every presenter registered on the bus receives the same Bundle. CallBackType selects the
        // branch: the camera-state branch matches by contains, the others by equals, and unknown
        // types are ignored.
        String  callBackType = bundle.getString("CallBackType");


        if(callBackType == null){
            Log.d("test","MainPreenter msgCallBack");
        }else
            /**
             * 摄像头状态回调
             */
            if(callBackType.contains("call_back_type_camera_state")){
                synchronized (this){
                    String did = bundle.getString("did");
                    int state = bundle.getInt("state");
                    boolean onLineState = false;

                    // States other than 0 and 2 tear the camera down, stopping both the live
                    // stream and the P2P session. State 0 only updates the stored state and does
                    // not advance the chain below.
                    if(state != 2 && state != 0){
                        //停止视频
                        onLineState = false;
                        RTNativeCaller.RTStopLivestream(did);
                        RTNativeCaller.RTStopPPPP(did);
                    }else if(state == 2){
                        onLineState = true;
                    }
                    for(int i = 0; i < beans.size(); i++){
                        CameraBean bean = beans.get(i);
                        if(bean.getStrDeviceID().equals(did)){
                            bean.setOnLineState(state);
                            mView.getCameraStateCallBack(did,state);

                            // On state 2 the camera's capabilities are requested, and the
                            // param_apability branch handles the answer. The phone's current local
                            // time and time zone are also pushed to the camera.
                            if(onLineState){
                                /******同步手机时间********/
                                RTNativeCaller.RTGetP2PApability(did);

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                int mYear = calendar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so March reads 2 and is sent as 3.
                                int mMonth = calendar.get(Calendar.MONTH) + 1;
                                int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                                int mHour = calendar.get(Calendar.HOUR_OF_DAY);
                                int mMinute = calendar.get(Calendar.MINUTE);
                                int mSecond = calendar.get(Calendar.SECOND);

                                String snycTimeZone = Utils.getSyncTimeZone();
                                Log.d("test", "snycTimeZone = " + snycTimeZone);

                                RTNativeCaller.RTSynchMobileTime(bean.getStrDeviceID(), mYear, mMonth, mDay, mHour, mMinute, mSecond, snycTimeZone);
                            }
                            break;
                        }
                    }

                /******查询所有摄像头是否有开机********/
                    
                    TypedArray ta =	mView.getMyContext().getResources().obtainTypedArray(R.array.strDeviceState);
                    // The state value is used directly as an index into the strDeviceState array
                    // to label this log line, and the array is recycled right after.
                    Log.d("test","A  camert state callback did =" +
                            did+ " onLineState="+onLineState+" state="+state+
                            "["+ta.getString(state)+"]");
                    ta.recycle();
                    // Any non-zero state advances the chain: starting at getStateIndex, the first
                    // camera not in state 2 and not the reporting one is connected, and the index
                    // then moves on. With cameras A, B, C and index 0, A reporting 2 connects B
                    // and index becomes 1. B reporting 2 connects C and index becomes 2. C
                    // reporting 2 finds nothing and index becomes 3, so later callbacks return at
                    // the bound check.
                    if (state != 0){
                        //连接下一个不在线的摄像头
                        if(getStateIndex > beans.size() - 1){
                            Log.d("test","B getStateIndex =" + getStateIndex);
                            return;
                        }
                        for(int i = getStateIndex; i < beans.size(); i ++){
                            CameraBean bean = beans.get(i);
                            if(bean.getOnLineState() != 2){

                                if(!bean.getStrDeviceID().equals(did)){
                                    getCameraState(bean);
                                    break;
                                }

                            }
                        }
                        Log.d("test","A getStateIndex =" + getStateIndex);
                        getStateIndex ++;
                    }
                }
            }else if(callBackType.equals("start_showlive")){
                // The load-complete event is forwarded only while playback is running, so events
                // arriving after onStop are dropped.
                if(isPreView){
                    String did = bundle.getString("did");
                    mView.loadVideoEnd(did,true);
                }
            }else if(callBackType.equals("call_back_delete_camera")){
                /**
                 * 删除摄像头回调
                 */
                Log.d("test","delete camera");
                String did = bundle.getString("did");

                // The removal inside the for-each is followed at once by break, which avoids a
                // ConcurrentModificationException. The stream is stopped only for a camera in
                // state 2, the P2P session for any match. The view is refreshed even when no
                // camera matched.
                for(CameraBean bean : beans){
                    if(bean.getStrDeviceID().equals(did)){
                        if(bean.getOnLineState() == 2){
                            //停止视频
                            RTNativeCaller.RTStopLivestream(did);
                        }
                        //断开连接
                        RTNativeCaller.RTStopPPPP(did);
                        beans.remove(bean);
                        break;
                    }
                }
                mView.getDataListCallBack(beans);
            }else if(callBackType.equals("call_back_type_video_alert")){
                /**
                 * 新消息到来的回调
                 */
                String did = bundle.getString("did");
                String content = bundle.getString("picName");
                Log.d("test","did="+did+" AAA content="+content);

                // Only unread alarm rows for this device are counted; the picture name is only
                // logged.
                if (dataBaseHelper == null){
                    return;
                }

                //通过did获取新消息
                Cursor alarmCursor = dataBaseHelper.queryAlarmLogNotRead(did);

                if (alarmCursor != null){
                    mView.alarmLogCallBack(did,alarmCursor.getCount());
                    //一定要先关闭cursor
                    alarmCursor.close();
                }
            }
            else if(callBackType.equals("call_back_type_param_apability")){
                /**
                 * 摄像头能力回调
                 */
                String did = bundle.getString("did");
                String apabilityJson =  bundle.getString("apability");
                Log.d("test","apabilityJson=" + apabilityJson);
                CameraBean cameraBean = null;
                // If no listed camera has this ID, the view receives null.
                for(CameraBean bean : beans){
                    if(bean.getStrDeviceID().equals(did)){
                        ApabilityBean apabilityBean = new ApabilityBean(apabilityJson);
                        bean.setApabilityBean(apabilityBean);
                        cameraBean = bean;
                        break;
                    }
                }
                mView.getApalityCallBack(cameraBean);
            }else if(callBackType.equals("call_back_type_camera_search")){
                /**
                 * 摄像头搜索回调
                 */
                if (!isOnStop){
                    String strMac = bundle.getString("mac");
                    String strName = bundle.getString("devName");
                    String strDeviceID = bundle.getString("devDid");
                    String strIpAddr = bundle.getString("ipAddr");
                    boolean isFind = false;
                    for(CameraBean bean : beans){
                        if(bean.getStrDeviceID().equals(strDeviceID)){
                            isFind = true;
                            break;
                        }
                    }
                    if(!isFind){
                        CameraBean bean = new CameraBean(strMac,strName,strDeviceID,strIpAddr);
                        mView.searchCameraCallBack(bean);
                    }
                }
            }else if(callBackType.equals("camera_start_live_stream_faile")){
                String did = bundle.getString("did");
                // A failed live-stream start gives only the matching camera state 6 and tells the
                // view.
                if (beans != null){
                    for (int i = 0; i < beans.size(); i++) {
                        if (beans.get(i).getStrDeviceID().equals(did)){
                            beans.get(i).setOnLineState(6);
                            mView.getCameraStateCallBack(did,6);
                            break;
                        }
                    }
                }
            }

    }

    /**
     * 添加摄像头到数据库
     * @param bean 远程摄像头
     * @return 添加结果
     */
    public boolean addCameraToDB(CameraBean bean){
        // At most eight cameras can be stored: with eight or more rows the view is told the list
        // is full and nothing is written.
        Cursor cursor =  dataBaseHelper.fetchAllCameras();

        if (cursor != null){
            if (cursor.getCount() >= 8){
                mView.addCameraIsFullCallBack(true);
                cursor.close();
                return false;
            }
            cursor.close();
        }

        // A device that is already stored is only flagged as added, and false is returned. When
        // the lookup cursor is null the insert still goes ahead, and true is returned once
        // createCamera has been called.
        Cursor cameraCursor = dataBaseHelper.fetchCamera(bean.getStrDeviceID());
        if(cameraCursor != null){
            if(cameraCursor.getCount() >= 1){
                bean.setHavedAdd(true);
                cameraCursor.close();
                Log.d("test","is haved add "+bean.toString());
                return false;
            }else{
                cameraCursor.close();
                dataBaseHelper.createCamera(bean.getStrName(), bean.getStrDeviceID(), bean.getUser(), bean.getPwd(),bean.getStrWhere(),bean.getStrMac(),bean.getStrIpAddr(),bean.getLat(),bean.getLon());
                Log.d("test","haved success "+bean.toString());
                return true;
            }
        }else{
            dataBaseHelper.createCamera(bean.getStrName(), bean.getStrDeviceID(), bean.getUser(), bean.getPwd(),bean.getStrWhere(),bean.getStrMac(),bean.getStrIpAddr(), bean.getLat(),bean.getLon());
            Log.d("test","haved success "+bean.toString());
            return true;
        }

    }

    @Override
    public void onStop() {
        // Teardown runs once until onStart clears isOnStop. Only previewing cameras have their
        // streams stopped, and P2P sessions stay open, so camera states survive a stop.
        if (!isOnStop){
            isPreView = false;
            RTVideoLive.stopPlay();
            RTVideoLive.exit();
            stopSearch();

            /******停止所有视频********/
            for(CameraBean bean : beans){
                if(bean.getPreViewing()){
                    bean.setPreViewing(false);
                    RTNativeCaller.RTStopLivestream(bean.getStrDeviceID());
                }
            }
        }

        Log.d("test","---onStop---");
        isOnStop = true;
    }

    /**
     * Drops every P2P connection and resets each camera to state 0, so for a non-empty list
     * getStatesIsEnd reports false until new states arrive.
     */
    public void onDestroy(){
        /******断开所有摄像头连接********/
        for(CameraBean bean : beans){
            RTNativeCaller.RTStopPPPP(bean.getStrDeviceID());
            bean.setOnLineState(0);
        }
    }

    @Override
    public void dettach() {
        super.dettach();
        // Without this, the bus would keep delivering Bundles to this presenter after detaching.
        EventBus.getDefault().unregister(this);
        Log.d("test","MainPresenter dettach");
    }

    /**
     * 查询集合所有摄像头状态是否结束
     * @return 没有摄像头处于连接中时为true
     */
    public boolean getStatesIsEnd(){
        // True when no camera is in state 0; an empty list also gives true.
        boolean isEnd = false;

        if(beans != null){
            boolean isAllEnd = true;
            for(CameraBean bean : beans){
                if(bean.getOnLineState() == 0){
                    isAllEnd = false;
                    break;
                }
            }
            if(isAllEnd){
                isEnd = true;
            }
        }

        return isEnd;
    }

    public ArrayList<CameraBean> getBeans() {
        // Callers get the live list, so changing it changes what this presenter iterates.
        return beans;
    }

    public void setBeans(ArrayList<CameraBean> beans) {
        // Appends rather than replaces, so passing the same cameras twice lists them twice; null
        // is ignored.
        if(beans != null){
            this.beans.addAll(beans);
        }
    }
}
