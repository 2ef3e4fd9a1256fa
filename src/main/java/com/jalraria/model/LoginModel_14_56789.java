/*
 * Handles sign-in to the app's server and keeps the signed-in user's credentials on the device.
 * Each Login_* overload fills the shared request field with one login kind (WeChat 145, username
 * 146, user id 147, SMS code 148, QR code 149), turns it into JSON and hands it to Login. Login
 * posts the request through AsyncHttpClient. On a code-1 reply, saveLoginData and updateLoginData
 * write credentials to SharedPreferences and set the MyApplication user and clinic globals.
 * OnMessageResponse then reports the outcome. The constructor loads previously stored credentials
 * and older auto-login settings, which autoLogin uses to pick a login path.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.USER;
import com.jalraria.protocol.request.getverifyRequest_144;
import com.jalraria.protocol.request.loginRequest_145_146_147_148_149;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.jalraria.doctor.wxapi.WXUtils;
import com.base.view.DialogHelper;
import com.google.gson.Gson;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆Model
 */
public class LoginModel_14_56789 extends BaseModel {

	public static final String TAG_SETING_USER = "user";// 保存到文件中
	public static final String TAG_SETING_USER_ID = "id";// 保存到文件中
	public static final String TAG_SETING_USER_PW = "pw";// 保存到文件中

	/**
	 * Also names the SharedPreferences file, so changing this value makes every previously saved
	 * credential unreachable.
	 */
	public String TAG = "LoginModel_14_56789";

	public DialogHelper m_dialog;
	
	private SharedPreferences shared;
	/**
	 * One editor is reused by every save method; each of them calls commit, which writes
	 * synchronously.
	 */
	private SharedPreferences.Editor editor;

	private Gson gson;
	/**
	 * Replaced on every server reply, so it holds only the status of the most recent response.
	 */
	public BASESTATUS responsestatus;
	/**
	 * Only controls showing and hiding the dialog in Login and in WeChatLogin's onStart;
	 * WeChatLogin's onFailure dismisses the dialog regardless.
	 */
	public Boolean isShowDialog = true;

	// 登录请求
	private loginRequest_145_146_147_148_149 request;
	// 获取验证码请求
	private getverifyRequest_144 verify_requst;
	
	private String version;	//版本

	/**
	 * Set only by beforeVersion when the older config has auto set to "true" and logintype 0;
	 * otherwise both stay null and autoLogin skips the legacy path.
	 */
	private String beforeusername = null;
	private String beforepwd = null;

	/**
	 * 登陆返回用户信息
	 */
	public USER user;

	/**
	 * username
	 */
	public String username;
	/**
	 * usermd5pwd
	 */
	public String usermd5pwd;
	/**
	 * mobile
	 */
	public String mobile;


	/**
	 * 保存的用户编号
	 */
	private String userid;
	/**
	 * 保存的MD5密码
	 */
	private String password;
	

	Context context;

	/**
	 * The order matters: shared must exist before initLastLogin reads it, and beforeVersion needs
	 * MyApplication.g_conf to be ready; version is read through the inherited mContext.
	 */
	public LoginModel_14_56789(Context context) {
		super(context);

		this.context = context;
		shared = context.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		editor = shared.edit();

		gson = new Gson();

		responsestatus = new BASESTATUS();

		m_dialog = new DialogHelper(context);
		initLastLogin();

		beforeVersion();
		
		version = CommonUtils.getVersionName(mContext);
	}

	/**
	 * 初始化
	 */
	private void initLastLogin() {
		// Missing keys fall back to empty strings rather than null.
		username = shared.getString("username", "");
		Logger.info("username----" + username);
		
		usermd5pwd = shared.getString("usermd5pwd", "");
		mobile = shared.getString("mobile", "");
		userid = shared.getString("userid", "");
		password = shared.getString("password", "");
	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// With no saved userid, the legacy credentials are used, if any, passing the MD5 of the
		// plain password and the plain password itself.
		if (TextUtils.isEmpty(userid) || userid.equals("")) {
			if (!TextUtils.isEmpty(beforeusername)) {// 这里写入为旧版本的保存的用户名密码，仅供登录。
				Login_Username(beforeusername,
						MyUtil.getMD532Str(beforepwd), beforepwd);
				MyApplication.g_conf.saveConf(false,0, "", "", "", "");

			}

		} else {
			// The global login state and cached user are set at once from local storage, before
			// the server replies, so the app treats the user as logged in even if this request
			// later fails.
			Login_Userid(userid,password);
			MyApplication.LOGIN_STATUS = 1;
			MyApplication.m_user = Utils.GetUserInfo(mContext, userid);
		}

	}

