/*
 * Shows one zone's details and member list, and lets the current user join or leave it. onCreate
 * binds the views and the member adapter, then reads the "mode" and "zoneid" extras. In view or
 * edit mode it builds a Zone and requests its info; that callback fills the header through
 * updateUIInfo, which calls setOperator to wire the buttons. Users whose status is 1 also request
 * a member page; that callback rebuilds the list and chooses between the join and exit buttons.
 * Join and exit results re-request the members, so the buttons follow the new membership, and a
 * join by a user without status 1 goes through login first.
 */
package com.jalraria.common;

import android.app.Activity;
import android.content.Intent;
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
import com.jalraria.object.FSUser;
import com.jalraria.object.Zone;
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

public class ZoneInfoActivity extends MyActivity {
	/**
	 * Request code for the login screen started by the join button; onActivityResult matches it to
	 * retry the join once login returns OK.
	 */
	private static final int     JOIN_LOGIN_REQUEST = 0;	
    /**
     * Modes are compared by value: onCreate loads an existing zone only when mode <= MODE_EDIT, so
     * view (0) and edit (10) load, while add (20) loads nothing.
     */
    public static final int MODE_VIEW = 0;  // 查看
    public static final int MODE_EDIT = 10; // 编辑
    public static final int MODE_ADD  = 20; // 增加
    
	private MySimpleAdapter m_adapterMember;

	private FSApplication m_app = null;

	/**
	 * Indexed by the zone's numeric "type"; updateUIInfo only accepts 1 to 3, so index 0 is never
	 * shown. For example, type "2" displays "医生圈".
	 */
	private String[] TYPE_NAME = {"全部", "诊所圈", "医生圈", "牙科圈"};

	private View  m_vName;
	private View  m_vPicture;
	private View  m_vType;
	private View  m_vInfo;
	private View  m_vMember;
	private View  m_vOperator;
	private ImageView m_ivGoName;
	private ImageView m_ivGoType;
	private ImageView m_ivGoInfo;
	private TextView  m_tvName;
	private MyImageView m_ivPicture;
	private TextView  m_tvType;
	private TextView  m_tvInfo;
	private Button    m_btnJoin;
	private Button    m_btnExit;
	private ListView  m_lvMember;
    /**
     * Backing rows for m_adapterMember. They are rebuilt with clear/add in updateUserList and
     * filled in later by the updateUserItem callbacks, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<HashMap<String, String>> m_listMember = new ArrayList<HashMap<String, String>>();
    /**
     * Page number passed to every member request, including the refreshes after a join or exit.
     */
    private int m_nMemberPage = 1;
	
