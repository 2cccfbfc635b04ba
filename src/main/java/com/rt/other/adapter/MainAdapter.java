/*
 * Binds a list of CameraBean rows to a RecyclerView, showing each camera's name, place, thumbnail,
 * connection state and unread-alarm bell. Outside code pushes per-device changes through the
 * update methods. These find the row by device ID, change the bean and redraw just that row unless
 * scrolling is set. Every clickable view in a row carries its bound CameraBean as a tag, and one
 * shared onClick passes the view and bean to the registered OnItemClickListener. The static
 * wrongPasswordSeen flag is set by any row in state 8, and it then changes how state-4 rows are
 * labelled in every adapter instance.
 */
package com.rt.other.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.other.bean.CameraBean;
import com.rt.other.common.ContentCommon;
import com.rtp2p.R;

import java.io.File;
import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Rows in display order; the positions passed to notifyItemChanged are indexes into this list.
     * setCameras may replace it with null, which getItemCount treats as empty.
     */
    private ArrayList<CameraBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Static, so it is shared by every MainAdapter and outlives any one adapter; onBindViewHolder
     * sets it on a state-8 row and nothing in this class clears it.
     */
    public static boolean wrongPasswordSeen = false;
    private boolean showVideoIcon = true;
    private boolean showMessageIcon = true;


    /**
     * While true, the update methods still change the beans but skip notifyItemChanged, so a
     * changed row shows its new values only when it is next bound.
     */
    private boolean scrolling = false;

    /**
     * Appends without notifying the RecyclerView; the new row appears only after a later notify or
     * rebind.
     */
    public void addCamera(CameraBean cameraBean) {
        list.add(cameraBean);
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up here; no
     * notify is sent.
     */
    public void setCameras(ArrayList<CameraBean> cameras) {
        list = cameras;
    }

    /**
     * Linear search by device ID, with i counting positions so the matching index can be redrawn.
     * Only the first bean with that ID is updated, and an unknown ID changes nothing.
     */
    public void updataCameraState(String strDeviceID, int state) {
        if (list != null) {
            int i = 0;
            for (CameraBean cameraBean : list) {
                if (cameraBean.getStrDeviceID().equals(strDeviceID)) {
                    cameraBean.setOnLineState(state);
                    if (!scrolling) {
                        notifyItemChanged(i);
                    }
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Same search as updataCameraState; a count above zero makes the bind show the alarm bell, and
     * zero or less hides it.
     */
    public void updataCameraAlarmCount(String strDeviceID, int AlarmCount) {
        if (list != null) {
            int i = 0;
            for (CameraBean cameraBean : list) {
                if (cameraBean.getStrDeviceID().equals(strDeviceID)) {
                    cameraBean.setNotReadAlarmCount(AlarmCount);
                    if (!scrolling) {
                        notifyItemChanged(i);
                    }
                    break;
                }
                i++;
            }
        }
    }

    public MainAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>(10);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to it.
        View view = inflater.inflate(R.layout.item_main, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        // Listeners are registered once per holder. The camera a click belongs to comes from the
        // tag set on every bind, so a recycled holder reports the camera it currently shows.
        viewHolder.btn_message.setOnClickListener(this);
        viewHolder.btn_videoInfo.setOnClickListener(this);
        viewHolder.btn_share.setOnClickListener(this);
        viewHolder.mTextureViewContainer.setOnClickListener(this);
        viewHolder.btn_cameraPreview.setOnClickListener(this);
        viewHolder.btn_CameraSet.setOnClickListener(this);
        viewHolder.tv_connectAgain.setOnClickListener(this);//重新刷新
        viewHolder.tv_weatherRefresh.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Marks the camera as previewing, so the next bind of that row hides the thumbnail, preview
     * button, spinner and offline layout. Uses the same first-match search and scrolling rule as
     * the update methods.
     */
    public void setHideCameraPreview(String did) {
        if (list != null) {
            int i = 0;
            for (CameraBean cameraBean : list) {
                if (cameraBean.getStrDeviceID().equals(did)) {
                    cameraBean.setPreViewing(true);
                    if (!scrolling) {
                        notifyItemChanged(i);
                    }
                    break;
                }
                i++;
            }
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CameraBean cameraBean = list.get(position);
        holder.tv_cameraPlace.setText(cameraBean.getStrWhere());
        holder.tv_cameraName.setText(cameraBean.getStrName());
        // A previewing row skips the whole state, thumbnail and icon block below; only its names
        // and tags are refreshed.
        if (cameraBean.getPreViewing()) {
            holder.iv_preView.setVisibility(View.GONE);
            holder.btn_cameraPreview.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.layout_OffLine.setVisibility(View.GONE);
            Log.d("test", "getPreViewing");
        } else {
            holder.btn_cameraPreview.setVisibility(View.VISIBLE);
            // The cached thumbnail is looked up by device ID under the phone's thumbnail path and
            // decoded on every bind; when the file is absent a fixed placeholder image is shown.
            File file = new File(ContentCommon.PHONE_DEVICE_Thumbnail_PAHT + cameraBean.getStrDeviceID() + ".jpg");

            holder.iv_preView.setVisibility(View.VISIBLE);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                holder.iv_preView.setImageBitmap(bitmap);
            } else {
                holder.iv_preView.setImageResource(R.mipmap.black_top_xx);
            }
            //显示设备状态
            Log.d("Again", "3333text3333: " + cameraBean.getOnLineState());
            // The state indexes strDeviceState directly, so this check keeps negative states such
            // as -1 away from the array; for example, state 4 shows element 4 unless the block
            // below replaces it.
            if (cameraBean.getOnLineState() >= 0) {
                holder.tv_cameraState.setText(mContext.getResources().getStringArray(R.array.strDeviceState)[cameraBean.getOnLineState()]);
                // Comes before the wrongPasswordSeen check, so a row in state 8 turns the flag on
                // before its own label is chosen.
                if (cameraBean.getOnLineState() == 8) {
                    holder.tv_cameraState.setText(mContext.getResources().getStringArray(R.array.strDeviceState)[cameraBean.getOnLineState()]);
                    wrongPasswordSeen = true;
                    Log.d("Again", "Text0000000000000000000: " + mContext.getResources().getStringArray(R.array.strDeviceState)[cameraBean.getOnLineState()] + ", wrongPasswordSeen = " + wrongPasswordSeen);
                }
                // With the flag set, a state-4 row's label becomes the username/password error
                // string; without it, the array text for state 4 stays.
                if (wrongPasswordSeen) {
                    if (cameraBean.getOnLineState() == 4) {
                        holder.tv_cameraState.setText(R.string.username_pwd_error);
                        Log.d("Again", "22222222222222222222222222222 wrongPasswordSeen = " + wrongPasswordSeen);
                    }

                } else {
                    if (cameraBean.getOnLineState() == 4) {
                        holder.tv_cameraState.setText(mContext.getResources().getStringArray(R.array.strDeviceState)[cameraBean.getOnLineState()]);
                        Log.d("Again", "333333333333333333333333333333 wrongPasswordSeen = " + wrongPasswordSeen);
                    }
                }
            }
            // Picks the overlay: state 2 hides both spinner and offline layout, -1 and 0 show the
            // spinner, and any other state shows the offline layout and hides the preview button.
            // For example, state 8 lands in the third case.
            if (cameraBean.getOnLineState() == 2) {
                holder.progressBar.setVisibility(View.GONE);
                holder.layout_OffLine.setVisibility(View.GONE);
            } else if (cameraBean.getOnLineState() == -1) {
                holder.layout_OffLine.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (cameraBean.getOnLineState() != 0) {
                holder.layout_OffLine.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.btn_cameraPreview.setVisibility(View.GONE);
            } else {
                holder.layout_OffLine.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            // State 8 always gets connect_again. State 4 gets it only once wrongPasswordSeen is set.
            // Every other state gets refresh, replacing the text set in the holder constructor.
            if (wrongPasswordSeen) {
                if (cameraBean.getOnLineState() == 8 || cameraBean.getOnLineState() == 4) {
                    holder.tv_connectAgain.setText(R.string.connect_again);
                    Log.d("Again", "Text11111111: " + cameraBean.getOnLineState());

                } else {
                    holder.tv_connectAgain.setText(R.string.refresh);
                }

            } else {
                if (cameraBean.getOnLineState() == 8) {
                    holder.tv_connectAgain.setText(R.string.connect_again);
                    Log.d("Again", "Text11111111: " + cameraBean.getOnLineState());
                } else {
                    holder.tv_connectAgain.setText(R.string.refresh);

                }
            }

            //判断未读警报数，有>0的，标记小铃铛
            if (cameraBean.getNotReadAlarmCount() > 0) {
                holder.iv_alarm.setVisibility(View.VISIBLE);
            } else {
                holder.iv_alarm.setVisibility(View.GONE);
            }
            // Both icons show by default.
            if (!showVideoIcon) {
                holder.btn_videoInfo.setVisibility(View.GONE);
            } else {
                holder.btn_videoInfo.setVisibility(View.VISIBLE);
            }

            if (!showMessageIcon) {
                holder.btn_message.setVisibility(View.GONE);
            } else {
                holder.btn_message.setVisibility(View.VISIBLE);
            }
        }


        // The preview button's word shows only with the button.
        holder.tv_preview.setVisibility(holder.btn_cameraPreview.getVisibility());

        //设置view标签
        holder.btn_message.setTag(cameraBean);
        holder.btn_videoInfo.setTag(cameraBean);
        holder.btn_share.setTag(cameraBean);
        holder.mTextureViewContainer.setTag(cameraBean);
        holder.btn_cameraPreview.setTag(cameraBean);
        holder.btn_CameraSet.setTag(cameraBean);
        holder.tv_connectAgain.setTag(cameraBean);
        holder.tv_weatherRefresh.setTag(cameraBean);
    }

    @Override
    public int getItemCount() {
        // Null-safe because setCameras can install a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View view) {
        Log.d("test", "----onClick----");
        // With no listener registered, clicks are ignored. The cast relies on each view wired to
        // this adapter having a CameraBean tag, which onBindViewHolder sets on all of them.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (CameraBean) view.getTag());
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row so binding does not search the
     * view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cameraPlace;
        TextView tv_cameraName;
        TextView tv_weatherRefresh;
        ImageView btn_videoInfo;
        ImageView btn_message;
        ImageView btn_share;
        ImageView iv_preView;
        ProgressBar progressBar;
        RelativeLayout mTextureViewContainer;
        RelativeLayout layout_OffLine;
        TextureView textureView;
        ImageView btn_CameraSet;
        ImageView btn_cameraPreview;
        TextView tv_preview;
        ImageView iv_alarm;
        TextView tv_cameraState;
        TextView tv_connectAgain;

        /**
         * 创建条目项的视图集合
         *
         * @param itemView
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_cameraPlace = (TextView) itemView.findViewById(R.id.tv_cameraPlace);
            tv_cameraName = (TextView) itemView.findViewById(R.id.tv_cameraName);
            tv_weatherRefresh = (TextView) itemView.findViewById(R.id.tv_weather_refresh);
            btn_videoInfo = (ImageView) itemView.findViewById(R.id.btn_videoInfo);
            btn_message = (ImageView) itemView.findViewById(R.id.btn_message);
            btn_share = (ImageView) itemView.findViewById(R.id.btn_share);
            btn_cameraPreview = (ImageView) itemView.findViewById(R.id.btn_cameraPreview);
            tv_preview = (TextView) itemView.findViewById(R.id.tv_preview);
            iv_preView = (ImageView) itemView.findViewById(R.id.iv_preView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            mTextureViewContainer = (RelativeLayout) itemView.findViewById(R.id.surface_container);
            textureView = (TextureView) itemView.findViewById(R.id.textureView);
            // The TextureView starts hidden, and no code in this adapter shows it.
            textureView.setVisibility(View.GONE);
            btn_CameraSet = (ImageView) itemView.findViewById(R.id.btn_CameraSet);
            iv_alarm = (ImageView) itemView.findViewById(R.id.iv_alarm);
            tv_cameraState = (TextView) itemView.findViewById(R.id.tv_cameraState);
            tv_connectAgain = (TextView) itemView.findViewById(R.id.tv_connectAgain);
            tv_connectAgain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_connectAgain.getPaint().setAntiAlias(true);//抗锯齿
            tv_connectAgain.setText(R.string.connect_again);
            layout_OffLine = (RelativeLayout) itemView.findViewById(R.id.layout_OffLine);
        }
    }

    /**
     * Takes effect on the next bind of each row; no notify is sent here.
     */
    public void setShowMessageIcon(boolean showMessageIcon) {
        this.showMessageIcon = showMessageIcon;
    }

    /**
     * Same as setShowMessageIcon, for the video button.
     */
    public void setShowVideoIcon(boolean showVideoIcon) {
        this.showVideoIcon = showVideoIcon;
    }

    /**
     * Toggled around scrolling so that per-device updates do not redraw rows mid-scroll.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }


    /******************************************************************************
     * Item Click监听
     ******************************************************************************/
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Only one listener is held; a new call replaces the old one, and null turns click reporting
     * off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the clicked view, so the caller can tell which button was pressed, along with the
     * camera bound to its row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, CameraBean cameraBean);
    }


}
