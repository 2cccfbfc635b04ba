/*
 * Lists cameras found by a device search, one row per CameraBean. Each row shows the ID, the MAC
 * after the model label, the name after the company label and, for cameras already added, the
 * registered user. A row's add/edit text reports its bean to the MyOnClickListener. When the
 * phone's Wi-Fi SSID reads HCAM after its first character, the same click also sends the search
 * screen's stored coordinates to that camera through RTNativeCaller.RTSetGEOG.
 */
package com.rt.other.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.CameraBean;
import com.rt.ui.activity.CameraAddSearchNetWorkActivity;
import com.rt.ui.activity.MainActivity;
import com.rtp2p.R;

import java.util.ArrayList;

public class SearchCameraAdapter extends RecyclerView.Adapter<SearchCameraAdapter.MyViewHolder> {

    /**
     * Filled only by addCamera, which does not notify, so new rows appear only after the caller
     * triggers a refresh.
     */
    private ArrayList<CameraBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    private MyOnClickListener myOnClickListener;

    public void addCamera(CameraBean cameraBean) {
        list.add(cameraBean);
    }

    public SearchCameraAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_searchcamrea, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CameraBean cameraBean = list.get(position);
        // A null entry leaves the recycled row's earlier texts and listener as they were.
        if (cameraBean != null) {
            holder.tv_cameraId.setText("ID:" + cameraBean.getStrDeviceID());
            holder.tv_cameraModel.setText(mContext.getString(R.string.camera_model) + cameraBean.getStrMac());
            holder.tv_cameraCompany.setText(mContext.getString(R.string.camera_company) + cameraBean.getStrName());
            holder.tv_addUserName.setText(mContext.getString(R.string.camera_already_add) + cameraBean.getStrRegister());

            // Text, color and visibility are set again on each bind because rows are recycled.
            // Added cameras show a red edit label only when an update is pending, and new ones
            // show a green add label with the user line hidden.
            if (cameraBean.getHavedAdd()) {
                holder.tv_addCamera.setText(R.string.camera_edit);

                //判断是否需要更新，需要则显示编辑
                if (cameraBean.getUpdate()) {
                    holder.tv_addCamera.setVisibility(View.VISIBLE);
                    holder.tv_addCamera.setTextColor(Color.parseColor("#FF0033"));//红色
                } else {
                    holder.tv_addCamera.setVisibility(View.GONE);
                }
                holder.tv_addUserName.setVisibility(View.VISIBLE);
            } else {
                holder.tv_addCamera.setText(R.string.camera_add);
                holder.tv_addCamera.setTextColor(Color.parseColor("#00AC6B"));//绿色
                holder.tv_addCamera.setVisibility(View.VISIBLE);
                holder.tv_addUserName.setVisibility(View.GONE);
            }

            // A fresh listener on each bind captures this row's bean and replaces the one set when
            // the holder showed another camera.
            holder.tv_addCamera.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           // Without a registered listener the click does
                                                           // nothing, including the coordinate send below.
                                                           if (myOnClickListener != null) {
                                                               myOnClickListener.onClick(cameraBean);

                                                               String ssid = String.valueOf(MainActivity.wifiInfos.getSSID());
                                                               // WifiInfo.getSSID returns a readable name in double
                                                               // quotes, so substring(1, 5) skips the opening
                                                               // quote; for example, HCAM1234 in quotes yields
                                                               // HCAM. Names shorter than five characters are
                                                               // compared whole.
                                                               String ssidPrefix = ssid.length() >= 5 ? ssid.substring(1, 5) : ssid;
                                                               Log.d("wifiInfos", "ssidPrefix=" + ssidPrefix);
                                                               if (ssidPrefix.equals("HCAM")) {

                                                                      /*
                                                                    在AP模式下，把获取到的经纬度发送给摄像头
                                                                       */

                                                                   int lat = (int) ((CameraAddSearchNetWorkActivity.latitude  + 180.0) * 1000000);
                                                                   // Both coordinates are shifted by 180, scaled to
                                                                   // millionths and truncated to int. For example,
                                                                   // latitude 30.5 gives 210500000, and the largest
                                                                   // value, 360000000, still fits in an int. RTSetGEOG
                                                                   // receives lon before lat.
                                                                   int lon = (int) ((CameraAddSearchNetWorkActivity.longitude + 180.0) * 1000000);
                                                                   RTNativeCaller.RTSetGEOG(cameraBean.getStrDeviceID(), lon, lat, 1);
                                                                   Log.d("onClick", "在AP模式下发送GPS获取到的经纬度：lat="+lat+"，lon："+lon+", id="+cameraBean.getStrDeviceID());
                                                               }
                                                           }
                                                       }
                                                   }
            );

        }
    }

    public MyOnClickListener getMyOnClickListener() {
        return myOnClickListener;
    }

    /**
     * One listener per adapter; it is read at click time, so setting it after binding still takes
     * effect.
     */
    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cameraId;
        TextView tv_cameraModel;
        TextView tv_cameraCompany;
        TextView tv_addCamera;
        TextView tv_addUserName;

        public MyViewHolder(View view) {
            super(view);
            tv_cameraId = (TextView) view.findViewById(R.id.tv_cameraId);
            tv_cameraCompany = (TextView) view.findViewById(R.id.tv_cameraCompany);
            tv_addUserName = (TextView) view.findViewById(R.id.tv_addUserName);
            tv_cameraModel = (TextView) view.findViewById(R.id.tv_cameraModel);
            tv_addCamera = (TextView) view.findViewById(R.id.tv_addCamera);
        }
    }

    /**
     * Receives the bean of the row whose add/edit text was tapped.
     */
    public interface MyOnClickListener {

        void onClick(CameraBean bean);
    }


}
