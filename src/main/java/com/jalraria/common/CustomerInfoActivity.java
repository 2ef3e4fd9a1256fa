/*
 * Finds the customer in the app's user cache, or makes a new Customer for the id, and sets which
 * clinic owns it. It fills the view from m_customer.m_mapInfo, then calls getInfo, whose listener
 * fills the view again. The view is one picture and one text block, and updateUI rewrites both
 * from the map each time.
 */
package com.jalraria.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.object.Customer;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

/**
 * A customer's details (picture, name, sex, age, phone) for the customer given as "userid", in
 * the clinic given as "clinicid" when the caller knows it. The local copy shows at once and the
 * clinic's record replaces it when it arrives. Built in code, like MyInputActivity.
 */
public class CustomerInfoActivity extends MyActivity {
	/**
	 * Map key and label pairs, in display order. An empty or missing value leaves its line out.
	 */
	private static final String[][] FIELDS = { { "name", "姓名" }, { "sex", "性别" }, { "age", "年龄" }, { "phone", "电话" } };

	private FSApplication m_app;
	private Customer m_customer;
	private MyImageView m_ivPicture;
	private TextView m_tvInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_app = (FSApplication) getApplication();
		createContentView();
		m_tvTitle.setText("顾客信息");
		m_btnOperator.setVisibility(View.GONE);

		// The intent must carry extras; otherwise getExtras returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		String strUserID = bundle.getString("userid");
		m_customer = m_app.g_user.getCustomer(strUserID);
		if (m_customer == null) {
			m_customer = new Customer(m_app, strUserID);
		}
		String strClinicID = bundle.getString("clinicid");
		// An explicit "clinicid" extra wins. Otherwise the clinic stored in the customer's own
		// info is used, which may be null.
		m_customer.m_strOwnerClinicID = strClinicID != null ? strClinicID : m_customer.m_mapInfo.get("clinicid");
		// Fills the view from what is already known before getInfo is called.
		updateUI();
		m_customer.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				updateUI();
			}
		});
	}

	@Override
	protected void createContentView() {
		super.createContentView();
		LinearLayout llView = new LinearLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		llView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		llView.setOrientation(LinearLayout.HORIZONTAL);
		int nPadding = MyUtil.dip2px(this, 12);
		llView.setPadding(nPadding, nPadding, nPadding, nPadding);
		m_llContent.addView(llView);
		m_ivPicture = new MyImageView(this);
		int nSize = MyUtil.dip2px(this, 64);
		m_ivPicture.m_nCacheWidth = nSize;
		m_ivPicture.m_nCacheHeight = nSize;
		m_ivPicture.setLayoutParams(new LinearLayout.LayoutParams(nSize, nSize));
		llView.addView(m_ivPicture);
		m_tvInfo = new TextView(this);
		m_tvInfo.setTextSize(16);
		m_tvInfo.setPadding(nPadding, 0, 0, 0);
		llView.addView(m_tvInfo);
	}

	private void updateUI() {
		MyUtil.showPicture(m_ivPicture, m_customer.m_mapInfo.get("picture"), R.drawable.icon_customer);
		StringBuilder sb = new StringBuilder();
		for (String[] field : FIELDS) {
			String strValue = m_customer.m_mapInfo.get(field[0]);
			if (strValue != null && strValue.length() > 0) {
				sb.append(field[1]).append(": ").append(strValue).append("\n");
			}
		}
		// trim drops the last line's trailing newline; with no fields set, the text is empty.
		m_tvInfo.setText(sb.toString().trim());
	}
}
