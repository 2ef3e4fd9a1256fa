/*
 * Builds the workbench entries for the current clinic and user, split into shown and hidden lists.
 * loadItems reads item definitions from the workbench.xml asset and drops those the clinic version
 * and privileges rule out. It merges them with a JSON list saved under a key made of clinic id,
 * user id and app version code. When the saved list has the same count and every visible name, it
 * is used as is. Otherwise the visible items take order and isshow from saved entries with the
 * same id, and the saved string is cleared.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.WorkBenchItem;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkbenchItemManager {
    /**
     * These names are matched against XML element names: a workbenchitem element starts and ends
     * one entry, and its identity, name, level and order children fill that entry's fields.
     */
    private final String workbenchTag = "workbench";
    private final String identityTag = "identity";
    private final String itemTag = "workbenchitem";
    private final String nameTag = "name";
    private final String levelTag = "level";
    private final String orderTag = "order";
    private Context context;

    public WorkbenchItemManager(Context ctx) {
        context = ctx;
    }

    /**
     * Example: clinic "c1", user "u9" and version code 42 give "itemsc1u942". A new version code
     * gives a new key, so a layout saved under an older version is not found.
     */
    public static String buildCacheKey(Context context) {
        return "items"+ UserSession.getCurrentClinic().getClinicid()
                +UserSession.getUserInfo().getUserid()
                +CommonUtils.getVersionCode(context);
    }

    private List<WorkBenchItem> getVisibleItems() {
        List<WorkBenchItem> items = loadItemsFromXml();
        List<WorkBenchItem> visitems = new ArrayList<WorkBenchItem>(items.size());
        ClinicInfo clinic = UserSession.getCurrentClinic();
        // flagshipv is read once and reused by every clause of the filter below.
        boolean flagshipv = UserSession.getCurrentClinic().isFlagshipVersion();
        for (WorkBenchItem it : items) {
            int id = it.getId();
            // 按诊所版本和权限过滤工作台项
            if ((ApiInterface.IS_Malong != 0) && ((id == 6 || id == 10 || id == 13 || id == 17))
                    || id == 18 && (!flagshipv || !CurrentClinicPrivileges.isAlwaysGranted())
                    || flagshipv && (
                    (flagshipv && id == 17 && !CurrentClinicPrivileges.hasPrivilege11601())
                            || (id == 6 && (!flagshipv || !CurrentClinicPrivileges.hasPrivilege11202()))
                            || (id == 7 && (!flagshipv || !CurrentClinicPrivileges.hasPrivilege11302()))
                            || (id == 19 && (!flagshipv || !CurrentClinicPrivileges.hasPrivilege11901()))
                            || (id == 11 && (!flagshipv || !CurrentClinicPrivileges.hasPrivilege11001()))
            )
                    || (id == 14 && (!UserSession.getCurrentClinic().isProfessionVersion() && (!flagshipv || !CurrentClinicPrivileges.hasPrivilege11501())))
                    || (id == 5 && (
                    (clinic.getIswebsite() != 1 && TextUtils.isEmpty(UserSession.getUserInfo().getWesite()))
                            || flagshipv && (!flagshipv || !CurrentClinicPrivileges.hasPrivilege11101()))
            )
                    || (id == 8 && (clinic.getIsprofessional() != 1 || clinic.getIschain() != 1|| TextUtils.isEmpty(UserSession.getUserInfo().getReporturl())))
                    || (id == 10 && (TextUtils.isEmpty(clinic.getMallurl()) || !CurrentClinicPrivileges.hasPrivilege11401()))
                    || id == 9
                    || id == 12
                    ) {
                // Reached when any clause holds: ids 9 and 12 always; ids 6, 10, 13 and 17 when
                // IS_Malong is non-zero; and other ids by version and privilege. For example, id 8
                // is dropped unless the clinic is both professional and chain and the user has a
                // report URL; id 10 is dropped when the mall URL is empty or privilege 11401 is
                // missing; id 14 is kept whenever the clinic is a profession version.
                continue;
            }
            visitems.add(it);
        }
        return visitems;
    }

    /**
     * Sorts ascending by order: orders 3 and 1 give 3 - 1 = 2, so the item with order 1 comes
     * first. A null on either side compares as equal, and Collections.sort is stable, so ties keep
     * their list order.
     */
    public static void sortByOrder(List<WorkBenchItem> items) {
        Comparator comparator = new Comparator<WorkBenchItem>() {
            @Override
            public int compare(WorkBenchItem lhs, WorkBenchItem rhs) {
                int result = 0;
                if (lhs != null && rhs != null) {
                    result = lhs.getOrder() - rhs.getOrder();
                }
                return result;
            }
        };
        if (items.size() > 1) {
            Collections.sort(items, comparator);
        }
    }

    /**
     * A missing or empty saved string gives an empty list. A JSONException partway through keeps
     * the items parsed so far.
     */
    private List<WorkBenchItem> loadCachedItems() {
        List<WorkBenchItem> citems = new ArrayList<WorkBenchItem>(20);
        String key = buildCacheKey(context);
        String strjson = CommonUtils.getInfoConfigString(context, key);
        if (!TextUtils.isEmpty(strjson)) {
            try {
                JSONArray ja = new JSONArray(strjson);
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    JSONObject j = ja.getJSONObject(i);
                    // Each element is turned back into a string so that Gson can map it onto
                    // WorkBenchItem.
                    WorkBenchItem it = MyApplication.mgson.fromJson(j.toString(), WorkBenchItem.class);
                    if(it.getId()==-1){//没有id的缓存项用imglevel作为id
                        it.setId(it.getImglevel());
                        it.setIsshow(it.getIsshow());
                    }
                    citems.add(it);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return citems;
    }

    private List<WorkBenchItem> loadItemsFromXml() {
        List<WorkBenchItem> items = new ArrayList<WorkBenchItem>(20);

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("workbench.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // item starts as a fresh object, so child tags that appear before any workbenchitem
            // still have a target. After an item closes, item is null and stray child tags are
            // ignored until the next workbenchitem.
            WorkBenchItem item = new WorkBenchItem();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (itemTag.equals(name)) {
                            item = new WorkBenchItem();
                        }
                        if (identityTag.equals(name)) {
                            int iden = -1;
                            try {
                                // If reading the text fails with IOException, iden stays -1, the
                                // same value loadCachedItems treats as "no id".
                                iden = Integer.valueOf(parser.nextText());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (item != null) {
                                item.setId(iden);
                            }
                        }
                        if (nameTag.equals(name)) {
                            if (item != null) {
                                item.setStrname(parser.nextText());
                            }
                        }
                        if (levelTag.equals(name)) {
                            // A level or order that cannot be read stays 0.
                            int level = 0;
                            try {
                                level = Integer.valueOf(parser.nextText());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (item != null) {
                                item.setImglevel(level);
                            }
                        }
                        if (orderTag.equals(name)) {
                            int order = 0;
                            try {
                                order = Integer.valueOf(parser.nextText());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (item != null) {
                                item.setOrder(order);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (itemTag.equals(parser.getName())) {
                            // An entry joins the list only on its closing workbenchitem tag.
                            items.add(item);
                            item = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the asset stream on every path, including after a parse or
            // read error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    public synchronized void loadItems(List<WorkBenchItem> appitems, List<WorkBenchItem> hiddenItems) {
        // Both output lists are cleared first, so after the call they hold only this call's
        // result.
        appitems.clear();
        hiddenItems.clear();
        String key = buildCacheKey(context);
        List<WorkBenchItem> cItems = loadCachedItems();
        List<WorkBenchItem> visItems = getVisibleItems();
        // Example: saved A, B, C and visible A, B, D have equal counts, but D has no saved name,
        // so found becomes true and the merge path runs. Saved A, B, C against visible C, B, A
        // keeps the saved list with its own order and isshow values.
        if (visItems.size() == cItems.size()) {
            boolean found = false;
            for (WorkBenchItem item : visItems) {
                //找是否有增加了新工作台名称
                boolean exist = false;

                for (WorkBenchItem cItem : cItems) {
                    if (item.getStrname().equals(cItem.getStrname())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {//如果有新增
                    found = true;
                    break;
                }
            }
            if (found) {
                for (WorkBenchItem cItem : cItems) {
                    for (WorkBenchItem visItem : visItems) {
                        // Entries are matched by id, not name. A visible item with no saved match
                        // keeps the order and isshow that loadItemsFromXml left on it.
                        if (cItem.getId() == visItem.getId()) {
                            visItem.setOrder(cItem.getOrder());
                            visItem.setIsshow(cItem.getIsshow());
                            break;
                        }
                    }
                }
                if (visItems.size() > 0) {
                    appitems.addAll(visItems);
                }
                // The saved string is set to "". Until a new list is saved under the key, later
                // calls see an empty cache and take the size-mismatch path whenever any item is
                // visible.
                CommonUtils.putInfoConfigString(context, key, "");
            } else {
                if (cItems.size() > 0) {
                    appitems.addAll(cItems);
                }
            }
        } else {
            // Counts differ, as on a first run with nothing saved: the loops then do nothing and
            // every visible item is added with its XML values.
            for (WorkBenchItem cItem : cItems) {
                for (WorkBenchItem visItem : visItems) {
                    if (cItem.getId() == visItem.getId()) {
                        visItem.setOrder(cItem.getOrder());
                        visItem.setIsshow(cItem.getIsshow());
                        break;
                    }
                }
            }
            if (visItems.size() > 0) {
                appitems.addAll(visItems);
            }
            CommonUtils.putInfoConfigString(context, key, "");
        }
        // The iterator's remove lets items leave appitems during the walk. Each item whose isshow
        // is not 1 moves to hiddenItems in its current order; neither list is sorted here.
        for (Iterator<WorkBenchItem> it = appitems.iterator(); it.hasNext(); ) {
            WorkBenchItem item = it.next();
            if (item.getIsshow() != 1) {
                it.remove();
                hiddenItems.add(item);
            }
        }
    }
}
