/*
 * Resets a login password from a mobile number and a verification code. The new password is sent
 * as an MD5 hex digest and, in a separate field, AES-encrypted through AesEncryptUtils. The
 * Context given to the constructor is used for the post.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.utils.AesEncryptUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * Description: 密码相关接口
 * 
 */
public class PasswordApi {
    private Context context;

    public PasswordApi(Context context) {
        this.context = context;
    }

    /**
     * 重置登录密码
     */
    public synchronized boolean resetPassword(String mobile, String code, String password) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("funcid", 6109);
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", code);
            jsonObject.put("password", CommonUtils.md5Hex(password));
            // An exception from encryption is only printed, leaving cryPassword empty, which
            // selects the first branch below.
            String cryPassword = "";
            try {
                cryPassword = AesEncryptUtils.encryptAes(password, "YOUR_AES_KEY_16B");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(cryPassword)){
                jsonObject.put("originalpassword", password);
            }else {
                jsonObject.put("originalpassword", cryPassword);
                // ptype is sent only with the encrypted form.
                jsonObject.put("ptype", "1");//secret type
            }
            String response = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(),
                    jsonObject, true, false);
            // A non-null response means success. The success variable itself stays false and is
            // returned only after a JSONException.
            return response != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }
}
