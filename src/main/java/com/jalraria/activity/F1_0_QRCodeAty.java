/*
 * Shows the signed-in user's QR business card. onCreate looks up the views, takes the user id from
 * MyApplication.m_user, and encodes a scan URL that carries that id into a square bitmap through
 * QRCode. If encoding succeeds, the image and tips are shown; otherwise an error text replaces
 * them. The title is set and the right button hidden on each resume.
 */
package com.jalraria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.basedata.QRCode;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.Logger;
import com.google.zxing.WriterException;
import com.quaretor.base.MyUtil;

/**
 * 我的二维码名片
 */
public class F1_0_QRCodeAty extends BaseActivity {
	// 控件
	private TextView top_title, tv_error, tv_tips;
	private Button top_btn_right;
	private ImageView img_qr;
	// 变量
	private String str_url,uid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_0_qrcode);
		initView();
		// The user id must be read before initQRCodeImage, because the URL built there embeds it.
		uid=MyApplication.m_user.userid;
		initQRCodeImage();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);
		tv_error=(TextView)findViewById(R.id.tv_error);
		tv_tips=(TextView)findViewById(R.id.tv_tips);
		img_qr = (ImageView) findViewById(R.id.img_qr);
		img_qr.setVisibility(View.VISIBLE);
		tv_error.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		top_title.setText("二维码名片");
		top_btn_right.setVisibility(View.GONE);
	}

	/**
	 * 生成二维码图片
	 */
	private void initQRCodeImage() {
		// The user id is concatenated straight into the query part of the encoded URL.
		str_url= "http://203.0.113.10/scan.php?t=1&p=[{ps:{fid:110,uid:"+uid+"}}]";
		if (str_url != null) {
			// The 150 dp size is converted to pixels for this screen, and the same value is used
			// for the height so the image is square.
			int widthPix = MyUtil.dip2px(this, 150);
			int heightPix = widthPix;
			QRCode mCreateQRImage = new QRCode(widthPix, heightPix);
			Bitmap bm = null;
			try {
				bm = mCreateQRImage.createQRImage(str_url);
			} catch (WriterException e) {
				// On a WriterException bm stays null, which selects the error layout below.
				Logger.errorTagged("生成二维码", "生成二维码出错：" + e.toString());
			}
			if (bm != null) {
				img_qr.setImageBitmap(bm);
				tv_tips.setVisibility(View.VISIBLE);
			} else {
				// The image is hidden and the tips swapped for the error text, so only the error
				// message is visible.
				img_qr.setVisibility(View.GONE);
				tv_error.setVisibility(View.VISIBLE);
				tv_tips.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(this, "没有二维码名片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 返回上一页
	 * 
	 * @param view
	 */
	public void on_btn_back(View view) {
		// Closes the card screen and returns to the previous page.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
