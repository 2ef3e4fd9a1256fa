/*
 * Holds a subtotal for one fee category, read from JSON, with a display position shifted from the
 * received value.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class C2_Joe_BillSubTotalBean implements Serializable {
    private static final long serialVersionUID = 6835633214318249452L;

    public String handletotal;// 合计
    public String billfeetype;// 类别
    public int displayorder ;

    public C2_Joe_BillSubTotalBean() {
        super();
    }

    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            handletotal = data.getString("handletotal");
            billfeetype = data.getString("billfeetype");
            int displayorder_tmp=data.getInt("displayorder");
            // The stored order is the received value plus 2, so a displayorder of 0 becomes 2. If
            // the key is missing, getInt throws and the field keeps its prior value.
            displayorder=displayorder_tmp+2;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
