/*
 * Shows one clinic's profile and its list of doctors, both loaded asynchronously. onCreate binds
 * the views and a list adapter over m_listDoctor. When the extras carry a "userid" and the mode is
 * view or edit, it creates a Clinic and asks for its info and its doctors. Those callbacks fill
 * m_mapClinicInfo and call updateUIAll, or rebuild m_listDoctor from the clinic's doctor map in
 * updateUIDoctor. updateUIAll then calls setOperator, which attaches the picture viewer and the
 * call button. Tapping a doctor row opens DoctorClinicInfoActivity for that clinic and doctor.
 */
package com.jalraria.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicInfoActivity extends MyActivity
{
	/**
	 * Values of the "mode" extra; a clinic is only loaded when the mode is at most MODE_EDIT, so
	 * MODE_ADD opens an empty screen.
	 */
	public static final int MODE_VIEW			=0;
	public static final int MODE_EDIT			=10;
	public static final int MODE_ADD			=20;
	
	private FSApplication m_app = null;
	/**
	 * Replaced wholesale by the map that Clinic.getInfo delivers, then read by updateUIAll and by
	 * the picture click handler.
	 */
	private HashMap<String, String> m_mapClinicInfo = new HashMap<String, String>();
	/**
	 * Backs m_adapterDoctor; updateUIDoctor fills it with references to each doctor's own
	 * m_mapInfo map, in place, so the adapter keeps seeing the same list object.
	 */
	private List<HashMap<String, String>> m_listDoctor = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays null until a clinic ID arrives in the extras; the binder and row click dereference it,
	 * but rows only exist after updateUIDoctor has read this clinic's doctors.
	 */
	private Clinic m_clinic = null;
	
	private MyImageView m_ivPicture;
	private TextView m_tvPhone;
	private TextView m_tvAddress;
	private TextView m_tvInfo;
	private TextView m_tvID;
	private ListView m_lvDoctor;
	private ImageView m_ivCall;
	
	private MySimpleAdapter m_adapterDoctor;

	/**
	 * Left at 0, which is MODE_VIEW, when the activity starts without extras.
	 */
	private int	m_nMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_app = (FSApplication)this.getApplication();
		setContentView(R.layout.activity_clinic_info);
		
        m_vBack			=findViewById(R.id.back);
		m_tvTitle		=(TextView) findViewById(R.id.title);
		m_btnOperator	=(Button) findViewById(R.id.buttonOperator);

        m_ivCall		=(ImageView) findViewById(R.id.ivCall);
		m_ivPicture		=(MyImageView) findViewById(R.id.ivPicture);
		// Cache size for the header picture is 320 by 168 dp, converted to pixels for this device.
		m_ivPicture.m_nCacheWidth=MyUtil.dip2px(m_app, 320);
		m_ivPicture.m_nCacheHeight=MyUtil.dip2px(m_app, 168);
		m_tvPhone		=(TextView)findViewById(R.id.tvPhone);
		m_tvAddress		=(TextView)findViewById(R.id.tvAddress);
		m_tvInfo		=(TextView)findViewById(R.id.tvInfo);
		m_tvID			=(TextView)findViewById(R.id.tvID);
		m_lvDoctor		=(ListView)findViewById(R.id.lvDoctor);

		// Placeholder title; updateUIAll replaces it with the clinic's "name".
		m_tvTitle.setText("诊所信息");

		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		m_btnOperator.setText("更多");
		// The operator button stays hidden, and its click handler does nothing.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
    	// Binds the name and picture views itself and returns true; for any other view it returns
    	// false, so SimpleAdapter's default binding fills it (the grade text).
    	SimpleAdapter.ViewBinder viewBinder=new SimpleAdapter.ViewBinder()
		{
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation)
            {
            	boolean bResult=true;
            	
            	if(view.getId()==R.id.ivDoctorPicture)
            	{
	        		MyImageView iv=(MyImageView)view;
	        		iv.m_nCacheWidth=MyUtil.dip2px(m_app, 48);
	        		iv.m_nCacheHeight=MyUtil.dip2px(m_app, 48);
	        		// Crops the avatar to a 48 by 48 dp circle; the icon_doctor drawable is passed
	        		// to showPicture along with the URL.
	        		iv.setCircle(true, MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
	        		MyUtil.showPicture(iv, (String)data, R.drawable.icon_doctor);
            	}
            	else if(view.getId()==R.id.tvDoctorName)
            	{
            		String strDoctorID=(String)data;
            		TextView tv=(TextView)view;
            		// The row's "doctorid" is looked up in the clinic's doctor map. The label
            		// falls back from name to username to the raw ID, so name "" with username
            		// "dr01" shows "dr01". An ID that is not in the map leaves the text untouched.
            		Doctor doctor=m_clinic.m_mapDoctor.get(strDoctorID);
            		if(doctor!=null)
            		{
	            		String strName=doctor.m_mapInfo.get("name");
	            		String strUserName=doctor.m_mapInfo.get("username");
	            		if(strName!=null&&!"".equals(strName))
	            		{
	            			tv.setText(strName);
	            		}
	            		else if(strUserName!=null&&!"".equals(strUserName))
	            		{
	            			tv.setText(strUserName);
	            		}
	            		else
	            		{
	            			tv.setText(strDoctorID);
	            		}
            		}
            	}
            	else
            	{
            		bResult=false;
            	}

                return(bResult);
            }
		};

		// Maps "doctorid" to the name view and "picture" to the avatar, both through the binder;
		// "grade" goes to tvDoctorGrade through default binding.
		m_adapterDoctor=new MySimpleAdapter(this,
	       		m_listDoctor,								// listItems
	       		R.layout.cell_doctor,						// resource
	       		new String[]{"doctorid",						// from
							 "picture",
							 "grade"},
				new int[]{R.id.tvDoctorName,
						  R.id.ivDoctorPicture,
						  R.id.tvDoctorGrade},				// to
				viewBinder);
		m_lvDoctor.setAdapter(m_adapterDoctor);
		m_lvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes m_listDoctor directly, which matches the rows because the
				// adapter was built on this same list.
				HashMap<String, String> map=m_listDoctor.get(position);
				if(map!=null)
				{
					String strDoctorID=map.get("doctorid");
					if(strDoctorID!=null&&strDoctorID.length()>0)
					{
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("clinicid", m_clinic.m_strUserID);
						bundle.putString("doctorid", strDoctorID);
						// Mode 2 falls within DoctorClinicInfoActivity's limit of 13, so that
						// screen loads the doctor's in-clinic info.
						bundle.putInt("mode", 2);
						intent.putExtras(bundle);
						intent.setClass(ClinicInfoActivity.this, DoctorClinicInfoActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
            m_nMode=bundle.getInt("mode", MODE_VIEW);

            String strClinicID=bundle.getString("userid");
            // Both requests need a clinic ID and a mode of MODE_VIEW or MODE_EDIT; otherwise the
            // screen keeps its placeholder content.
            if(strClinicID!=null&&m_nMode<=MODE_EDIT)
            {
	            m_clinic=new Clinic(m_app, strClinicID);
	            
	            // A null result leaves the map and the views unchanged.
	            m_clinic.getInfo(new MyUtil.onListener()
				{
					@Override
					public void onResult(Object objResult)
					{
						if(objResult!=null)
						{
							m_mapClinicInfo=((HashMap<String, String>)objResult);
							updateUIAll();
						}
					}
				});

	            // This callback ignores its result and rebuilds the rows from
	            // m_clinic.m_mapDoctor.
	            m_clinic.getDoctor(m_app.g_user, new MyUtil.onListener()
				{
					@Override
					public void onResult(Object objResult)
					{
						updateUIDoctor();
					}
				});
            }
		}
		
		// Calls setListViewHeightBasedOnChildren on the list before every draw; returning true
		// lets that frame draw.
		ViewTreeObserver vto=m_lvDoctor.getViewTreeObserver(); 
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			public boolean onPreDraw()
			{
				MyUtil.setListViewHeightBasedOnChildren(m_lvDoctor);
				return(true);
			}
		});
	}
	
	/**
	 * Opens a chat with the clinic when its ID is already in the user's contacts; otherwise it
	 * asks whether to send a contact request for the clinic.
	 */
	class IDOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(m_clinic!=null)
			{
				String strContactID=m_clinic.m_strUserID;
				
	    		if(m_app.g_user.m_mapContact.get(strContactID)!=null)
		        {
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("userid",strContactID);
					intent.putExtras(bundle);
					intent.setClass(ClinicInfoActivity.this, MsgActivity.class);
					ClinicInfoActivity.this.startActivity(intent);
		        }
		        else
		        {
		        	AlertDialog.Builder dialogServer=new AlertDialog.Builder(ClinicInfoActivity.this);
		        	dialogServer.setTitle("聊聊");
		        	dialogServer.setMessage("要添加"+strContactID+"为好友吗?");
		        	dialogServer.setNegativeButton("取消", null);  
		        	dialogServer.setPositiveButton("确认", new DialogInterface.OnClickListener()
		        	{
		        	     @Override
		        	     public void onClick(DialogInterface dialog, int which)
		        	     {
		        	    	 m_app.g_user.m_chat.sendAddContactRequest(m_clinic);
		        	     }
		        	});
		        	dialogServer.show();
		        }
			}
		}
	};
	
	/**
	 * Copies the clinic fields into the header. A missing key gives null text, and "dentalid" is
	 * shown in the ID view. setOperator runs here because it needs the loaded info.
	 */
	private void updateUIAll()
	{
		if(m_mapClinicInfo!=null)
		{
			m_ivPicture.setWebPicture(m_mapClinicInfo.get("picture"));
			m_tvTitle.setText(m_mapClinicInfo.get("name"));
			m_tvPhone.setText(m_mapClinicInfo.get("phone"));
			m_tvAddress.setText(m_mapClinicInfo.get("address"));
			m_tvInfo.setText(m_mapClinicInfo.get("info"));
			m_tvID.setText(m_mapClinicInfo.get("dentalid"));
			
			setOperator();
		}
	}
	
	/**
	 * Rebuilds the rows in place from the clinic's doctor map and skips null entries. It sorts by
	 * "experience" through MyUtil.sortList with argument 1, and notifies the adapter because the
	 * list was changed in place.
	 */
	private void updateUIDoctor()
	{
		m_listDoctor.clear();
		
		Iterator<String> iter=m_clinic.m_mapDoctor.keySet().iterator();
        while(iter.hasNext())
        {
        	String strDoctorID=iter.next();
        	Doctor doctor=m_clinic.m_mapDoctor.get(strDoctorID);
        	if(doctor!=null)
        	{
        		m_listDoctor.add(doctor.m_mapInfo);
        	}
        }
        
        MyUtil.sortList(m_listDoctor, "experience", 1);

        m_adapterDoctor.notifyDataSetChanged();
	}

	/**
	 * Kept as a field so the call dialog reads the current number; if a later load has an empty
	 * phone, the previous number stays.
	 */
	private String m_strNumber=null;

	private void setOperator()
	{
		// Runs for every mode except MODE_ADD and MODE_EDIT, so those modes get neither the
		// picture viewer nor the call button.
		if(ClinicInfoActivity.MODE_ADD!=m_nMode&&ClinicInfoActivity.MODE_EDIT!=m_nMode)
		{
			m_ivPicture.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String str=m_mapClinicInfo.get("picture");
					if(str!=null&&str.length()>0)
					{
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						try
						{
							// Builds {"pictures":[{"picture":url}]} as a string extra for
							// MyImageActivity.
							JSONObject json=new JSONObject();
							JSONArray json_pictures=new JSONArray();
							JSONObject json_picture=new JSONObject();
							json_picture.put("picture", str);
							json_pictures.put(json_picture);
							json.put("pictures", json_pictures);
							bundle.putString("pictures", json.toString());
						}
						catch(JSONException ex)
						{
							throw new RuntimeException(ex);
						}
						intent.putExtras(bundle);
						intent.setClass(ClinicInfoActivity.this, MyImageActivity.class);
						startActivity(intent);
					}
				}
			});

			// The phone number is read from m_clinic.m_mapInfo, not from m_mapClinicInfo.
			String strPhone=m_clinic.m_mapInfo.get("phone");
			if(strPhone!=null&&strPhone.length()>0)
			{
				m_strNumber=strPhone;
			}

			if(m_strNumber!=null&&m_strNumber.length()>0)
			{
				m_ivCall.setVisibility(View.VISIBLE);
				m_ivCall.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showAlertDialog("拨打电话","要拨打\""+m_strNumber+"\"号码吗？",m_handler,new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// ACTION_DIAL only opens the dialer with the number filled in; the
								// user still has to place the call.
								Intent phoneIntent=new Intent("android.intent.action.DIAL",
										Uri.parse("tel:"+m_strNumber));
								startActivity(phoneIntent);
							}
						},null);
					}
				});
			}
			else
			{
				m_ivCall.setVisibility(View.GONE);
			}
		}
	}
}
