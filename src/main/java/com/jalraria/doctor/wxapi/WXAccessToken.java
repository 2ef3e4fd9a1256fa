/*
 * Holds the fields of a token response parsed from JSON. parseJson copies each key that is present
 * into its field and sets errCode to the errcode value, or to 0 when that key is absent. The
 * getters expose the access token, open id, refresh token and error code.
 */
package com.jalraria.doctor.wxapi;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAccessToken {
    private String accessToken;
    private String expiresIn;
    private String refreshToken;
    private String openId;
    private String scope;
    private String unionId;

    private int errCode;

    /**
     * Only errCode is reset on every call. A field whose key is absent keeps its earlier value,
     * and a JSONException stops the copying, so fields after the failing key stay as they were.
     */
    public void parseJson(JSONObject objectJ){
        try {
            if(objectJ.has("errcode")) {
                errCode = objectJ.getInt("errcode");
            } else {
                errCode = 0;
            }

            if (objectJ.has("access_token")){
                accessToken = objectJ.getString("access_token");
            }
            if (objectJ.has("expires_in")){
                expiresIn = objectJ.getString("expires_in");
            }
            if (objectJ.has("refresh_token")){
                refreshToken = objectJ.getString("refresh_token");
            }
            if (objectJ.has("openid")){
                openId = objectJ.getString("openid");
            }
            if (objectJ.has("scope")){
                scope = objectJ.getString("scope");
            }
            if (objectJ.has("unionid")){
                unionId = objectJ.getString("unionid");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