    /**
     * Set from the "mode" extra, defaulting to MODE_VIEW; setOperator reads it to decide whether
     * the editing hints are removed.
     */
    private int     m_nMode;
    private Zone    m_zone = null;
    /**
     * Stays null until the first member callback; it is keyed by user id, and updateUserList
     * iterates it.
     */
    private HashMap<String, FSUser> m_mapUser = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_info);
        
        m_app = (FSApplication) getApplication();
    
        m_vBack     = findViewById(R.id.back);
        m_tvTitle   = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);

        m_vName     = findViewById(R.id.vName);
        m_vPicture  = findViewById(R.id.vPicture);
        m_vType     = findViewById(R.id.vType);
        m_vInfo     = findViewById(R.id.vInfo);
        m_vMember   = findViewById(R.id.vMember);
        m_vOperator = findViewById(R.id.vOperator);
        
        m_ivGoName  = (ImageView) findViewById(R.id.ivGoText);
        m_ivGoType  = (ImageView) findViewById(R.id.ivGoType);
        m_ivGoInfo  = (ImageView) findViewById(R.id.ivGoInfo);
        m_tvName    = (TextView) findViewById(R.id.tvName);
        m_ivPicture = (MyImageView) findViewById(R.id.ivPicture);
        m_tvType    = (TextView) findViewById(R.id.tvType);
        m_tvInfo    = (TextView) findViewById(R.id.tvInfo);
        m_btnJoin   = (Button) findViewById(R.id.btnJoin);
        m_btnExit   = (Button) findViewById(R.id.btnExit);
        m_lvMember  = (ListView) findViewById(R.id.lvMember);

        m_tvTitle.setText("圈子详情");
        m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        m_btnOperator.setText("更多");
        // The top-right button is hidden and its click does nothing.
        m_btnOperator.setVisibility(View.GONE);
        m_btnOperator.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        
        // Only the avatar view is bound by hand, through MyUtil.showPicture with icon_user as the
        // fallback. Returning false for other views leaves the name text to the adapter's default
        // binding.
        SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data,String textRepresentation) {
                boolean bRet = false;
                
                int nId = view.getId();
                if (nId == R.id.ivUserPicture) {
                    MyUtil.showPicture((MyImageView)view, (String)data, R.drawable.icon_user);
                    bRet = true;
                }
                
                return bRet;
            }
        };
        
        // The "name" and "picture" keys of each row map to tvUserName and ivUserPicture in
        // cell_user.
        m_adapterMember = new MySimpleAdapter(this, 
        		                              m_listMember,
                                              R.layout.cell_user,
                                              new String[] {
                                            		  "name",
                                                      "picture"
                                              },
                                              new int[] {
                                                      R.id.tvUserName,
                                                      R.id.ivUserPicture
                                              },
                                              viewBinder
                                              );
        
        m_lvMember.setAdapter(m_adapterMember);
        m_lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // "role" appears in a row only after its profile callback has run, so clicks on
                // rows still loading are ignored. A non-numeric role makes Integer.valueOf throw.
                HashMap<String, String> userInfo = m_listMember.get(position);
                if ((userInfo != null) && (userInfo.get("role") != null)) {
                    int nRole = Integer.valueOf(userInfo.get("role"));
                    
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    
                    // Role 2 opens the clinic page, 3 the doctor page and 4 the customer page,
                    // each given the row's "userid".
                    if (2 == nRole) {
                        // 查看诊所详情
                        bundle.putString("userid", userInfo.get("userid"));
                        intent.putExtras(bundle);
                        intent.setClass(ZoneInfoActivity.this, ClinicInfoActivity.class);
                    }
                    else if (3 == nRole) {
                        // 查看医生详情
                        bundle.putString("userid", userInfo.get("userid"));
                        intent.putExtras(bundle);
                        intent.setClass(ZoneInfoActivity.this, DoctorInfoActivity.class);
                    }
                    else if (4 == nRole) {
                        // 查看客户详情
                        bundle.putString("userid", userInfo.get("userid"));
                        intent.putExtras(bundle);
                        intent.setClass(ZoneInfoActivity.this, CustomerInfoActivity.class);
                    }
                     
                    startActivity(intent);
                }
            }
        });
        
        // With no extras nothing is requested and the mode stays at its default of 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            m_nMode = bundle.getInt("mode", MODE_VIEW); 
            
            String strZoneID = bundle.getString("zoneid");
            // Example: mode 20 fails 20 <= 10, so no request is made; mode 0 or 10 with a zone id
            // fetches the info.
            if ((strZoneID != null) && (m_nMode <= MODE_EDIT)) {
            	// 修改或查看圈子详情
            	
            	// 获取圈子的信息
            	m_zone = new Zone(m_app, strZoneID);
            	m_zone.getInfo(new getZoneOnListener());
            	
            	// Only users with status 1 fetch members. For everyone else the member and
            	// operator sections are hidden, so the join and exit buttons never show.
            	if (1 == m_app.g_user.m_Status) {
            	    m_zone.getUser(m_nMemberPage, new getZoneUserOnListener());
            	}
            	else {
            		m_vOperator.setVisibility(View.GONE);
                    m_vMember.setVisibility(View.GONE);
            	}
	        }
        }

        // 设置ListView正常显示
        ViewTreeObserver vto = m_lvMember.getViewTreeObserver();  
        // Recomputes the list height from its children before every draw, so rows added by async
        // callbacks get room. Returning true lets the draw go ahead.
        vto.addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                MyUtil.setListViewHeightBasedOnChildren(m_lvMember);
                return true;
            }
        });
	}

    private void updateUIInfo() {
    	// Reads the state the Zone filled rather than the callback's result. If m_mapInfo is null,
    	// nothing is shown and setOperator is never called, so the buttons keep no listeners.
    	if (m_zone.m_mapInfo != null) {
            m_ivPicture.setWebPicture(m_zone.m_mapInfo.get("picture"));
            m_tvName.setText(m_zone.m_mapInfo.get("name"));
            
            String strType = m_zone.m_mapInfo.get("type");
            if (strType != null) {
                // A non-numeric type string makes Integer.valueOf throw; values outside 1..3 leave
                // the type text unchanged.
                int nType = Integer.valueOf(m_zone.m_mapInfo.get("type"));
                if ((nType > 0) && (nType < 4)) {
                    m_tvType.setText(TYPE_NAME[nType]);
                }
            }
            
            m_tvInfo.setText(m_zone.m_mapInfo.get("info"));
            
            // The button listeners are installed only once zone info has arrived, so m_zone and
            // m_mapInfo are set whenever those listeners run.
            setOperator();
        }    	
    }

    private void updateUserList() {
    	// Full rebuild on each member callback: each row starts with only "userid", and
    	// updateUserItem adds the name now and the role and picture later.
    	m_listMember.clear();
    	
    	Iterator<String> iterUser = m_mapUser.keySet().iterator();
    	while (iterUser.hasNext()) {
    		String strUserID = iterUser.next();
    		FSUser user = m_mapUser.get(strUserID);
    		
    		HashMap<String, String> mapUserInfo = new HashMap<String, String>();
    		mapUserInfo.put("userid", user.m_strUserID);
    		
    		updateUserItem(mapUserInfo, user);
    		
    		m_listMember.add(mapUserInfo);
    	}
    	
    	// The rows are sorted with MyUtil.sortList on the "updatetime" key with flag 1 before the
    	// adapter is refreshed.
    	MyUtil.sortList(m_listMember, "updatetime", 1);
    	m_adapterMember.notifyDataSetChanged();
    }
    
    void updateUserItem(final HashMap<String, String> item, final FSUser user) {
        // 取name等数据
    	item.put("name", user.m_strUserID); 
        user.getInfo(new MyUtil.onListener() {
            public void onResult(Object objResult) {
                if (objResult != null) {
                    HashMap<String, String> userInfo = (HashMap<String, String>)objResult;
                    
                    String strName = userInfo.get("name");
                    if ((strName != null) && (strName.length() > 0)) {
                        item.put("name", strName); 
                    }
                    
                    item.put("role", userInfo.get("role"));
                    item.put("picture", userInfo.get("picture"));
                    
                    // Profiles arrive one by one, so each callback refreshes the adapter on its
                    // own.
                    m_adapterMember.notifyDataSetChanged();
                }
            }
        });
    }
    
    private void setOperator() {
        m_btnJoin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Users without status 1 are sent to login for a result, and onActivityResult
                // calls onJoin afterwards; users with status 1 join at once.
                if (1 != m_app.g_user.m_Status) {
                	// 不是注册用户
    		        // 转入login的Activity
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(ZoneInfoActivity.this, LoginActivity.class);
                    ZoneInfoActivity.this.startActivityForResult(intentLogin, JOIN_LOGIN_REQUEST);
                }
                else {
                	onJoin();
    	        }
            }
        });
        
        m_btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onExit();
            }
        });
        
        // Any mode other than add or edit counts as viewing. Name and info clicks are cleared,
        // type clicks do nothing, the picture opens a full-screen viewer and the edit arrows are
        // hidden. In edit or add mode this block is skipped.
        if ((MODE_ADD != m_nMode) && (MODE_EDIT != m_nMode)) {
        	// 查看，恢复成默认状态
        	m_vName.setOnClickListener(null);
        	
        	m_vPicture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	String strPicture = m_zone.m_mapInfo.get("picture");
                    // Only a non-empty picture URL opens the viewer.
                    if ((strPicture != null) && (strPicture.length() > 0)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        // Builds {"pictures":[{"picture":url}]} and passes it as the string extra
                        // "pictures" to MyImageActivity. A JSONException is rethrown as a
                        // RuntimeException.
                        try {
                            JSONObject json = new JSONObject();
                            JSONArray pictures = new JSONArray(); 
                            
                            JSONObject picture = new JSONObject();
                            picture.put("picture", strPicture);
                            pictures.put(picture);
                            
                            json.put("pictures", pictures);
                            
                            bundle.putString("pictures", json.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        
                        intent.putExtras(bundle);
                        intent.setClass(ZoneInfoActivity.this, MyImageActivity.class);
                        startActivity(intent);
                    }
                }
            });
        	
        	m_vType.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        	
        	m_vInfo.setOnClickListener(null);
        	
        	// 不显示需要修改的标志
        	m_ivGoName.setVisibility(View.GONE);
        	m_ivGoType.setVisibility(View.GONE);
        	m_ivGoInfo.setVisibility(View.GONE);
        }
    }
    
    /**
     * Variant that builds its own FSUser from an id and a role and asks for the info by role. When
     * the name is empty, it shows the "doctorid" field instead of keeping the id.
     */
    void updateUserItem(final HashMap<String, String> item, final String strUserID, final int role) {
    	FSUser user = new FSUser(m_app, strUserID);
        user.getInfo(role, new MyUtil.onListener() {
            public void onResult(Object objResult) {
                if (objResult != null) {
                    HashMap<String, String> userInfo = (HashMap<String, String>)objResult;
                    
                    // 取name的数据
                    String strName = userInfo.get("name");
                    if ((strName != null) && (strName.length() > 0)) {
                        item.put("name", strName); 
                    }
                    else {
                        item.put("name", userInfo.get("doctorid")); 
                    }
                    
                    item.put("role", userInfo.get("role"));
                    item.put("picture", userInfo.get("picture"));
                    
                    m_adapterMember.notifyDataSetChanged();
                }
            }
        });
    }
	
    /**
     * Returns whatever m_zone.join returns. In the callback, code 1 refreshes the user's zone
     * list, shows a toast and reloads members, so the buttons switch to exit. Any other code shows
     * the server's "info" in an alert. A null result does nothing, and JSON errors are only
     * printed.
     */
    private boolean onJoin() {
        return m_zone.join(m_app.g_user.m_strUserID,
                           new MyUtil.onListener() {
	       				       public void onResult(Object result) {
	       				           try {
	       				        	   JSONObject jsonResult = (JSONObject)result;
	       				        	   if (jsonResult != null) {
		       					 			int code = jsonResult.getInt("code");
		       							 	if (1 == code) {
		       							    // The null listener means the refresh of the user's
		       							    // zones is started without waiting for its result.
		       							    m_app.g_user.getZone(0, null);
	                                        
		       							    showToast("成功加入圈子", m_handler);
		       							    
		       							    // 更新圈子人员
		       							    m_zone.getUser(m_nMemberPage, new getZoneUserOnListener());
		       							}
		       							else {
		       								showAlertDialog("加入圈子失败", 
	                                                        jsonResult.getString("info"), m_handler);
		       							}
	       				        	} 
	       				        } catch (JSONException e) {
	       				            e.printStackTrace();
	       				        }
	       				      }
	       				    });	
    }
    
    /**
     * Mirrors onJoin. On code 1 the zone is dropped from the user's local zone map instead of
     * refetching it, then the member reload lets isInZone swap the buttons back to join.
     */
    private boolean onExit() {
        return m_zone.exit(m_app.g_user.m_strUserID,
                           new MyUtil.onListener() {
	       				       public void onResult(Object result) {
	       				           try {
	       				        	   JSONObject jsonResult = (JSONObject)result;
	       				        	   if (jsonResult != null) {
		       					 			int code = jsonResult.getInt("code");
		       							 	if (1 == code) {
		       							    showToast("成功退出圈子", m_handler);
	       				        	   
		       							    m_app.g_user.m_mapZone.remove(m_zone.m_strZoneID);
		       							    
		       							    // 更新圈子人员
		       							    m_zone.getUser(m_nMemberPage, new getZoneUserOnListener());
		       							}
		       							else {
		       								showAlertDialog("退出圈子失败", 
	                                                        jsonResult.getString("info"), m_handler);
		       							}
	       				        	}
	       				            
	       				        } catch (JSONException e) {
	       				            e.printStackTrace();
	       				        }
	       				      }
	       				    });	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The join is retried only on RESULT_OK with a non-null data intent, and any exception
        // from it is printed rather than passed up.
        if (requestCode == JOIN_LOGIN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // 登录成功后加入圈子
            try {
            	onJoin();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Ignores its argument, because updateUIInfo reads the info the Zone has already stored.
     */
    class getZoneOnListener implements MyUtil.onListener {
        public void onResult(Object objResult) {
            updateUIInfo();
        }
    }
    
    class getZoneUserOnListener implements MyUtil.onListener {
        public void onResult(Object objResult) {
            // A null result leaves the previous list and button state unchanged.
            if (objResult != null) {
                m_mapUser = (HashMap<String, FSUser>)objResult;
                updateUserList();
                    
                // The member section shows only when at least one member came back.
                if (0 < m_mapUser.size()) {
                    m_vMember.setVisibility(View.VISIBLE);
                } 
                else {
                    // 隐藏
                    m_vMember.setVisibility(View.GONE);
                }
                
                // Membership of the current user, checked through the Zone, decides whether join
                // or exit is shown; this is how the buttons update after onJoin and onExit reload.
                if (m_zone.isInZone(m_app.g_user.m_strUserID)) {
                	// 已经在圈子中，显示退出，隐藏加入
                	m_btnJoin.setVisibility(View.GONE);
                	m_btnExit.setVisibility(View.VISIBLE);
                }
                else {
                	// 不在圈子中，显示加入，隐藏退出
                	m_btnJoin.setVisibility(View.VISIBLE);
                	m_btnExit.setVisibility(View.GONE);
                }
            }
        }
    }
}