	/**
	 * 微信登录
	 */
	public void Login_WeiChat(String openid,String sex,String picture,String nickname) {
		// Uses function 145 and device 1, and sends no location; the single-argument overload
		// below also leaves sex, picture and nickname null.
		Login_WeiChat(145, openid,sex,picture,nickname,version, 1,null,null);
	}

	public void Login_WeiChat(String openid) {
		Login_WeiChat(145, openid,null,null,null,version, 1,null,null);
	}
	
	/**
	 * Each login overload replaces the shared request field; if toWeiChatJson throws, strparam
	 * stays null and Login only shows ToastErr without sending anything.
	 */
	public void Login_WeiChat(int funcid, String openid,String sex,String picture,String nickname, String version, int device,String longitude,String latitude) {
		
		request = new loginRequest_145_146_147_148_149();
		request.funcid = funcid;
		request.openid = openid;
		request.sex = sex;
		request.picture = picture;
		request.nickname = nickname;
		request.version = version;
		request.device = device;
		request.longitude = longitude;
		request.latitude = latitude;

		JSONObject strparam = null;
		try {
			strparam = request.toWeiChatJson();
		} catch (Exception e) {
		}
		Login(funcid, strparam);
	}


	
	/**
	 * 用户名登录
	 */
	public void Login_Username(String username, String md5password, String passwordkq88) {
		// The second argument is the MD5 form and the third the plain form, matching how autoLogin
		// calls this.
		Login_Username(146, username, md5password,passwordkq88,version, 1,null,null);
	}
 
	public void Login_Username(int funcid, String username, String password, String passwordkq88,
			String version, int device, String longitude, String latitude) {
		
		request = new loginRequest_145_146_147_148_149();
		request.funcid = funcid;
		request.username = username;
		request.password = password;
		request.passwordkq88 = passwordkq88;
		request.version = version;
		request.device = device;
		request.longitude = longitude;
		request.latitude = latitude;

		JSONObject strparam = null;
		try {
			strparam = request.toUsernameJson();
		} catch (Exception e) {
		}
		Login(funcid, strparam);
	}

	/**
	 * UserId登录
	 * 
	 * @param userid
	 * @param md5password
	 */
	public void Login_Userid(String userid, String md5password) {
		// Function 147 logs in with a stored user id and MD5 password, which is the path autoLogin
		// takes.
		Login_Userid(147, userid, md5password, version, 1,null,null);
	}

	public void Login_Userid(int funcid, String userid, String password,String version,
			int device, String longitude, String latitude) {
		request = new loginRequest_145_146_147_148_149();
		request.funcid = funcid;
		request.userid = userid;
		request.password = password;
		request.version = version;
		request.device = device;
		request.longitude = longitude;
		request.latitude = latitude;
		

		JSONObject strparam = null;
		try {
			strparam = request.toUseridJson();
		} catch (Exception e) {
		}
		Login(funcid, strparam);
	}

	/**
	 * 验证码登录
	 * 
	 * @param mobile
	 * @param code
	 */
	public void Login_Verify(String mobile, String code) {
		// Function 148 must match the reqfuncid that getVerify sends when it requests the code.
		Login_Verify(148, mobile, code, version, 1, null,null);
	}

	public void Login_Verify(int funcid, String mobile, String code,String version,
			int device, String longitude, String latitude) {
		
		request = new loginRequest_145_146_147_148_149();
		request.funcid = funcid;
		request.mobile = mobile;
		request.code = code;
		request.version = version;
		request.device = device;
		request.longitude = longitude;
		request.latitude = latitude;

		JSONObject strparam = null;
		try {
			strparam = request.toVerifyJson();
		} catch (Exception e) {
		}
		Login(funcid, strparam);
	}

	/**
	 * 扫码登录
	 * 
	 * @param qrcode
	 */
	public void Login_Qrcode(String qrcode) {
		// Function 149 sends only the scanned code along with version and device.
		Login_Qrcode(149, qrcode, version, 1, null,null);
	}
	
	public void Login_Qrcode(int funcid, String qrcode,String version,int device, String longitude,String latitude) {
		
		request = new loginRequest_145_146_147_148_149();
		request.funcid = funcid;
		request.qrcode = qrcode;
		request.version = version;
		request.device = device;
		request.longitude = longitude; 
		request.latitude = latitude;

		JSONObject strparam = null;
		try {
			strparam = request.toQrcodeJson();
		} catch (Exception e) {
		}
		Login(funcid, strparam);
	}

