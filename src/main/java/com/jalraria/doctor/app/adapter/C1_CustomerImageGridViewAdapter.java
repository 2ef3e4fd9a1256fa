/*
 * Binds a list of C1_CustomerImgBean items to grid cells. Each cell shows a thumbnail, an optional
 * title badge, a remark marker and a type marker, plus a selection toggle when choosing is on. The
 * constructor supplies the list and the count forwarded as can_add_image_size. setIntentData and
 * setDownloadable fill the values a click passes on; if they are not called first, nulls and false
 * are forwarded. Clicks route by typecode: 0 opens C3_ImagePagerActivity over the host's local
 * image list, 1 opens D14_ChatVideoPlayerActivity with the stream URL, and any other value opens
 * BrowseActivity. Image clicks and selection toggles cast the host Activity to C1_ImagActivity, so
 * those paths need that host.
 */
package com.jalraria.doctor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.C1_ImagActivity;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.activity.D14_ChatVideoPlayerActivity;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class C1_CustomerImageGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<C1_CustomerImgBean> imgList;
	private Activity mAcitivty;
    private String[] img_urls;
    private String clinic_id;
    private String customer_id;
    @SuppressLint("HandlerLeak")
	private static Handler handler = new Handler();
    private boolean is_weixin = false;
    private boolean is_choose_img = false;
    private boolean is_download_able = false;
    private boolean isOnlySee = false;
    private String[] guids;
    /**
     * Not used for layout here; it is only forwarded unchanged to the pager as can_add_image_size.
     */
    private int availableSize;//允许添加的图片数量

    /**
     * The list reference is stored, not copied. Changes the caller makes to it show up after the
     * grid next rebinds.
     */
    public C1_CustomerImageGridViewAdapter(Activity context,List<C1_CustomerImgBean> data,int availableSize) {
        this.availableSize=availableSize;
        imgList =data;
        mInflater = LayoutInflater.from(context);
        this.mAcitivty=context;
    }

    public void setIntentData(String clinic_id, String customer_id, boolean is_weixin, String[] guids, boolean is_choose_img, boolean isOnlySee) {
        this.clinic_id = clinic_id;
        this.customer_id = customer_id;
        this.is_weixin = is_weixin;
        this.guids = guids;
        this.is_choose_img = is_choose_img;
        this.isOnlySee = isOnlySee;
    }

	/**
	 * A null list gives zero cells, so the grid renders empty instead of failing in size().
	 */
	public int getCount() {
		if (imgList==null) {
			return 0;
		}
		return imgList.size();
	}

	public Object getItem(int position) {
		return imgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

    public void setDownloadable(boolean is_download_able) {
        this.is_download_able = is_download_able;
    }

    class ViewHolder {
        ImageView customer_img;
        RelativeLayout status_layout;
        TextView text_status;
        ImageView image_selected_bg;
        ImageView img_selected;
        ImageView img_remark;
        ImageView img_type;
    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are recycled, so every branch below must set visibility and background explicitly.
		// Otherwise a reused cell keeps the state of the item it showed before.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.c1_item_customer_image_grid_view, null);
			holder = new ViewHolder();
			holder.customer_img = (ImageView) convertView.findViewById(R.id.iv_customer_img);
			holder.status_layout = (RelativeLayout) convertView.findViewById(R.id.c1_rl_status_layout);
			holder.text_status = (TextView) convertView.findViewById(R.id.text_status);
            holder.image_selected_bg = (ImageView) convertView.findViewById(R.id.image_selected_bg);
            holder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            holder.img_remark = (ImageView) convertView.findViewById(R.id.img_remark);
            holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        final C1_CustomerImgBean mImg = imgList.get(position);

        // TextUtils.isEmpty treats null and "" alike, so the remark marker appears only for a
        // non-empty contentdescription.
        if (TextUtils.isEmpty(mImg.contentdescription)) {
            holder.img_remark.setVisibility(View.GONE);
        } else {
            holder.img_remark.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mImg.title)) {
            holder.status_layout.setVisibility(View.GONE);
        } else {
            holder.status_layout.setVisibility(View.VISIBLE);
            holder.text_status.setText(mImg.title);

            // The badge background is chosen by exact title match. "治疗前" gets the before drawable,
            // "治疗后" gets the after drawable, and any other non-empty title falls back to the ing
            // drawable.
            if (mImg.title.equals("治疗前")) {
                holder.status_layout.setBackgroundResource(R.drawable.img_status_before);
            } else if (mImg.title.equals("治疗后")) {
                holder.status_layout.setBackgroundResource(R.drawable.img_status_after);
            } else {
                holder.status_layout.setBackgroundResource(R.drawable.img_status_ing);
            }
        }


        final ViewHolder m_holder = holder;
        /**降低图片亮度**/
        holder.customer_img.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Passing false keeps the parent able to intercept, so dragging across an image
                // still scrolls the grid.
                m_holder.customer_img.getParent().requestDisallowInterceptTouchEvent(false);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        m_holder.customer_img.setColorFilter(0x22000000);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        m_holder.customer_img.clearColorFilter();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after the tint is applied and cleared.
                return false;
            }
        });

        int screenWide =mAcitivty.getWindowManager().getDefaultDisplay().getWidth();
        // For example, a 1080 px wide display gives 360, which is appended as "&Columns=360" to
        // request an image sized to a third of the screen.
        int width=screenWide*1/3;
        UserSession.getUserInfo().getImage();
        // Type 0 loads the URL through loadWithOptions with an ImageLoadListener. Other types load
        // only the share image as a thumbnail.
        if (mImg.getTypecode()==0) {
            String url=mImg.getUrl()+"&Columns="+width;
            ImageLoader.loadWithOptions(mAcitivty, url, holder.customer_img,Boolean.FALSE,Boolean.TRUE,new ImageLoadListener(mAcitivty,handler,holder.customer_img,url));

        } else {
            String streamurl = mImg.getShareimage();
            ImageLoader.loadThumbnail(mAcitivty, streamurl, holder.customer_img);
        }

        holder.customer_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImg.getTypecode() == 0) {
                    // The index comes from the host's list by indexOf, which uses equals. If the
                    // item is not found there, the click does nothing. The whole list is passed as
                    // a Serializable extra, so the host's list object must be serializable.
                    List<C1_CustomerImgBean> localImages = ((C1_ImagActivity) mAcitivty).getLocalImages();
                    int imagIndex = localImages.indexOf(mImg);
                    if (imagIndex == -1) return;
                    Intent intent = new Intent();
                    intent.setClass(mAcitivty, C3_ImagePagerActivity.class);
                    intent.putExtra("image_index", imagIndex);
                    intent.putExtra("image_data", (Serializable) localImages);
                    intent.putExtra("can_add_image_size",availableSize);
                    intent.putExtra("iswechat",is_weixin);
                    intent.putExtra("clinic_id", clinic_id);
                    intent.putExtra("customer_id", customer_id);
                    // The pager allows download when either the download flag or the view-only
                    // flag is set.
                    intent.putExtra("is_download_able", is_download_able||isOnlySee);
                    intent.putExtra("is_choose_image", is_choose_img);
                    intent.putExtra("key_1", isOnlySee);
                    // It is started for a result so the host activity can react when the pager
                    // closes.
                    mAcitivty.startActivityForResult(intent, 74);
                } else {
                    Intent intent = new Intent();
                    // A typecode of 1 plays from getStreamurl. Every other non-zero type opens
                    // getUrl in the browser screen, and both share the extras below.
                    if (mImg.getTypecode() == 1) {
                        intent.setClass(mAcitivty, D14_ChatVideoPlayerActivity.class);
                        intent.putExtra("url", mImg.getStreamurl());
                    } else {
                        intent.setClass(mAcitivty, BrowseActivity.class);
                        intent.putExtra("url", mImg.getUrl());
                    }
                    intent.putExtra("isShare", false);
                    intent.putExtra("title", "影像详情");
                    mAcitivty.startActivity(intent);
                }
            }
        });

        // Outside choose mode, both selection views are hidden. In choose mode, the background
        // overlay shows only for selected items.
        if (!is_choose_img) {
            holder.image_selected_bg.setVisibility(View.GONE);
            holder.img_selected.setVisibility(View.GONE);
        } else {
            holder.img_selected.setVisibility(View.VISIBLE);
            if (mImg.isSelected) {
                holder.img_selected.setBackgroundResource(R.mipmap.ic_image_selected);
                holder.image_selected_bg.setVisibility(View.VISIBLE);
            } else {
                holder.image_selected_bg.setVisibility(View.GONE);
                holder.img_selected.setBackgroundResource(R.mipmap.ic_image_unselected);
            }
            // The adapter does not flip mImg.isSelected itself. It asks the host to set the
            // opposite state, and the cell shows the change only when getView runs again.
            holder.img_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((C1_ImagActivity) mAcitivty).setImageSelected(mImg, !mImg.isSelected);
                }
            });
        }

        // Plain images (type 0) hide the type marker. Type 1 gets the video icon and all other
        // types get the generic icon.
        if (mImg.getTypecode() == 0) {
            holder.img_type.setVisibility(View.GONE);
        } else {
            holder.img_type.setVisibility(View.VISIBLE);
            if (mImg.getTypecode() == 1) {
                holder.img_type.setBackgroundResource(R.mipmap.img_type_video);
            } else {
                holder.img_type.setBackgroundResource(R.mipmap.img_type_other);
            }
        }

        return convertView;
	}

    public void setImageUrls(String[] urls) {
        this.img_urls = urls;
    }
}
