/*
 * Long-running service that keeps the app in the foreground, turns camera alert events from the
 * bus into alarm-log rows and notifications, and tracks online state for the camera list handed to
 * it. onCreate registers on EventBus, sets up the native callback and the database helper, and
 * records the UI language; onMsgCallBack then reacts to bundles posted on the bus. Shutdown,
 * through onDestroy or a language change, goes through exit, which stops every camera session with
 * RTStopPPPP before calling RTFree. The static instance gives other code access to the running
 * service and its camera list.
 */
package com.rt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;

import com.rt.model.DataBaseHelper;
import com.rt.model.RTNativeCallBack;
import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.utils.SharedPreferencesUtils;
import com.rt.ui.activity.CameraAlarmLogActivity;
import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class P2PService extends Service {

    /**
     * Assigned in onCreate and never cleared here, so it stays null until the service is first
     * created.
     */
    private static P2PService instance;
    NotificationManager mCustomMgr;
    /**
     * Camera list shared with callers through setBeans; camera state events update its entries in
     * place.
     */
    ArrayList<CameraBean> beans;
    DataBaseHelper helper = null;
    /**
     * Time and device ID of the last alert, used to merge repeated alerts from one camera into a
     * single log row.
     */
    private long beforeTime;
    private String beforeDid;
    HashMap<String, Integer> notifyIdMap = new HashMap<String, Integer>(4);
    /**
     * UI language captured in onCreate and compared in onConfigurationChanged.
     */
    String language;
    Context mContext;

    public P2PService() {

    }

    /**
     * Empty binder: binding gives clients no API, and onBind returns a new instance on every call.
     */
    class ControllerBinder extends Binder {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ControllerBinder();
    }

    public static P2PService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("test", "---P2PService create--");
        EventBus.getDefault().register(this);
        RTNativeCallBack.getInstance(this);
        mCustomMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        instance = this;
        if (helper != null) {
            helper.close();
            EventBus.getDefault().unregister(this);
        }
        // Shared helper that onMsgCallBack writes alarm rows through; exit closes it again.
        helper = DataBaseHelper.getInstance(this);
        Locale locale = getResources().getConfiguration().locale;
        language = locale.getLanguage();
    }

    /**
     * Each alert notification opens the alarm log for that camera, passing its device ID under
     * "did" inside the "data" bundle. Request code 0 with FLAG_UPDATE_CURRENT means every alert
     * reuses one PendingIntent, and its extras are replaced by the latest camera's.
     */
    private void showNotification(CameraBean bean, String content) {
        Notification notification = new Notification(R.mipmap.ic_launcher, "", System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(this, CameraAlarmLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("did", bean.getStrDeviceID());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("data", bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.notification_layout2);
        notification.contentView = views;
        notification.contentView.setTextViewText(R.id.no_title, bean.getStrDeviceID());
        notification.contentView.setTextViewText(R.id.no_content, content);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = f.format(new Date());
        notification.contentView.setTextViewText(R.id.no_time, strDate);
        notification.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        Log.d("test", "notify did = " + bean.getStrDeviceID() + "id = " + bean.getId());
        // The notification ID comes from the bean, so alerts that share an ID replace one another
        // in the tray.
        mCustomMgr.notify(bean.getId(), notification);

    }

    /**
     * Delivered on the main thread, before the camera list's handler, so an alert is stored before
     * it counts it, and after the alarm log's and SD card videos' handlers, which must see a
     * camera's state change before it is recorded here. Callback types are matched with
     * contains(), so any type string holding the marker matches. Bundles without a CallBackType
     * are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onMsgCallBack(Bundle bundle) {
        String callBackType = bundle.getString("CallBackType");
        if (callBackType == null) {
            Log.d("test", "MainPreenter msgCallBack");
        } else if (callBackType.contains("call_back_type_video_alert")) {
            Date date = new Date();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strDate = f.format(date);
            String did = bundle.getString("did");
            int alarmType = bundle.getInt("alarmType");
            String picName = bundle.getString("picName");
            // Alarm types outside the switch keep the empty string as their content; types 17 and
            // 18 share the text of 1 and 2.
            String content = "";
            switch (alarmType) {
                case 1:
                case 17:
                    content = getResources().getString(R.string.alarm_motion);
                    break;
                case 2:
                case 18:
                    content = getResources().getString(R.string.alarm_gpio);
                    break;
                case 3:
                    content = getResources().getString(R.string.alarm_schdeule);
                    break;
                case 4:
                    content = getResources().getString(R.string.alarm_control);
                    break;
                case 5:
                    content = getResources().getString(R.string.alarm_humi);
                    break;
                case 6:
                    content = getResources().getString(R.string.alarm_pm25);
                    break;
                case 7:
                    content = getResources().getString(R.string.alarm_smoke);
                    break;
                case 8:
                    content = getResources().getString(R.string.alarm_sound);
                    break;
            }
            // A device ID different from the last one gets a new row. The same device within 4
            // seconds of the previous alert only updates the last row's file path, and only when
            // picName is not "NULL". Any other alert gets a new row. beforeDid starts null, so the
            // first alert inserts. Example for one camera alerting at 0 s, 3 s and 6 s: 0 s
            // inserts, 3 s merges, and 6 s is again 3 s after the stamp taken at 3 s, so it merges
            // too.
            if (!did.equals(beforeDid)) {
                beforeDid = did;
                helper.insertAlarmLogToDB(did, content, strDate, picName);
                Log.d("test","onMsgCallBack  did=" + did + "  content=" + content + "  data=" + picName+"  insert to db");
            } else if (System.currentTimeMillis() - beforeTime < 4 * 1000) {
                if (!picName.equals("NULL")) {
                    helper.updateLastAlarmFilePath(did, picName);
                    Log.d("test","onMsgCallBack  did=" + did + "  content=" + content + "  data=" + picName+"  updata to db");
                }
            } else {
                helper.insertAlarmLogToDB(did, content, strDate, picName);
                Log.d("test","onMsgCallBack  did=" + did + "  content=" + content + "  data=" + picName+"  insert to db");
            }
            // Stamped on every alert, merged or not, so a run of alerts less than 4 seconds apart
            // keeps extending one row.
            beforeTime = System.currentTimeMillis();
            // Notifications are switched on per camera. The bean built here carries only the
            // device ID.
            if (SharedPreferencesUtils.getCameraNoticeOpenState(this, did)) {
                CameraBean bean = new CameraBean();
                bean.setStrDeviceID(did);
                showNotification(bean, content);
            }
        } else if (callBackType.contains("call_back_type_camera_state")) {
            String did = bundle.getString("did");
            int state = bundle.getInt("state");
            // State events that arrive before setBeans is called, or that name a device not in the
            // list, change nothing. Only the first matching entry is updated.
            if (beans != null) {
                for (CameraBean bean : beans) {
                    if (bean.getStrDeviceID().equals(did)) {
                        bean.setOnLineState(state);
                        // Any state other than 2 ends the camera's P2P session from here.
                        if (state != 2) {
                            Log.d("test", "------P2PService---------off line--");
                            RTNativeCaller.RTStopPPPP(did);
                        }
                        break;
                    }
                }
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground notification that keeps the service running and opens MainActivity when
        // tapped; its ID is the launcher icon resource.
        Notification notification = new Notification(R.mipmap.ic_launcher, "", System.currentTimeMillis());
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
        notification.contentView = views;
        notification.contentView.setTextViewText(R.id.no_title, getResources().getString(R.string.app_name));
        notification.contentView.setTextViewText(R.id.no_content, getResources().getString(R.string.app_running));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = f.format(new Date());
        notification.contentView.setTextViewText(R.id.no_time, strDate);
        notification.contentView.setImageViewResource(R.id.no_img, R.mipmap.ic_launcher);
        // A failure to enter the foreground is printed and ignored, and the service still returns
        // the default start mode.
        try {
            startForeground(R.mipmap.ic_launcher, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }



    public ArrayList<CameraBean> getBeans() {
        return beans;
    }

    /**
     * Passing null empties the previous list in place before dropping it, so any other holder of
     * that same list sees it emptied too.
     */
    public void setBeans(ArrayList<CameraBean> beans) {
        if (beans == null && this.beans != null) {
            this.beans.clear();
        }
        this.beans = beans;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("test", "---P2PService destroy--");
       exit();
    }

    /**
     * Shared teardown for onDestroy and a language change. It releases the notification, the bus
     * registration and the database first, then the camera sessions, then the native library.
     */
    private void exit() {
        stopForeground(true);
        EventBus.getDefault().unregister(this);
        if (helper != null) {
            helper.close();
        }
        if (mCustomMgr != null) {
            mCustomMgr.cancel(0);
        }
        // Falls back to the application's list when no list was set or the two lists differ in
        // size. Example: with 2 cameras here and 3 in the application, the application's 3 are the
        // ones stopped below.
        if (beans == null || (P2PApp.getP2PApp().getList() != null && beans != null &&
                P2PApp.getP2PApp().getList().size() != beans.size())) {
            beans = P2PApp.getP2PApp().getList();
            Log.d("test", "P2PApp is beans set to server beans");
        }
        if (beans != null) {
            // Each camera is marked offline (state 0) after its session stops. The list is then
            // cleared in place, which also empties it for any other holder.
            for (CameraBean bean : beans) {
                RTNativeCaller.RTStopPPPP(bean.getStrDeviceID());
                bean.setOnLineState(0);
            }
            beans.clear();
            beans = null;
        }
        // Native resources are released after every session above has been stopped, followed by
        // the callback.
        RTNativeCaller.RTFree();
        RTNativeCallBack.destoryCallBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        try {
            // A language different from the one seen in onCreate tears everything down and ends
            // the process with System.exit(0); other configuration changes are ignored.
            if (!language.equals(this.language)) {
                Log.d("test","language="+this.language+"  changeto "+language);
                exit();
                System.exit(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
