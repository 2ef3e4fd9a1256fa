/*
 * Holds the permission groups and items defined in a bundled raw JSON resource, and marks which of
 * them a given permission string grants. The first getCheckedGroups call on an empty cache starts
 * a background thread that reads and parses the resource. That call, and any made before the load
 * finishes, sees an empty list. The loader adds its groups under the same lock and clears the
 * loading flag when it finishes, so the next call after a failed load retries it.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.RTBean;
import com.jalraria.doctor.app.bean.RTGroupBean;
import com.jalraria.doctor.app.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限缓存类
 */
public class PermissionCache {

    private static volatile PermissionCache instance;
    private List<RTGroupBean> groups = new ArrayList<RTGroupBean>();
    /**
     * Set while a loader thread runs, so repeated calls start only one; it is read and written
     * under this instance's lock.
     */
    private boolean loading = false;

    /**
     * 获取单例
     *
     * @return
     */
    public static PermissionCache getInstance() {
        if (instance == null) {
            synchronized (PermissionCache.class) {
                if (instance == null) {
                    instance = new PermissionCache();
                }
            }
        }
        return instance;
    }

    /**
     * 解析指定权限串，并返回当前所有被选中的权限
     *
     * @param pc          上下文
     * @param permission  权限串
     * @return 权限列表
     */
    public synchronized List<RTGroupBean> getCheckedGroups(Context pc, String permission) {
        if (groups.isEmpty() && !loading) {
            loading = true;
            Thread th = new Thread(new PermissionLoader(pc), "Parse-PermissionJson-Thread");
            th.start();
        }
        for (RTGroupBean b : groups) {
            b.setChecked(true);
            for( RTBean item : b.getList() ) {
                // An item is checked when the permission text contains its id's decimal text
                // anywhere; this is a plain substring test.
                if ( permission.contains("" + item.getId()) ) {
                    item.setIschecked(true);
                } else {
                    item.setIschecked(false);
                }
                // Once an item is unchecked, the group stays unchecked, so a group ends checked
                // only if all its items are: checked, unchecked, checked gives false. A group with
                // no items keeps the true set above.
                if ( item.ischecked() && b.isChecked() ) {
                    b.setChecked(true);
                } else {
                    b.setChecked(false);
                }
            }
        }
        // The cached list itself is returned, so its flags reflect only the most recent permission
        // string.
        return groups;
    }

    /**
     * 解析权限json
     */
    private class PermissionLoader implements Runnable {

        private Context c;

        public PermissionLoader(Context c) {
            this.c = c;
        }

        /**
         * Parses into a separate list and adds it under the cache lock only when it is complete,
         * so getCheckedGroups never sees a half-built list. A JSONException, including one for
         * empty input, is logged and nothing is added.
         */
        private boolean parsePermissions(Context context) {
            String data = readRawResource(context);
            if (data != null) {
                try {
                    JSONArray array = new JSONArray(data);
                    List<RTGroupBean> parsed = new ArrayList<RTGroupBean>();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        RTGroupBean item = new RTGroupBean();
                        item.fromJson(obj, "");
                        parsed.add(item);
                    }
                    synchronized (PermissionCache.this) {
                        groups.addAll(parsed);
                        Collections.sort(groups);
                    }
                    return true;
                } catch (JSONException e) {
                    Logger.errorTagged("init()", "JSONException" + e.toString());
                }
            }
            return false;
        }

        /**
         * 读取资源文件
         */
        private String readRawResource(Context context) {
            // Lines are joined without separators. On an IOException the error is logged and
            // whatever was read so far is returned, which can be an empty string.
            StringBuffer sb = new StringBuffer();
            String line = "";
            BufferedReader br = null;
            InputStream in = null;
            // 读取权限json文件
            try {
                in = context.getResources().openRawResource(R.raw.permission);
                if (in != null) {
                    // 以流的方式读取
                    InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                    // 使用缓冲区封装
                    br = new BufferedReader(inputStreamReader);
                }
                // 读取
                while (br != null) {
                    line = br.readLine();
                    if (line == null)
                        break;
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();
        }

        @Override
        public void run() {
            // The finally block clears loading even if parsing throws a runtime exception, so a
            // later call can start a new load.
            try {
                parsePermissions(c);
            } finally {
                synchronized (PermissionCache.this) {
                    loading = false;
                }
            }
        }
    }
}
