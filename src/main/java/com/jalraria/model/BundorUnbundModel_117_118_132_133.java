/*
 * Sends one of four binding requests to the server address from ApiInterface and hands the reply
 * to the listener path inherited from BaseModel. The request ids are 117, 118, 132 and 133. Each
 * public method fixes a function id and forwards to BundorUnbund, passing null or 0 for the fields
 * that id does not use. BundorUnbund fills the shared request field, wraps its JSON as an array
 * holding one object under "params", and posts it asynchronously as a form field named param. A
 * parsed reply updates responsestatus before OnMessageResponse is called; an HTTP failure sends
 * null to OnMessageResponse and then shows ToastErr.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.BundorUnbundRequest_117_118_132_133;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundorUnbundModel_117_118_132_133 extends BaseModel {

    /**
     * Replaced on every BundorUnbund call, so while a reply is pending it holds the most recent
     * request, which need not be the one that reply answers.
     */
    public BundorUnbundRequest_117_118_132_133 request;
    private String TAG = "AnalyticalQRCodeModel_631";
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * Filled from the first object of each parsed reply; it keeps its old values when the reply
     * cannot be parsed or the request fails.
     */
    public BASESTATUS responsestatus;

    public BundorUnbundModel_117_118_132_133(Context context) {
        super(context);
        // The preferences file is named by the TAG string and opened private to the app; the
        // editor is created once here.
        shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        editor = shared.edit();
        responsestatus = new BASESTATUS();
    }


    /**
     * 117 获取绑定二维码
     */
    public void BundRequest(String session, int type, String number) {
        // Id 117 sends type and number; userid and code go as null.
        BundorUnbund(117, session, null, type, number, null);
    }


    /**
     * 118 绑定操作
     */
    public void BundSubmit(String session, String code) {
        // Id 118 sends only the code, with type 0 and number null.
        BundorUnbund(118, session, null, 0, null, code);
    }

    /**
     * 132 获取解绑二维码
     */
    public void unBundRequest(String session, String userid, int type, String number) {
        // Id 132 carries the same fields as 117 plus the userid.
        BundorUnbund(132, session, userid, type, number, null);
    }

    /**
     * 133 解绑操作
     */
    public void unBundSubmit(String session, String userid, String code) {
        // Id 133 carries the same fields as 118 plus the userid.
        BundorUnbund(133, session, userid, 0, null, code);
    }


    /**
     * funcid is final so the response handlers can pass it back, letting one listener tell the
     * four operations apart.
     */
    public void BundorUnbund(final int funcid, String session, String userid, int type, String number, String code) {
        request = new BundorUnbundRequest_117_118_132_133();
        request.funcid = funcid;
        request.session = session;
        request.userid = userid;
        request.type = type;
        request.number = number;
        request.code = code;
        JSONObject params = new JSONObject();
        JSONArray param = new JSONArray();
        try {
            // If building the JSON throws, the exception is only printed, param stays an empty
            // array, and the post still goes out with "[]".
            params.put("params", request.toJson());
            param.put(params);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("param", param.toString());
        Logger.info(mRequestParams.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // The post is asynchronous, so this method returns before any handler below runs.
            client.post(mContext, ApiInterface.getURL(), mRequestParams,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responses) {
                            JSONArray array = null;
                            JSONObject params = null;
                            try {
                                Logger.info(responses);
                                // A reply that is not a JSON array, or whose array has no first
                                // object, throws here. That skips callback and responsestatus, and
                                // the finally block reports params as null.
                                array = new JSONArray(responses);
                                params = array.getJSONObject(0);
                                // Order per reply: callback first, then responsestatus is filled,
                                // then OnMessageResponse in the finally block, which therefore
                                // sees the updated status.
                                callback(ApiInterface.getURL(), params, funcid);
                                responsestatus.fromJson(params);

                                if (params != null) {
                                    int code = responsestatus.code;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    // This runs on every parsed or unparsed reply. params is null
                                    // when the reply could not be read. Exceptions from the
                                    // listener are logged.
                                    OnMessageResponse(ApiInterface.getURL(), params, funcid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                            try {
                                // On a network or HTTP error the listener gets a null object with
                                // the same funcid. The error toast follows even if the listener
                                // threw.
                                OnMessageResponse(ApiInterface.getURL(), null,
                                        funcid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastErr();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
