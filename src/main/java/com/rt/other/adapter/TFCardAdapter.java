/*
 * Shows files from a camera's card as rows, each with a readable timestamp and an icon chosen by
 * file type. Rows are added one at a time with addItem and cleared with cleanItems, and each call
 * notifies a full refresh. The whole row view is the click and long-click target and carries its
 * RecordFileBean as a tag, so both listener interfaces get the bean along with the view.
 */
package com.rt.other.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.model.RTNativeCaller;
import com.rt.other.bean.RecordFileBean;
import com.rtp2p.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class TFCardAdapter extends RecyclerView.Adapter<TFCardAdapter.MyViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Package-visible and also returned by getList, so changes made from outside bypass the notify
     * calls in addItem and cleanItems.
     */
    LinkedList<RecordFileBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The two formats turn the 14-digit device stamp into the phone's display form, and the same
     * instances are reused for every bind.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");//存放设备的日期格式
    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//手机显示的日期格式


    public TFCardAdapter(Context context) {
        this.mContext = context;
        list = new LinkedList<>();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = inflater.inflate(R.layout.item_tfcard, null, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // Listeners go on the row view itself, so the view passed back is the row and its tag is
        // the bean set in onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return viewHolder;
    }

    /**
     * Each add triggers a full refresh, so adding n files rebinds the visible rows n times.
     */
    public void addItem(RecordFileBean bean) {
        list.add(bean);
        notifyDataSetChanged();
    }

    public void cleanItems() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RecordFileBean bean = list.get(position);
        String fileName = bean.getFileName();
        // Keeps the part after the last slash; with no slash, lastIndexOf gives -1 and the whole
        // name is kept.
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        try {
            // Expects a name of the form prefix_yyyyMMddHHmmss.ext, and parse reads the leading
            // digits and ignores the rest. With no underscore the index throws and the base name
            // is shown. A parse failure shows the piece after the first underscore, since fileName
            // was already reassigned.
            fileName = fileName.split("_")[1];
            holder.tv_MedaiName.setText(formatter2.format(formatter.parse(fileName)));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_MedaiName.setText(fileName);
        }

        // Alert and all types share the alert icon, pictures use the scale icon, and any other
        // type gets the normal one.
        if (bean.getFileType() == RTNativeCaller.FILE_TYPE.TYPE_ALERT || bean.getFileType() == RTNativeCaller.FILE_TYPE.TYPE_ALL) {
            holder.iv_Thumbnail.setImageResource(R.mipmap.drawer_camera_alter);
        } else if (bean.getFileType() == RecordFileBean.TYPE_PICTURE) {

            holder.iv_Thumbnail.setImageResource(R.mipmap.drawer_camera_scale);
        } else {
            holder.iv_Thumbnail.setImageResource(R.mipmap.drawer_camera_normal);
        }

        holder.itemView.setTag(bean);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View view) {
        Log.d("test", "----onClick----");
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (RecordFileBean) view.getTag());
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public LinkedList<RecordFileBean> getList() {
        return list;
    }

    @Override
    public boolean onLongClick(View view) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(view, (RecordFileBean) view.getTag());
        }
        // A handled long press is consumed, so the same touch does not also reach onClick when
        // released.
        return mOnItemLongClickListener != null;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tv_MedaiName;
        ImageView iv_Thumbnail;

        /**
         * 创建条目项的视图集合
         *
         * @param itemView
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_MedaiName = (TextView) itemView.findViewById(R.id.tv_MedaiName);
            iv_Thumbnail = (ImageView) itemView.findViewById(R.id.iv_Thumbnail);
        }
    }


    /******************************************************************************
     * Item Click监听
     ******************************************************************************/
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Only one listener is held; a later call replaces it, and with null, clicks are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecordFileBean bean);
    }

    private OnItemLongClickListener mOnItemLongClickListener = null;

    public void setmOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, RecordFileBean bean);
    }


}
