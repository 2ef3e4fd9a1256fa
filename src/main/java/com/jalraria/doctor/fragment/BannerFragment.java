/*
 * Shows one banner image with rounded corners and, when it is tapped, opens the screen its jump
 * type calls for: a professor profile, an in-app web page or a course detail. onCreateView binds
 * the image view, and onActivityCreated then loads the picture into it, so setBanner must have
 * been called before the activity is created.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.ProfessorDetailActivity;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

public class BannerFragment extends BaseFragment implements View.OnClickListener {
	private CollegeBanner banner;
	private ImageView bannerImage;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bannerImage.setOnClickListener(this);
		// The dimension resource is read in pixels and truncated to an int, then sent as the
		// requested size.
		int width = (int) context.getResources().getDimension(R.dimen.college_1000p);
		// Banners for professor consultation load the picture URL unchanged; all others get
		// "&Rows=<width>" joined onto it.
		String imgUrl = banner.getPicture() + (banner.isConsultProfessor() ? "" : "&Rows=" + width);
		GlideRequestFactory.with(context.getApplicationContext()).load(imgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
				.placeholder(R.drawable.placeholder_figure).into(bannerImage);
	}

	/**
	 * Jump type 1 opens a professor profile with jumpid as its id. For other types, a course with
	 * an empty identity opens a web page, and a course with an identity opens course detail.
	 */
	private void navigateOnClick() {
		int jumpType = banner.getJumptype();
		String jumpId = banner.getJumpid();
		if (jumpType == 1) {
			Intent intent2 = new Intent(context, ProfessorDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("professorid", jumpId);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
		}
		else if (TextUtils.isEmpty(banner.getCourse().getIdentity())) {
			Intent intent3 = new Intent(context, BrowseActivity.class);
			intent3.putExtra("isShare", false);
			// Jump type 0 treats jumpid itself as the URL; any other type uses the banner's detail
			// URL.
			intent3.putExtra("url", (jumpType != 0) ? banner.getDetailurl() : jumpId);
			intent3.putExtra("title", banner.getName());
			intent3.putExtra("description", banner.getCourse().getName());
			intent3.putExtra("img_url", banner.getPicture());
			startActivity(intent3);
		}
		else {
			Intent intent = new Intent(context, J4_CourseDetailActivity.class);
			Course cs = banner.getCourse();
			if (cs == null) {
				return;
			}
			intent.putExtra("key_1", cs);
			// Course type 1 is passed as 2 and every other course type as 0, for example
			// coursetype 3 → 0.
			intent.putExtra("key_2", (banner.getCoursetype() == 1) ? 2 : 0);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		// A second tap within the debounce window is dropped, so the target screen is not started
		// twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		if (view.getId() == R.id.college_item_img) {
			navigateOnClick();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.college_banner_item, container, false);
		bannerImage = (ImageView) view.findViewById(R.id.college_item_img);
		return view;
	}

	/**
	 * Must run before onActivityCreated, which reads the banner without a null check.
	 */
	public void setBanner(CollegeBanner banner) {
		this.banner = banner;
	}
}