	/**
	 * 登录
	 * 
	 * @param strparam
	 */
	public void Login(int funcid, JSONObject strparam) {
		// A null value here means building the request JSON failed.
		if (strparam == null) {
			ToastErr();

		} else {
			// The body is one form field, for example param=[{"params":{...request fields...}}],
			// so the request object always sits inside a one-element array.
			JSONObject params = new JSONObject();
			JSONArray param = new JSONArray();
			try {
				params.put("params", strparam);
				param.put(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.put("param", param.toString());

			Logger.info(mRequestParams.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			try {

				client.post(mContext, ApiInterface.getURL(), mRequestParams,
						new TextHttpResponseHandler() {

							@Override
							public void onStart() {
								if (isShowDialog) {
									m_dialog.showLoading("\u767b\u5f55\u9a8c\u8bc1\u4e2d");
								}
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String result) {
								// The reply is expected to be a JSON array, and only its first
								// object is read; a parse error skips callback and the saves, but
								// the finally block still runs.
								JSONObject jo = null;
								try {
									Logger.info(result);
									JSONArray array1 = new JSONArray(result);
									jo = array1.getJSONObject(0);

									// callback runs before anything is persisted, while
									// OnMessageResponse in the finally block runs afterward.
									callback(ApiInterface.getURL(), jo, funcid);

									// 更新存储的用户名
									try {
										responsestatus = new BASESTATUS();
										responsestatus.fromJson(jo);

										// Code 1 marks success. saveLoginData reads the shared
										// request field, so a second login call made before this
										// reply arrives changes what gets saved. A reply without
										// "records" throws here and skips both saves.
										if (jo != null
												&& responsestatus.code == 1) {
											JSONArray records = responsestatus.data
													.getJSONArray("records");
											saveLoginData(funcid);
											updateLoginData(records);

										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (isShowDialog) {
										m_dialog.dismissQuietly();
									}

									try {
										// Reached even when parsing failed, in which case
										// listeners receive a null object.
										OnMessageResponse(ApiInterface.getURL(), jo, funcid);
									} catch (Exception e) {
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
								if (isShowDialog) {
									m_dialog.dismissQuietly();
								}
								try {
									// Failure is reported to listeners as a null response under
									// the same funcid, followed by the error toast.
									OnMessageResponse(ApiInterface.getURL(),
											null, funcid);
								} catch (Exception e) {
								}
								ToastErr();
							}

							@Override
							public void onFinish() {

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// ///////////////////////////////////////////////////
	// / 获取验证码
	// ///////////////////////////////////////////////////

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	public void getVerify(String mobile) {
		// Function 144 requests an SMS code tied to request 148, the code-login function.
		getVerify(144, mobile, 148);
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	public void getVerify(int funcid, String mobile, int reqfuncid) {
		// Kept separate from request, so asking for a code does not overwrite a login request
		// still waiting for its reply.
		verify_requst = new getverifyRequest_144();
		verify_requst.funcid = funcid;
		verify_requst.mobile = mobile;
		verify_requst.reqfuncid = reqfuncid;

		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", verify_requst.toJson());
			param.put(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());

		Logger.info(mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jo = null;
							try {
								Logger.info(result);
								JSONArray array1 = new JSONArray(result);
								jo = array1.getJSONObject(0);

								callback(ApiInterface.getURL(), jo, funcid);

								try {
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);

									if (jo != null && responsestatus.code == 1) {
										responsestatus.data
												.getJSONArray("records");

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {

								try {
									// Listeners get the parsed reply under funcid 144, or null if
									// the reply could not be parsed.
									OnMessageResponse(ApiInterface.getURL(), jo,
											funcid);
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										funcid);
							} catch (Exception e) {
							}
							ToastErr();
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微信登录
	 * 
	 * @param code
	 */
	public void WeChatLogin(final String code) {

		// 通过code换取网页授权access_token
		String strUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid="
				+ WXUtils.appId
				+ "&secret=" + WXUtils.appSecret + "&code="
				+ code + "&grant_type=authorization_code";

		// Exchanges a WeChat authorization code for a token, then logs in to the app's server
		// through Login_WeiChat using the returned unionid as the openid.
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, strUrl, null,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							if (isShowDialog) {
								m_dialog.showLoading("\u767b\u5f55\u9a8c\u8bc1\u4e2d");
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jo = null;
							try {
								Logger.infoTagged("weixin", result);
								jo = new JSONObject(result);
								try {
									// getString throws when a key is absent, so a reply lacking
									// unionid or access_token skips the server login; the token
									// value itself is only checked for presence.
									String unionid = jo.getString("unionid");
									jo.getString("access_token");
									
									Login_WeiChat(unionid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							m_dialog.dismissQuietly();
							try {
								// Function id 0 lets listeners tell a failed token exchange apart
								// from the numbered server calls.
								OnMessageResponse(ApiInterface.getURL(), null, 0);
							} catch (Exception e) {
							}
							ToastErr();
						}

						@Override
						public void onFinish() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新登录信息..
	 * 
	 * @param records
	 */
	protected void updateLoginData(JSONArray records) {
		try {
			// Only the first record is used as the logged-in user.
			JSONObject record = records.getJSONObject(0);

			/***
			 * 更新用户信息
			 */
			user = new USER();
			try {
				// A parse failure is ignored, leaving the fields of the new USER at their
				// defaults.
				user.fromJson(record);
			} catch (Exception e) {

			}

			MyApplication.m_user = user;
			MyApplication.LOGIN_STATUS = 1;
			
			// The first clinic in the user's list becomes the current clinic.
			if(user.clinic_list.size() != 0)
			{
				MyApplication.m_clinic = new CLINIC();
				MyApplication.m_clinic.fromJson(user.clinic_list.get(0).toJson());
			}

			Utils.SaveUserInfo(mContext, MyApplication.m_user, MyApplication.m_user.userid);
			Utils.saveStringByKey(mContext, "current_clinic", MyApplication.m_clinic.toJson().toString());
			// Storing the server's userid and password is what lets autoLogin take the 147 path on
			// the next launch.
			saveUserid(MyApplication.m_user.userid, MyApplication.m_user.password);

			Logger.infoTagged("MyApplication.m_user", MyApplication.m_user.toJson().toString());

			// Flag inherited from BaseModel; it is cleared only after a successful login has been
			// stored.
			isInvalidSession = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新存储的用户名
	 */
	protected void saveLoginData(int funcid) {
		
		Logger.info("username" + request.username);
		Logger.info("mobile" + request.mobile);

		// Only username login (146) and code login (148) save extra data; for 146 the password
		// saved is the MD5 form passed in. Other function ids save nothing here.
		switch (funcid) {
		case 146:
			saveUsername(request.username,request.password);
			break;
		case 148:
			saveMobile(request.mobile);
			break;
		}
	}

	/**
	 * 保存手机号
	 */
	public void saveMobile(String mobile) {
		// An empty mobile is ignored, keeping the value already saved.
		if (!TextUtils.isEmpty(mobile)) {
			editor.putString("mobile", mobile);
			this.mobile = mobile;
			editor.commit();
		}
	}

	/**
	 * 保存用户名
	 */
	public void saveUsername(String username,String password) {
		if (!TextUtils.isEmpty(username)) {
			
			this.username = username;
			this.usermd5pwd = password;
			
			editor.putString("username", username);
			editor.putString("usermd5pwd", password);
			editor.commit();
		}
	}

	/**
	 * 保存用户编号 与用户密码(登陆)
	 */
	public void saveUserid(String userid, String MD5pwd) {
		// Unlike the other save methods, this writes even empty values.
		editor.putString("userid", userid);
		editor.putString("password", MD5pwd);
		editor.commit();
	}

	/**
	 * 退出
	 */
	public void quit() {
		// Removes every key in this preferences file, including username and mobile, but leaves
		// the in-memory fields unchanged until the model is rebuilt.
		editor.clear();
		editor.commit();
	}

	/**
	 * 清除保存的userid
	 */
	public void clearUesrid() {
		// Blanking only userid and password makes the next autoLogin fall back to the legacy path,
		// while username and mobile stay saved.
		editor.putString("userid", "");
		editor.putString("password", "");
		editor.commit();
	}



	// 读取旧版本保存的用户名和密码
	public void beforeVersion(){
		// Boolean.valueOf returns true only for "true" in any letter case; a non-numeric logintype
		// makes Integer.valueOf throw NumberFormatException out of the constructor.
		boolean bAutoLogin = Boolean
				.valueOf(MyApplication.g_conf.getValue("user", "auto", "false"));
		if (bAutoLogin)// 记住密码的情况下
		{
			int nType = Integer.valueOf(MyApplication.g_conf
					.getValue("user", "logintype", "0"));
			if (nType == 0)// 使用用户名和密码登录
			{
				beforeusername = MyApplication.g_conf.getValue("user",
						"id", null);
				beforepwd = MyApplication.g_conf.getValue("user", "pw",
						null);
			}
		}
	}

}
