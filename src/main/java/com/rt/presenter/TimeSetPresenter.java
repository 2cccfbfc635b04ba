/*
 * Reads and sets a camera's clock and time zone. getTimeParam asks the camera for its parameters;
 * the datetime reply Bundle fills the shared dateBean, getTimeZoneString turns its UTC seconds and
 * offset into a display string and a zone index, and the view receives the bean. syschPhoneTime
 * pushes the phone's current time and zone, while syschNptTime pushes a zone chosen by index from
 * tzArr with NTP turned on. bean must be set before any request.
 */
package com.rt.presenter;

import android.os.Bundle;
import android.util.Log;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.other.bean.DateBean;
import com.rt.other.utils.Utils;
import com.rt.presenter.view.TimeSetView;
import com.rtp2p.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeSetPresenter extends BasePresenter<TimeSetView>{
    CameraBean bean;
    private DateBean dateBean=null;
    /**
     * Zone offsets in seconds, stored with the sign opposite to the GMT label: 28800 is GMT-08:00
     * and -28800 is GMT+08:00. The 29 entries run from index 0 (39600) to 28 (-43200), in the same
     * order as the mTzIndex values in getTimeZoneString, so a reported zone and a picked position
     * share one index.
     */
    int[] tzArr=new int[]{39600, 36000, 32400, 28800, 25200, 21600, 18000, 14400, 12600, 10800, 7200, 3600, 0,  -3600, -7200, -10800, -12600,
            -14400, -16200, -18000, -19800, -21600, -25200, -28800,
            -32400, -34200, -36000, -39600, -43200};
    public TimeSetPresenter(TimeSetView v) {
        super(v);
        // dettach unregisters it again.
        EventBus.getDefault().register(this);
        dateBean=new DateBean();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void dettach() {
        super.dettach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBack(Bundle bundle){
        String callBackType=bundle.getString("CallBackType");

        if(callBackType==null){
            Log.d("test","MainPreenter msgCallBack");
        }else if(callBackType.equals("call_back_type_param_datetime")){
            // Cancels the timeout that syschPhoneTime starts.
            cancleTimeout();
            int now=bundle.getInt("now");//utc值
            int tz=bundle.getInt("tz");
            int enetp=bundle.getInt("ntp_enable");
            String ntpserver=bundle.getString("ntp_svr");
            dateBean.setNow(now);
            dateBean.setTz(tz);
            dateBean.setNtp_enable(enetp);
            dateBean.setNtp_ser(ntpserver);

            // Fills the time string, zone name and index before the view gets the bean.
            getTimeZoneString(dateBean);
            mView.getTimeParamsCallBack(dateBean);

        }else if(callBackType.contains("call_back_type_camera_state")){
            String did = bundle.getString("did");
            int state =bundle.getInt("state");
            // A state change updates the shared bean once and tells the view; repeated equal
            // states are ignored.
            if(bean.getStrDeviceID().equals(did)) {
                if(bean.getOnLineState()!=state){
                    bean.setOnLineState(state);
                    mView.cameraOffLineCallBack(state);
                }

            }
        }
    }
    /**
     * 同步手机时间
     */
    public void syschPhoneTime(){
        if(bean==null){
            Log.e("test", "bean== nlll");
            return;
        }
        setTimeOut();
        // Adding 500 before dividing rounds to the nearest second: 1999 ms gives 2 and 1499 ms
        // gives 1. The NTP server sent back is the one kept from the last datetime reply.
        long utctime=(System.currentTimeMillis()+500)/1000;
        RTNativeCaller.RTDatetimeSetting(bean.getStrDeviceID(), (int) utctime, Utils.getTimeZoneValue(),0, 0,dateBean.getNtp_ser());

    }
    /**
     * 同步时区
     */
    public void syschNptTime( int positon, int ieEnableNpt, int timeModel){
        try{

        // Positions outside 0..28 are only logged. The request always carries NTP enabled (1) and
        // time 0, and any exception, such as bean not being set, is only printed.
        if(positon>=0 && positon<tzArr.length){
            int tz=tzArr[positon];
            int ntpEnable=1;
            Log.e("test", "tz = "+ tz + "  ieEnableNpt="+ntpEnable);
            RTNativeCaller.RTDatetimeSetting(bean.getStrDeviceID(), 0, tz,ntpEnable, timeModel,dateBean.getNtp_ser());
        }else {
            Log.e("test","postion = "+positon);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

    }

    /**
     * 从utc生成时区字符串
     * @param dateBean
     */
    private void getTimeZoneString(DateBean dateBean) {
        int utc=dateBean.getNow();
        Log.d("tag", "now:" + dateBean.getNow());
        int mTzIndex=0;
        // Widening to long before multiplying by 1000 keeps the milliseconds from overflowing int,
        // which seconds past about 2.1 million would do.
        long utcSeconds=utc;

        String strDeviceTime = null;

        // Any offset not listed leaves the time string null and the index 0.
        switch (dateBean.getTz()) {
            case -12 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+12:00");
                mTzIndex = 28;
                break;
            case -11 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+11:00");
                mTzIndex = 27;
                break;
            case -10 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+10:00");
                mTzIndex = 26;
                break;
            case -34200:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+09:30");
                mTzIndex = 25;
                break;
            case -9 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+09:00");
                mTzIndex = 24;
                break;
            case -8 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+08:00");
                mTzIndex = 23;
                break;
            case -7 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+07:00");
                mTzIndex = 22;
                break;
            case -6 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+06:00");
                mTzIndex = 21;
                break;
            case -19800:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+05:30");
                mTzIndex = 20;
                break;
            case -5 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+05:00");
                mTzIndex = 19;
                break;
            case -16200:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+04:30");
                mTzIndex = 18;
                break;
            case -4 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+04:00");
                mTzIndex = 17;
                break;
            case -12600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+03:30");
                mTzIndex = 16;
                break;
            case -3 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+03:00");
                mTzIndex = 15;
                break;
            case -2 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+02:00");
                mTzIndex = 14;
                break;
            case -1 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT+01:00");
                mTzIndex = 13;
                break;

            case 0 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT");
                mTzIndex = 12;
                break;
            case 1 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-01:00");
                mTzIndex = 11;
                break;
            case 2 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-02:00");
                mTzIndex = 10;
                break;
            case 3 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-03:00");
                mTzIndex = 9;
                break;
            case 12600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-03:30");
                mTzIndex = 8;
                break;
            case 4 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-04:00");
                mTzIndex = 7;
                break;
            case 5 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-05:00");
                mTzIndex = 6;
                break;
            case 6 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-06:00");
                mTzIndex = 5;
                break;
            case 7 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-07:00");
                mTzIndex = 4;
                break;
            case 8 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-08:00");
                mTzIndex = 3;
                break;
            case 9 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-09:00");
                mTzIndex = 2;
                break;
            case 10 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-10:00");
                mTzIndex = 1;
                break;
            case 11 * 3600:
                strDeviceTime = setDeviceTime(utcSeconds * 1000, "GMT-11:00");
                mTzIndex = 0;
                break;
        }
        dateBean.setStrTime(strDeviceTime);
        // The index selects from the strTimeZone string array, so that array must keep the same
        // 29-entry order as tzArr.
        dateBean.setStrTimeZone(mView.getMyContext().getResources().getStringArray(R.array.strTimeZone)[mTzIndex]);
        dateBean.setTzIndex(mTzIndex);
    }

    /**
     * @param millisutc 时间
     * @param tz        时区
     * @return
     */
    private String setDeviceTime(long millisutc, String tz) {
        // The ID is a custom "GMT±hh:mm" form, which java.util.TimeZone parses into a fixed
        // offset.
        TimeZone timeZone = TimeZone.getTimeZone(tz);
        // 创建日历对象
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(millisutc);
        // 获取年份、月份、日期、星期、小时、分钟、秒
        int year = calendar.get(Calendar.YEAR);//年
        // Calendar.MONTH counts from 0, so 1 is added to match the month names below.
        int month = calendar.get(Calendar.MONTH) + 1;//月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);//天
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int weekNum = calendar.get(Calendar.DAY_OF_WEEK);//星期
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//24小时
        int minute = calendar.get(Calendar.MINUTE);//分
        int second = calendar.get(Calendar.SECOND);//秒

        String strWeek = "";
        String strMonth = "";
        switch (weekNum) {
            case 1:
                strWeek = "Sun";
                break;
            case 2:
                strWeek = "Mon";
                break;
            case 3:
                strWeek = "Tues";
                break;
            case 4:
                strWeek = "Wed";
                break;
            case 5:
                strWeek = "Thur";
                break;
            case 6:
                strWeek = "Fri";
                break;
            case 7:
                strWeek = "Sat";
                break;

        }
        switch(month){
            case 1:
                strMonth = "Jan";
                break;
            case 2:
                strMonth = "Feb";
                break;
            case 3:
                strMonth = "Mar";
                break;
            case 4:
                strMonth = "Apr";
                break;
            case 5:
                strMonth = "May";
                break;
            case 6:
                strMonth = "Jun";
                break;
            case 7:
                strMonth = "Jul";
                break;
            case 8:
                strMonth = "Aug";
                break;
            case 9:
                strMonth = "Sept";
                break;
            case 10:
                strMonth = "Oct";
                break;
            case 11:
                strMonth = "Nov";
                break;
            case 12:
                strMonth = "Dec";
                break;

        }
        String strHour = "";
        String strMinute = "";
        String strSecond = "";
        // Pads each field to two digits: hour 8, minute 3, second 9 become "08:03:09".
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = String.valueOf(hour);
        }
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = String.valueOf(minute);
        }

        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = String.valueOf(second);
        }

        // Month and year are joined with no space, and "UTC" is appended whatever zone was used
        // for the fields.
        return strWeek + "," + day + " " + strMonth + year+" " + strHour + ":" + strMinute + ":" + strSecond + "    UTC";
    }
    /**
     * 获取时区信息，时区字符串：根据返回的时区数值显示
     */
    public void getTimeParam(){
        if(bean==null){
            Log.e("test", "bean== nlll");
            return ;
        }
        // The reply comes back as the datetime Bundle handled in onMsgCallBack.
        RTNativeCaller.RTGetSystemParams(bean.getStrDeviceID(), 71);

    }

    public CameraBean getBean() {
        return bean;
    }

    public void setBean(CameraBean bean) {
        this.bean = bean;
    }
}
