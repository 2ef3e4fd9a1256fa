/*
 * Shows a grid of pictures with an upload-status overlay and reports taps on failed uploads so
 * they can be sent again. getView caches a ViewHolder per recycled cell, loads the local file when
 * there is one and the URL otherwise, and maps upload progress to a status text and clickability.
 * addPicture and addPictures put items at the front and redraw the grid. updatePicture rewrites
 * only the status of one visible cell.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class CM_GridPicturesAdapter extends BaseListAdapter<MyPicture> {
    /**
     * Receives re-upload taps; may be null, and then a tap on a failed cell does nothing.
     */
    private OnPictureListener listener;


    public CM_GridPicturesAdapter(Context context, List<MyPicture> listDatas, OnPictureListener listener) {
        super(context, listDatas);
        this.listener = listener;
    }


    public void addPicture(MyPicture picture) {
        // Index 0 puts the newest picture first; addPictures keeps the batch's own order ahead of
        // existing items.
        listDatas.add(0, picture);
        notifyDataSetChanged();
    }

    public void addPictures(List<MyPicture> pictures) {
        listDatas.addAll(0, pictures);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_gridview_pictures, parent, false);
            holder = new ViewHolder(convertView);
            holder.ivPicture = holder.init(R.id.iv_item_pic_img);
            holder.tvStatus = holder.init(R.id.tv_item_pic_status);
            holder.vStatusContainer = holder.init(R.id.fl_item_pic_status);
            // Attached once per new cell, not per bind, so the row is read at click time: the
            // listener is built with this cell and its id, and position[0] is used as the index
            // into listDatas.
            holder.vStatusContainer.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickCallBack(View clickView, View tagView, int... position) {
                    if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                        return;
                    }
                    int pos = position[0];
                    MyPicture bean = listDatas.get(pos);
                    if(null != listener){
                        listener.onPictureReUpload(bean);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Rewritten on every bind, reused cells included, so a tap resolves to the row the cell
        // shows now.
        convertView.setTag(convertView.getId(), position);
        MyPicture model = listDatas.get(position);
        String url;
        if (!TextUtils.isEmpty(model.getLocalPath()))
            url = "file://" + model.getLocalPath();
        else
            url = model.getUrl();

        GlideRequestFactory.with2(context.getApplicationContext())
                .load(url)
                .placeholder(R.mipmap.img_load_default)
                .into(holder.ivPicture);


        // -2 shows the failed text and is the only clickable state; 0 to 99 shows a percentage,
        // e.g. 42 gives "上传中:42%"; -3 shows uploaded; -1 shows uploading with no number; anything
        // else, 100 included, clears the text.
        int uploadProgress=model.getUploadProgress();
        if(uploadProgress==-2){
            holder.tvStatus.setText("上传失败,点击重传");
            holder.vStatusContainer.setClickable(true);

        }else if (uploadProgress >= 0 && uploadProgress < 100) {
            holder.tvStatus.setText("上传中:" + uploadProgress + "%");
            holder.vStatusContainer.setClickable(false);

        } else if (-3 == uploadProgress) {
            holder.tvStatus.setText("已上传");
            holder.vStatusContainer.setClickable(false);

        }else if(-1 == uploadProgress){
            holder.tvStatus.setText("上传中");
            holder.vStatusContainer.setClickable(false);

        }else {
            holder.tvStatus.setText("");
            holder.vStatusContainer.setClickable(false);
        }
        return convertView;
    }

    /**
     * Changes one cell without notifyDataSetChanged, so the image is not reloaded. Children exist
     * only for visible rows, so the index is shifted, e.g. item 12 with first visible 8 is child
     * 4; a missing picture (indexOf -1) or one above the screen gives a negative index and is
     * skipped, and one below gives a null child.
     */
    public void updatePicture(GridView gv, MyPicture picture) {
        int firstpos = gv.getFirstVisiblePosition();
        int index = listDatas.indexOf(picture) - firstpos;
        if (index >= 0) {
            View view = gv.getChildAt(index);
            if (view == null)
                return;

            ViewHolder holder = (ViewHolder) view.getTag();
            int uploadProgress = picture.getUploadProgress();
            if (uploadProgress == -2) {
                holder.tvStatus.setText("上传失败,点击重传");
                holder.vStatusContainer.setClickable(true);

            }else if(uploadProgress >= 0 && uploadProgress <= 100){
                holder.tvStatus.setText("上传中:" + uploadProgress + "%");
                holder.vStatusContainer.setClickable(false);

            }else if (-3 == uploadProgress) {
                holder.tvStatus.setText("已上传");
                holder.vStatusContainer.setClickable(false);
            }else if (-1 == uploadProgress) {
                holder.tvStatus.setText("上传中");
                holder.vStatusContainer.setClickable(false);
            }else {
                holder.tvStatus.setText("");
                holder.vStatusContainer.setClickable(false);
            }
        }
    }


    private static class ViewHolder extends BaseViewHolder {
        ImageView ivPicture;
        TextView tvStatus;
        View vStatusContainer;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnPictureListener {
        void onPictureReUpload(MyPicture picture);
    }
}
