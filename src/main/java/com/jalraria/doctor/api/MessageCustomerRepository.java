/*
 * Loads a doctor's message customers from the server into a list held by the repository, which
 * callers read afterwards through getCustomers. loadCustomers is synchronized, so two loads on one
 * instance never interleave their clearing and filling of the list.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.D2_MessageCustomerBean;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCustomerRepository {
    private List<D2_MessageCustomerBean> pendingList = new ArrayList<>();
    public HashMap<String, String> extras;
    private List<D2_MessageCustomerBean>customers;
    
    public MessageCustomerRepository() {
        extras = new HashMap<String, String>();
        customers = new ArrayList<>();
    }

    /**
     * 获取消息客户列表
     */
    public synchronized boolean loadCustomers(Context context, String clinicid, String doctorId,
            String key) {
        boolean success = false;
        // The list is emptied before the request, so a failed request leaves it empty rather than
        // holding the previous result.
        customers.clear();
        JSONObject jjo = new JSONObject();
        try {
            jjo.put("funcid", 6045);
            jjo.put("clinicid", clinicid);
            jjo.put("doctorid", doctorId);
            jjo.put("key", key);
            String result = ConnectManager.postJson(context, ApiInterface.getURL(), jjo, true);
            if (result == null) {
                return false;
            }
            // 请求已成功，解析出错时仍返回true
            success = true;
            JSONObject io = new JSONObject(result);
            JSONArray ia = io.getJSONArray("records");
            for (int i = 0; i < ia.length(); i++) {
                JSONObject jo = ia.getJSONObject(i);
                D2_MessageCustomerBean customer=new D2_MessageCustomerBean();
                customer.fromJson(jo);
                // Only records whose datastatus is "1" are kept; all others are skipped.
                if (customer.getDatastatus().equals("1")) {
                    customers.add(customer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns the live list, which the next loadCustomers call clears and refills.
     */
    public List<D2_MessageCustomerBean> getCustomers() {
        return customers;
    }
}
