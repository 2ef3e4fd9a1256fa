/*
 * Shows image buckets (albums) as rows with a cover image, name, image count in parentheses and
 * update time. The cover is the first image's sourcePath, loaded through GlideRequestFactory with
 * a placeholder. The adapter keeps the caller's list reference and has no update method of its
 * own. Rows are recycled through a static ViewHolder kept as the row tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C2_ImageBucket;
import com.jalraria.doctor.app.glide.GlideRequestFactory;

import java.util.List;

public class C2_ImageBucketAdapter extends BaseAdapter {
	private List<C2_ImageBucket> mDataList;
	private Context mContext;

	public C2_ImageBucketAdapter(Context context, List<C2_ImageBucket> list) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root size attributes are not applied by a
			// parent here.
			convertView = View.inflate(mContext, R.layout.c2_image_bucket, null);
			viewHolder = new ViewHolder();
			viewHolder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_updatetime = (TextView) convertView.findViewById(R.id.tv_updatetime);
			viewHolder.mid_line = convertView.findViewById(R.id.mid_line);
			viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		C2_ImageBucket item = mDataList.get(position);
		// Every bucket needs at least one image; an empty imageList throws on get(0).
		String path = item.imageList.get(0).sourcePath;
		// The application context is passed to the image request, not the adapter's context.
		GlideRequestFactory.with2(mContext.getApplicationContext()).load(path).placeholder(R.drawable.zdm_photo_pic).into(viewHolder.img_cover);
		viewHolder.tv_title.setText(item.bucketName);
		// The count is wrapped in parentheses, e.g. 12 becomes "(12)".
		viewHolder.tv_count.setText("(" + item.count + ")");
		viewHolder.tv_updatetime.setText(item.updatetime);

		// The last row shows the bottom line and hides the middle one; other rows do the reverse.
		if (position == getCount() - 1) {
			viewHolder.bottom_line.setVisibility(View.VISIBLE);
			viewHolder.mid_line.setVisibility(View.GONE);
		} else {
			viewHolder.mid_line.setVisibility(View.VISIBLE);
			viewHolder.bottom_line.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView img_cover;
		private TextView tv_title;
		private TextView tv_updatetime;
		private TextView tv_count;
		private View mid_line;
		private View bottom_line;
	}
}
