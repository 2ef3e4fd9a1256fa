/*
 * Shows one group's details and, for a user whose status is 1, its member list with join or leave
 * buttons. onCreate reads the group id and mode from the intent, looks the group up among the
 * current user's contacts, fills the header through updateUIInfo and asks the group for its
 * members. The member callback rebuilds m_listContact through updateUserList and toggles the
 * member section and the join and leave buttons. Tapping a member opens a clinic, doctor or
 * customer info screen by role. A pre-draw hook keeps the member list's height matched to its
 * rows.
 */
package com.jalraria.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.object.FSUser;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;
import com.quaretor.object.Contact;
import com.quaretor.object.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupInfoActivity extends MyActivity {
	private static final int JOIN_LOGIN_REQUEST = 0;
	
	private FSApplication		m_app = null;
	
	private View			m_vMember;
	private View			m_vOperator;
	
	private TextView		m_tvName;
	private MyImageView		m_ivPicture;
	private TextView		m_tvType;
	private TextView		m_tvInfo;
	
	private Button			m_btnJoin;
	private Button			m_btnExit;
	
	private ListView        m_lvContact;
	
	/**
	 * Read from the intent's "mode" extra; only MODE_VIEW and MODE_EDIT load a group, and MODE_ADD
	 * skips the lookup.
	 */
	private int				m_nMode;
	
	/**
	 * Indexed by the group's numeric type; updateUIInfo only shows indexes 1 to 3.
	 */
	private String[]		TYPE_NAME = new String[]{"全部","诊所圈","医生圈","牙科圈"};
	
	private MySimpleAdapter     m_adapterContact;
	
	public static final int     MODE_VIEW = 0;
    public static final int     MODE_EDIT = 10;
	public static final int     MODE_ADD = 20;
	
	/**
	 * Row maps backing m_adapterContact with "userid", "name", "role" and "picture"; the adapter
	 * is notified after each rebuild.
	 */
	private List<HashMap<String, String>> m_listContact = new ArrayList<HashMap<String, String>>();
    
	private Group				m_group = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		m_app = (FSApplication) getApplication();
		

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		
		m_vMember = findViewById(R.id.vMember);
		m_vOperator = findViewById(R.id.vOperator);

		m_tvName = (TextView) findViewById(R.id.tvName);
		m_ivPicture = (MyImageView) findViewById(R.id.ivPicture);
		m_tvType = (TextView) findViewById(R.id.tvType);
		m_tvInfo = (TextView) findViewById(R.id.tvInfo);
		
		m_btnJoin = (Button) findViewById(R.id.btnJoin);
		m_btnExit = (Button) findViewById(R.id.btnExit);
				
		m_lvContact = (ListView) findViewById(R.id.lvMember);

		m_tvTitle.setText("群组详情");
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_btnOperator.setText("更多");
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		
		// Only the member picture gets custom binding, loaded with the user icon as fallback; the
		// name is left to SimpleAdapter's text binding.
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                boolean bResult = false;
                int nID = view.getId();
                if (nID == R.id.ivUserPicture) {
                    MyImageView ivUserPicture = (MyImageView) view;
                    MyUtil.showPicture(ivUserPicture, (String) data, R.drawable.icon_user);
                    bResult = true;
                }
                return bResult;
            }
		};
		
		m_adapterContact = new MySimpleAdapter(this, m_listContact, R.layout.cell_user,
        		new String[] { "name",  "picture" },
        		new int[] { R.id.tvUserName, R.id.ivUserPicture }, viewBinder);
		m_lvContact.setAdapter(m_adapterContact);
		
		m_lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a role are ignored, roles other than 2, 3 and 4 open nothing, and
                // Integer.valueOf throws on a role that is not a number.
                HashMap<String, String> userInfo = m_listContact.get(position);
                if ((userInfo != null) && (userInfo.get("role") != null)) {
                    int nRole = Integer.valueOf(userInfo.get("role"));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // role 2: clinic, 3: doctor, 4: customer
                    if (2 == nRole) {
                        bundle.putString("userid",userInfo.get("userid"));                        
                        intent.putExtras(bundle);
                        intent.setClass(GroupInfoActivity.this, ClinicInfoActivity.class);
                        startActivity(intent);
                    } else if (3 == nRole) {
                        bundle.putString("userid",userInfo.get("userid"));                        
                        intent.putExtras(bundle);
                        intent.setClass(GroupInfoActivity.this, DoctorInfoActivity.class);
                        startActivity(intent);
                    } else if (4 == nRole) {
                        bundle.putString("userid",userInfo.get("userid"));                        
                        intent.putExtras(bundle);
                        intent.setClass(GroupInfoActivity.this, CustomerInfoActivity.class);
                        startActivity(intent);
                    }
                }
            }
		});
		
		
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing mode defaults to MODE_VIEW; since the modes are 0, 10 and 20, the check
            // below lets only view and edit through.
            m_nMode = bundle.getInt("mode", MODE_VIEW);
            String strGroupID = bundle.getString("groupid");
            if (strGroupID != null && m_nMode <= MODE_EDIT) {
                // The group comes from the user's contact map, cast to Group; the header is filled
                // at once when it is found.
                m_group = (Group) m_app.g_user.m_mapContact.get(strGroupID);
                if (m_group != null) updateUIInfo();
                // Members are requested only when the user's status is 1; otherwise the operator
                // and member sections are hidden.
                if (1 == m_app.g_user.m_Status) {
                    m_group.getContact(m_app.g_user, null, new getGroupContactOnListener());
                } else {
                    m_vOperator.setVisibility(View.GONE);
                    m_vMember.setVisibility(View.GONE);
                }
            }
		}        
        
        // Before each draw the list height is set from its children so every row shows; returning
        // true lets the draw go ahead.
        ViewTreeObserver vto = m_lvContact.getViewTreeObserver();     
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                MyUtil.setListViewHeightBasedOnChildren(m_lvContact);
                return true;
            }
        });
	}
	
	/**
	 * Fills picture, name, type and info from the group's contact info. A type of 0, or one
	 * outside 1 to 3, leaves the type label as it was; a non-numeric type makes Integer.valueOf
	 * throw.
	 */
	private void updateUIInfo() {
		if (m_group.m_mapContactInfo != null) {
		    m_ivPicture.setWebPicture(m_group.m_mapContactInfo.get("picture"));
			m_tvName.setText(m_group.m_mapContactInfo.get("name"));
			String strType = m_group.m_mapContactInfo.get("type");
			if (strType != null) {
				int nType = Integer.valueOf(m_group.m_mapContactInfo.get("type"));
				if (nType > 0 && nType < 4) {
					m_tvType.setText(TYPE_NAME[nType]);
				}
			}
			m_tvInfo.setText(m_group.m_mapContactInfo.get("info"));

		}

	}

	/**
	 * Rebuilds one row per group member from the member's stored contact info, sorts by
	 * "updatetime" with sortList's mode 1 and notifies the adapter.
	 */
	private void updateUserList() {
        m_listContact.clear();
        Iterator<String> iterUser = m_group.m_mapContact.keySet().iterator();
        while(iterUser.hasNext()) {
            String strUserID = iterUser.next();
            Contact user = m_group.m_mapContact.get(strUserID);
            HashMap<String, String> mapUserInfo = new HashMap<String, String>();
            mapUserInfo.put("userid", user.m_strUserID);
            updateUserItem(mapUserInfo, user);
            m_listContact.add(mapUserInfo);
        }
        MyUtil.sortList(m_listContact, "updatetime", 1);
        m_adapterContact.notifyDataSetChanged();
    }
	
    /**
     * Copies name, role and picture from the member's own contact info, taking role and picture
     * from the "contactrole" and "contactpicture" keys.
     */
    void updateUserItem(HashMap<String, String> item, Contact user) {
        final HashMap<String, String> itemName = item;
        HashMap<String, String> contactInfo = user.m_mapContactInfo;
        itemName.put("name", user.getContactName());
        itemName.put("role", contactInfo.get("contactrole"));
        itemName.put("picture", contactInfo.get("contactpicture"));
    }
    
    /**
     * Loads a user's info by id and role through FSUser and fills the row when it answers. It
     * falls back to the "doctorid" value when the name is missing or empty, then refreshes the
     * list.
     */
    void updateUserItem(HashMap<String, String> item, String strUserID, int role) {
        FSUser user = null;
        user = new FSUser(m_app, strUserID);
        final HashMap<String, String> itemName = item;
        user.getInfo(role, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (objResult != null) {
                    HashMap<String, String> userInfo = (HashMap<String, String>) objResult;
                    
                    String strName = userInfo.get("name");
                    if (strName != null && strName.length() > 0) {
                        itemName.put("name", strName);
                    } else {
                        itemName.put("name", userInfo.get("doctorid"));
                    }
                    itemName.put("role", userInfo.get("role"));
                    itemName.put("picture", userInfo.get("picture"));
                    m_adapterContact.notifyDataSetChanged();
                }
            }
        });
    }
	
    /**
     * Handles the member request: with a non-null result it rebuilds the rows and shows the member
     * section only when the group has members. It shows leave for a member and join otherwise.
     */
    class getGroupContactOnListener implements MyUtil.onListener {
        @Override
        public void onResult(Object objResult) {
            if (objResult != null) {
                updateUserList();
                if (m_group.m_mapContact.size() > 0) {
                    m_vMember.setVisibility(View.VISIBLE);
                } else {
                    m_vMember.setVisibility(View.GONE);
                }
                
                if (m_group.isContact(m_app.g_user.m_strUserID)) {
                    m_btnJoin.setVisibility(View.GONE);
                    m_btnExit.setVisibility(View.VISIBLE);
                } else {
                    m_btnJoin.setVisibility(View.VISIBLE);
                    m_btnExit.setVisibility(View.GONE);
                }
            }
        }
        
    }

	/**
	 * Refreshes the header from the group's current info whenever called back, ignoring the
	 * result.
	 */
	class getZoneOnListener implements MyUtil.onListener {
		@Override
		public void onResult(Object objResult) {
			updateUIInfo();
		}
	}
	
	/**
	 * Only passes the result on to MyActivity; no request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	    super.onActivityResult(requestCode, resultCode, data);   
	}
}
