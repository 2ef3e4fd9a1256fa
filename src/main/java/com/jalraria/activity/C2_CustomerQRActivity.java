/*
 * Shows a patient's name, avatar and QR code, all driven by intent extras. getBundleData reads the
 * extras and builds the avatar display options by sex, and initView then sets up the header and
 * the name. Only after both does onCreate request the QR image URL through
 * C2_GetCustomerQRCodeMode and load the avatar. The QR reply goes to an anonymous listener that
 * loads the image with Universal Image Loader, so the activity's own OnMessageResponse stays
 * empty.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C2_GetCustomerQRCodeMode;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class C2_CustomerQRActivity extends BaseActivity implements BusinessResponse{

	private ImageView		m_ivQrCode;
	private TextView		m_tvUserName;
	private TextView		m_tvTitle;
	private ImageView		m_vBack;
	private String			m_strClinicID;
	private String			m_strCustomerID;
	private String			m_strCustomerName;
	public RoundRectImageView customer_head;
	
	private C2_GetCustomerQRCodeMode mMode;
	private MyApplication				m_app = null;
	public RelativeLayout			layout_bg;
	public String 					head_pic;
	public ImageView 				logo;
	public String sex;
	/**
	 * Avatar placeholder options chosen by sex in getBundleData. They must exist before the avatar
	 * load at the end of onCreate.
	 */
	private DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2_customer_qr_code);
		
		logo = (ImageView) findViewById(R.id.logo);
		
		m_app = (MyApplication) this.getApplication();
		getBundleData();
		initView();
		mMode = new C2_GetCustomerQRCodeMode(C2_CustomerQRActivity.this, new BusinessResponse() {
			
			@Override
			public void OnMessageResponse(String url, JSONObject jo, int funcid)throws JSONException {
				// The QR image is loaded only when the request succeeded with code 1 and returned
				// a non-empty URL; otherwise the image view is left as it is. The qr_loading
				// drawable shows while loading, on failure and for an empty URI, and the image is
				// cached in memory and on disk.
				if(mMode.responseStatus.code==1&&null!=mMode.customerQRCodeImg&&mMode.customerQRCodeImg.length()>0)
				{
					DisplayImageOptions qr_option = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.qr_loading)
					.showImageOnFail(R.drawable.qr_loading)
					.showImageOnLoading(R.drawable.qr_loading)
					.cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
					ImageLoader.getInstance().displayImage(mMode.customerQRCodeImg, m_ivQrCode, qr_option, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}
			}
		}, m_app);
		// The request uses the ids read by getBundleData, which is why that method runs first.
		mMode.getCustomerQRCode(m_strCustomerID, m_strClinicID);
	
		customer_head = (RoundRectImageView) findViewById(R.id.customer_head);
		// head_pic comes from the extras, and options supplies the sex-specific placeholder.
		ImageLoader.getInstance().displayImage(head_pic, customer_head,options);
	}

	private void initView() {
		m_tvUserName	= (TextView) findViewById(R.id.tv_user_name);
		// A missing customerName extra leaves the name blank.
		if(null!=m_strCustomerName)
		{
			m_tvUserName.setText(m_strCustomerName);
		}
		else
		{
			m_tvUserName.setText("");
		}
		m_ivQrCode      = (ImageView) findViewById(R.id.iv_qr_code);
		layout_bg 	    = (RelativeLayout) findViewById(R.id.layout_bg);
		m_vBack 		= (ImageView) findViewById(R.id.back);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_tvTitle		= (TextView) findViewById(R.id.title);
		m_tvTitle.setText("患者二维码");
		
		// The header is restyled for a dark bar, with a different return icon, a black navigation
		// background and white title text.
		m_vBack.setImageResource(R.drawable.btn_play_portrait_return);
		layout_bg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_navi_black));
		m_tvTitle.setTextColor(getResources().getColor(R.color.white));
		
	}
	
	private void getBundleData(){
		Intent intent = getIntent();
		if(null!=intent){
			m_strCustomerID = intent.getStringExtra("customerId");
			m_strClinicID 	= intent.getStringExtra("clinicId");
			m_strCustomerName  = intent.getStringExtra("customerName");
			head_pic = intent.getStringExtra("head_pic");
			sex = intent.getStringExtra("sex");
			// Sex picks the placeholder avatar: male, female, or the unknown icon for any other
			// value. The same icon serves while loading, on failure and for an empty URI.
			if (sex.equals("男")) {
				options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.icon_customer_male)
							.showImageOnFail(R.drawable.icon_customer_male)
							.showImageOnLoading(R.drawable.icon_customer_male).cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true).build();
			} else if (sex.equals("女")) {
				options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_customer_female)
				.showImageOnFail(R.drawable.icon_customer_female)
				.showImageOnLoading(R.drawable.icon_customer_female).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
			} else {
				options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_customer_unknow)
				.showImageOnFail(R.drawable.icon_customer_unknow)
				.showImageOnLoading(R.drawable.icon_customer_unknow).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
			}
			
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		
	}
	
}
