/*
 * Updates the signed-in user's own data on the server and mirrors accepted changes into the cached
 * UserSession user info, so the app shows new values without reloading. Each method except the
 * upload posts a JSON object to ApiInterface.getURL() and treats a non-null reply as success. The
 * cache is touched only after that, so a failed call leaves it as it was. All four methods are
 * static synchronized and therefore run one at a time on the class lock.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AesEncryptUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.net.ProgressMultipartEntity;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/** 用户自己信息相关api */
public class UserProfileApi {
	/** 更改手势密码 */
	public static synchronized boolean updateGesturePassword(Context context, String gesturePassword) {
		boolean result = false;
		JSONObject params = new JSONObject();
		
		try {
			String jsonString;
			// Uses the same funcid 6119 as updateUserProfile but sends only gesturepassword.
			final int funcid = 6119;
			params.put("funcid", funcid);
			params.put("gesturepassword", gesturePassword);
			
			jsonString = ConnectManager.postJson(context,  ApiInterface.getURL(), params, false);
			if (jsonString != null) {
				UserSession.getUserInfo().setGesturepassword(gesturePassword);
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/** 修改个人信息 */
	public static synchronized boolean updateUserProfile(Context context, String name, String picture, String grade, String defaultclinicname, 
			String expert, String overview, String education, String workyear, String degree, String age, String sex, String signature, String area) {
		try {
			String jsonString;
			final int funcid = 6119;
			
			JSONObject params = new JSONObject();
			params.put("funcid", funcid);
			params.put("name", name);
			params.put("picture", picture);
			params.put("defaultclinicname", defaultclinicname);
			params.put("grade", grade);
			params.put("expert", expert);
			params.put("overview", overview);
			params.put("education", education);
			params.put("workyear", workyear);
			params.put("degree", degree);
			params.put("age", age);
			params.put("sex", sex);
			params.put("signature", signature);
			params.put("area", area);
			
			jsonString = ConnectManager.postJson(context,  ApiInterface.getURL(), params, true);
			if (jsonString != null) {
				// Every field is posted, but only non-empty arguments replace the cached value, so
				// an empty argument keeps the old value locally.
				if (!TextUtils.isEmpty(name)) {
					UserSession.getUserInfo().setName(name);
				}
				if (!TextUtils.isEmpty(picture)) {
					UserSession.getUserInfo().setPicture(picture);
				}
				if (!TextUtils.isEmpty(sex)) {
					UserSession.getUserInfo().setSex(sex);
				}
				if (!TextUtils.isEmpty(age)) {
					UserSession.getUserInfo().setAge(age);
				}
				if (!TextUtils.isEmpty(grade)) {
					UserSession.getUserInfo().setGrade(grade);
				}
				if (!TextUtils.isEmpty(area)) {
					UserSession.getUserInfo().setArea(area);
				}
				
				// Signature, expert and overview are always copied into the cache, even when null
				// or empty, so passing an empty value clears them locally.
				UserSession.getUserInfo().setSignature(signature);
				UserSession.getUserInfo().setExpert(expert);
				UserSession.getUserInfo().setOverview(overview);
				if (!TextUtils.isEmpty(defaultclinicname)) {
					UserSession.getUserInfo().setDefaultclinicname(defaultclinicname);
				}
				if (!TextUtils.isEmpty(education)) {
					UserSession.getUserInfo().setEducation(education);
				}
				if (!TextUtils.isEmpty(workyear)) {
					UserSession.getUserInfo().setWorkyear(workyear);
				}
				if (!TextUtils.isEmpty(degree)) {
					UserSession.getUserInfo().setDegree(degree);
				}
				
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/** 修改密码 */
	public static synchronized boolean changePassword(Context context, String oldPassword, String newPassword, boolean resetPassword) {
		final int funcid = 6137;
		
		try {
			String jsonString;
			
			JSONObject params = new JSONObject();
			params.put("funcid", funcid);
			// With resetPassword set, no oldpassword is sent; otherwise its MD5 hex is sent.
			if (!resetPassword) {
				params.put("oldpassword", CommonUtils.md5Hex(oldPassword));
			}
			params.put("password", CommonUtils.md5Hex(newPassword));
			String str="";
			// encryptAes failures are caught here, so str stays empty and the request still goes
			// out.
			try {
				str = AesEncryptUtils.encryptAes(newPassword, "YOUR_AES_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// ptype 1 is sent only together with the encrypted form.
			if (TextUtils.isEmpty(str)) {
				params.put("originalpassword", newPassword);
			} else {
				params.put("originalpassword", str);
				params.put("ptype", "1");
			}
			
			jsonString = ConnectManager.postJson(context,  ApiInterface.getURL(), params, true);
			if (jsonString != null) {
				// On success the session stores the new password's MD5 hex as password and its
				// plain text as originalpassword, and LoginManager saves the new credentials under
				// the user id.
				UserSession.getUserInfo().setPassword(CommonUtils.md5Hex(newPassword));
				UserSession.getUserInfo().setOriginalpassword(newPassword);
				LoginManager lm = new LoginManager(context);
				lm.saveUserIdAndPassword(UserSession.getUserInfo().getUserid(), newPassword);
				
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/** 上传头像 */
	public static synchronized String uploadHeadImage(Context context, String imgPath) {
		
		/* 设定存储图片的参数 */
		MultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener() {
			@Override
			public void uploadProgress(long transferred, long totalSize) {

			}
		});

		FileBody image; /* 图片文件 */
		
		// The file is sent as the "file" part with content type image/jpg, whatever its actual
		// format.
		image = new FileBody(new File(imgPath) ,"image/jpg");
		entity.addPart("file", image);  /* 添加图片数据 */

		// Returns whatever postUpload returns for the head image upload URL, with the image path
		// also passed along.
		return ConnectManager.postUpload(context,  ApiInterface.getUploadCustomerHeadImageUrl(), entity, imgPath);	
	}
}
