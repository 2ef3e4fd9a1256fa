/*
 * Records the outcome of a follow-up phone visit to one customer. onCreate shows the customer's
 * name, picture, mobile number and record text from the extras, and wires a call button and a link
 * to the customer's profile. The two radio groups act as a single choice set: onCheckedChanged
 * clears the other group and copies the chosen label into the remark box. Commit sends the result,
 * remark, state "4" and the current date through Customer.modVisit. On code 1 it updates the local
 * t_customer row and hides the button.
 */
package com.jalraria.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.object.Customer;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener
{
    private FSApplication m_app = null;
    private View 		m_vCustomerInfo;
    private EditText 	m_etRemark;
    private Button 		m_btCommit;
    private TextView 	m_tvContent;
    private TextView 	m_tvPhone;
    private ImageView 	m_ivCall;
    private TextView 	m_tvCustomerName;
    private MyImageView m_ivCustomerPicture;
	private RadioGroup 	m_rgInfoLeft;
	private RadioGroup 	m_rgInfoRight;
	private RadioButton m_rbNormal;
	private RadioButton m_rbFollow;
	private RadioButton m_rbNoResponse;
	private RadioButton m_rbRefused;
	private RadioButton m_rbError;
	// set while one group clears the other, so the callback does not recurse
    private boolean 	m_changeGroup		=	false;
    /**
     * Reused across commits; each commit overwrites the same four keys before sending.
     */
    private HashMap<String,String> m_mapVisit 	=	new HashMap<String,String>();	
    /**
     * The defaults are "" but become null when the extras lack the keys, because Bundle.getString
     * returns null for a missing key.
     */
    private String m_strCustomerID 		=	"";
    private String m_strClinicID		=	"";
    private String m_strUserId 			=	"";
    private String m_strVisitidentity	=	"";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_visit);

		m_app			=(FSApplication)getApplication();
        m_vBack			=findViewById(R.id.back);
        m_tvTitle		=(TextView) findViewById(R.id.title);
        m_btnOperator	=(Button) findViewById(R.id.buttonOperator);
        m_tvTitle.setText("顾客回访");
        m_btnOperator.setVisibility(View.GONE);
        
        m_vBack.setOnClickListener(new View.OnClickListener()
        {	
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	
        m_btCommit			=(Button)findViewById(R.id.btCommit);
        m_etRemark			=(EditText)findViewById(R.id.etRemark);
        m_tvContent			=(TextView)findViewById(R.id.tvContent);
        m_tvPhone			=(TextView)findViewById(R.id.tvPhone);
        m_ivCall			=(ImageView)findViewById(R.id.ivCall);
        m_tvCustomerName	=(TextView)findViewById(R.id.tvCustomerName);
        m_ivCustomerPicture	=(MyImageView)findViewById(R.id.ivCustomerPicture);
        m_vCustomerInfo		=findViewById(R.id.vCustomerInfo);
        m_rgInfoLeft		=(RadioGroup)findViewById(R.id.rgInfoLeft);
        m_rgInfoRight		=(RadioGroup)findViewById(R.id.rgInfoRight);
	    m_rbNormal			=(RadioButton)findViewById(R.id.rbNormal);
	    m_rbFollow			=(RadioButton)findViewById(R.id.rbFollow);
	    m_rbNoResponse		=(RadioButton)findViewById(R.id.rbNoResponse);
	    m_rbRefused			=(RadioButton)findViewById(R.id.rbRefused);
	    m_rbError			=(RadioButton)findViewById(R.id.rbError);
	    
	    m_rgInfoLeft.setOnCheckedChangeListener(this);
	    m_rgInfoRight.setOnCheckedChangeListener(this);
	    
	    // Checking this button fires onCheckedChanged, so the remark box starts with the rbNormal
	    // label.
	    m_rbNormal.setChecked(true);
	    m_btCommit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Calendar calendar	=	Calendar.getInstance();
				Date date 			=	calendar.getTime();
				// Formatted once and held final, so the server request and the local SQL update
				// both record the same date.
				final String strDate 	= 	m_app.g_formatter.format(date);
				String remark		=	m_etRemark.getText().toString();
				m_mapVisit.put("result", "手机回访");
				m_mapVisit.put("remark", remark);
				m_mapVisit.put("state", 	"4");
				m_mapVisit.put("date",  	strDate);
				
				// The customer is looked up again at commit time, and the clinic ID comes from
				// that customer's info.
				Customer customer	=	m_app.g_user.getCustomer(m_strCustomerID);
				m_strClinicID		=	customer.m_mapInfo.get("clinicid");
				customer.modVisit(m_app.g_user, m_strClinicID,m_strVisitidentity, m_mapVisit, new MyUtil.onListener()
				{	
					@Override
					public void onResult(Object objResult)
					{
						JSONObject json;
						try
						{
							// The reply is parsed as JSON; code 1 means success. Any other code,
							// or a parse error, shows the failure dialog.
							json = new JSONObject(objResult.toString());
							int nCode	=	json.getInt("code");
							if(nCode == 1)
							{
								// The local row and the success toast are only handled when a
								// database is open.
								if(m_app.g_database!=null){
	                            	String strSql=
	                            			"UPDATE t_customer SET recentinfo='回访完成',recentdate=?"
	                            			+" WHERE customerid=? AND clinicid=? AND doctorid=?";
	                            	// The bound values follow the placeholder order: date,
	                            	// customer, clinic, then the current user as doctorid.
	                            	m_app.g_database.m_DB.execSQL(strSql, new Object[]{
	                            			strDate,
	                            			m_strCustomerID, 
	                            			m_strClinicID, 
	                            			m_app.g_user.m_strUserID});
	                            
	                            	showToast("手机回访成功", m_handler);							
	                            	// Hiding the button after success keeps the same visit from
	                            	// being submitted twice.
	                            	m_btCommit.setVisibility(View.GONE);
								}
							}
							else
							{
								showAlertDialog("手机回访", "提交回访结果失败", m_handler);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							showAlertDialog("手机回访", "提交回访结果失败", m_handler);
						}
					}
				});
			}
		});
	    
        Bundle data				=	getIntent().getExtras();
        // Declared final so the call listener can capture them; without extras, that listener is
        // never attached.
        final String strMobile	;
        final String strRecord	;
        if(data != null)
        {
	        String name			=	data.getString("name");
	        String picture		=	data.getString("picture");
	        strMobile			=	data.getString("strMobile");
	        strRecord			=	data.getString("strRecord");
	        m_strCustomerID 	=	data.getString("strCustomerId");
	        m_strUserId 		=	data.getString("userid");
	        m_strVisitidentity 	=	data.getString("strVisitidentity");
	        
	        m_tvCustomerName.setText(name);
	        m_ivCustomerPicture.setCircle(true, MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
			m_ivCustomerPicture.m_nCacheHeight=MyUtil.dip2px(m_app, 48);
			m_ivCustomerPicture.m_nCacheWidth=MyUtil.dip2px(m_app, 48);
			MyUtil.showPicture(m_ivCustomerPicture, picture,R.drawable.icon_customer);
			
			// An empty or missing number shows 未知 in place of the number.
			if(strMobile==null || strMobile.length()==0)
			m_tvPhone.setText("未知");
			else 
			m_tvPhone.setText(strMobile);
		
			m_tvContent.setText(strRecord);
			
			m_ivCall.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(strMobile==null||strMobile.length()==0)
					{
						showToast("该顾客没有电话号码，不能拨打该电话", m_handler);
					}
					else
					{					
						// ACTION_CALL places the call directly, which Android only permits with
						// the CALL_PHONE permission.
						Intent intent	=	new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+strMobile));
				        startActivity(intent);
					}
					
				}
			});
			
			
        }
        // Opens CustomerInfoActivity in mode 3, only when a user ID came with the extras.
        m_vCustomerInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_strUserId!=null&&m_strUserId.length()>0)
				{
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putInt("mode", 3);
					Customer customer	=	m_app.g_user.getCustomer(m_strCustomerID);
					m_strClinicID		=	customer.m_mapInfo.get("clinicid");
					bundle.putString("clinicid", m_strClinicID);
					bundle.putString("userid", m_strUserId);
					intent.putExtras(bundle);
					intent.setClass(CustomerVisitActivity.this, CustomerInfoActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * clearCheck on the other group calls back here with checkedId -1 while m_changeGroup is true,
	 * and both guards stop that nested call. For example, picking a button in the right group
	 * clears the left group, and then the switch copies the chosen button's label into the remark
	 * box.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if(group != null && checkedId > -1 && !m_changeGroup)
		{
			if(group == m_rgInfoLeft)
			{
				m_changeGroup = true;
	            m_rgInfoRight.clearCheck();
	            m_changeGroup = false;
			}
			else if(group == m_rgInfoRight)
			{
				m_changeGroup = true;
	            m_rgInfoLeft.clearCheck();
	            m_changeGroup = false;
			}
		}
		// An id of -1, or any other unlisted id, matches no case and leaves the remark as it is.
		switch(checkedId)
		{
		case R.id.rbNormal:/*正常*/
			m_etRemark.setText(m_rbNormal.getText().toString());	
			break;
		case R.id.rbNoResponse:/*无回应*/
			m_etRemark.setText(m_rbNoResponse.getText().toString());	
			break;
		case R.id.rbError:/*号码错误,信息错误*/
			m_etRemark.setText(m_rbError.getText().toString());	
			break;
		case R.id.rbFollow:/*跟进*/
			m_etRemark.setText(m_rbFollow.getText().toString());	
			break;
		case R.id.rbRefused:/*拒绝,顾客拒绝*/
			m_etRemark.setText(m_rbRefused.getText().toString());	
			break;
			
			
		}
		
	}
}
