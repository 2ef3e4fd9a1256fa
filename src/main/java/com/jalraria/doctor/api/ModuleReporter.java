/*
 * Sends a module name and a count for the current clinic to the general API endpoint and reports
 * whether the server answered.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleReporter {
    public static boolean reportModule(Context context, String module, int needLogin) {
        String clinicId = UserSession.getCurrentClinic().getClinicid();
        JSONObject jo = new JSONObject();
        try {
            jo.put("funcid", 36);
            jo.put("clinicid", clinicId);
            jo.put("module", module);
            jo.put("num", needLogin);
            // needLogin is sent under the num key. The result is true when ConnectManager returns
            // a non-null body; a null body or a JSON error gives false.
            String str = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jo, false, false);
            if (str != null) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
