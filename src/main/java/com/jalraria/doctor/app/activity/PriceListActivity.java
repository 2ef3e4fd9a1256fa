/*
 * Shows a clinic price list as two RecyclerViews, categories and priced items, each with its own
 * empty-state view. On create, one network request fetches every category with its items; parsing
 * fills the category list behind a fixed, pre-checked first entry, puts the first 20 items into
 * the visible list, and writes every item to the DBHelper store. Later pages and category switches
 * read from DBHelper by page, not from the network. selectedCategory indexes categories, with 0
 * meaning the first entry, which reads getAllMedicineList. pageIndex rises by one each time the
 * item list stops at its end, and returns to 1 on a category change.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.PriceCatogoryAdapter;
import com.jalraria.doctor.app.adapter.PriceRecyclerAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.CatogoryItem;
import com.jalraria.doctor.app.bean.Medicine;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceListActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView categoryRecycler;
    private RecyclerView medicineRecycler;

    private PriceCatogoryAdapter categoryAdapter;
    private PriceRecyclerAdapter medicineAdapter;

    private ArrayList<CatogoryItem> categories;
    private ArrayList<Medicine> medicines;

    private DialogHelper loadingDialog;

    /**
     * 1-based page number for DBHelper reads; page 1 is filled by parsing, so the first scroll to
     * the end asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Index into categories; starts at 0, the fixed first entry.
     */
    private int selectedCategory;

    private View emptyMedicineView;
    private View emptyCategoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_list);
        initTitleBar();
        titleBar.titleView.setText("\u4ef7\u76ee\u8868");
        titleBar.setRightImage(R.mipmap.ic_title_search, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        initView();
        loadPriceData();
    }

    private void initView(){
        categoryRecycler = (RecyclerView) findViewById(R.id.place_recycler_category);
        medicineRecycler = (RecyclerView) findViewById(R.id.place_recycler_medicine);
        emptyMedicineView = findViewById(R.id.place_list_empty1);
        emptyCategoryView = findViewById(R.id.place_category_empty);

        categories = new ArrayList<CatogoryItem>();
        medicines = new ArrayList<Medicine>(20);
        
        medicineAdapter = new PriceRecyclerAdapter(context,medicines);
        categoryAdapter = new PriceCatogoryAdapter(this,categories);
        // Category clicks arrive in this activity's onClick, which reads the position from the
        // view tag.
        categoryAdapter.setOnItemClickListener(this);
        CusLinearLayoutManager categoryManager = new CusLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        CusLinearLayoutManager medicineManager = new CusLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        categoryRecycler.setLayoutManager(categoryManager);
        medicineRecycler.setLayoutManager(medicineManager);
        medicineRecycler.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#f0f0f0")));

        categoryRecycler.setAdapter(categoryAdapter);
        medicineRecycler.setAdapter(medicineAdapter);

        medicineRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Each idle stop on the last item adds one page, even when the previous page
                    // added nothing.
                    if(lastPosition == recyclerView.getLayoutManager().getItemCount() - 1){
                        pageIndex++;
                        loadMedicinePage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    private void loadPriceData(){
        if(isActivityAlive()){
            return;
        }
        if(loadingDialog == null){
            loadingDialog = new DialogHelper(context);
        }
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Any showing dialog is dismissed first so only one loading dialog is up.
        loadingDialog.showLoading();

        // The callback ignores the result and refreshes both lists, because parseCategories has
        // already filled both lists in place while the request ran.
        new RequestTask(context,0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int action, Object result) {
                if(!isActivityAlive() && loadingDialog != null){
                    loadingDialog.dismiss();
                }
                refreshMedicineView();
                refreshCategoryView();
            }
        }){
            @Override
            public Object executeRunnableRequestData() {
                return requestPriceList();
            }
        };
    }

    private void openSearch(){
        Intent intent = new Intent(context, HomeSearchActivity.class);
        intent.putExtra("key_1",2);
        startActivity(intent);
    }

    /**
     * Reads pageIndex and selectedCategory when the request runs and appends the page to
     * medicines. A null result leaves the list and its views untouched; an empty list still
     * refreshes, so the empty view is updated.
     */
    private void loadMedicinePage(){
        new RequestTask(context,0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int action, Object result) {
                if(result != null){
                    List<Medicine> medicineList = (List<Medicine>) result;
                    if (medicineList.size() > 0){
                        medicines.addAll(medicineList);
                    }
                    refreshMedicineView();
                }
            }
        }){
            @Override
            public Object executeRunnableRequestData() {
                if(selectedCategory == 0) {
                    return DBHelper.getInstance(context).getAllMedicineList(pageIndex);
                }else {
                    // Guards against a position past the end of categories; the null it returns is
                    // skipped by the callback.
                    if(categories.size() <= selectedCategory){
                        return null;
                    }
                    return DBHelper.getInstance(context).getMedicineList(categories.get(selectedCategory).getFeetype(),pageIndex);
                }
            }
        };
    }

    /**
     * Appends to categories, medicines and the database without clearing them, so a second call
     * adds the fixed first entry and every item again. medicineId counts across all categories
     * from 1; for example, categories with 15 and 10 items get ids 1 to 25, items 1 to 20 (15 from
     * the first, 5 from the second) go into medicines, and all 25 are stored.
     */
    private void parseCategories(JSONArray jsonArray) throws JSONException {
        CatogoryItem allItem = new CatogoryItem("\u5168\u90e8");
        allItem.setChecked(true);
        categories.add(allItem);

        long medicineId = 0;

        Medicine medicine;
        CatogoryItem category;
        JSONObject categoryObject;
        JSONArray handSet;
        JSONObject jsonObject;

        for(int i = 0 ; i < jsonArray.length() ; i ++){
            categoryObject = jsonArray.getJSONObject(i);
            String catogoryName = categoryObject.optString("feetype");
            category = new CatogoryItem(catogoryName);
            categories.add(category);

            // getJSONArray throws JSONException when "handleset" is missing, which stops parsing
            // partway; requestPriceList then catches it and returns false, leaving the categories
            // parsed so far.
            handSet = categoryObject.getJSONArray("handleset");
            if(handSet != null){//价目名称 handlename 价目单价 handleprice 价目单位 uom
                for(int j = 0 ; j < handSet.length() ; j ++){
                    medicineId ++;
                    medicine = new Medicine();
                    jsonObject = handSet.getJSONObject(j);
                    medicine.setName(jsonObject.optString("handlename"));
                    //计量单位转换
                    String uom = jsonObject.optString("uom");
                    String priceUnit = "";
                    // The unit becomes a price suffix: a uom containing the literal character has
                    // each occurrence replaced with "/", and any other text gets "/" in front. For
                    // example, "box" with price "30" gives "30/box"; an empty uom leaves just
                    // "30".
                    if(!TextUtils.isEmpty(uom)){
                        if(uom.contains("\u6bcf")){
                            priceUnit = uom.replace("\u6bcf","/");
                        }else{
                            priceUnit = "/"+ uom;
                        }
                    }
                    medicine.setId(medicineId);
                    medicine.setCatogoryName(catogoryName);
                    medicine.setPrice(jsonObject.optString("handleprice") + priceUnit);
                    if(medicineId <= 20){
                        medicines.add(medicine);
                    }
                    // Every item is stored, including those past the 20 shown at once, so later
                    // pages can be read from the database.
                    DBHelper.getInstance(context).addMedicineItem(medicine);
                }
            }
        }
    }

    /**
     * Posts funcid 3549 with the current clinic id and flag "0", and parses "records" into the
     * lists. Returns true once a non-null response is parsed, even when records is empty; returns
     * false on a null response or any JSONException.
     */
    public boolean requestPriceList(){
        boolean result = false;
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 3549);
            object.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            object.put("flag", "0");
            String responseString = ConnectManager.postJsonFlagged(context,ApiInterface.getURL(),object,false,true);
            if(responseString != null){
                JSONObject jsonObject = new JSONObject(responseString);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                if(jsonArray != null){
                    parseCategories(jsonArray);
                }
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.errorTagged("tag", "-----------e=" + e.toString());
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // The tag is unboxed to int, so the adapter must set an Integer tag; a null tag throws
        // NullPointerException.
        int position = (int) view.getTag();
        if(selectedCategory == position){
            return;
        }
        // The old items are cleared and both lists refreshed before the request, so stale rows
        // disappear at once. selectedCategory and pageIndex are set before loadMedicinePage
        // because the request reads them.
        medicines.clear();
        refreshMedicineView();
        refreshCategoryView();
        pageIndex = 1;
        selectedCategory = position;
        loadMedicinePage();
    }

    /**
     * Null-checks its views and adapter, so it is a no-op if called before initView.
     */
    public void refreshCategoryView(){
        if(emptyCategoryView != null){
            emptyCategoryView.setVisibility(categories != null && categories.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if(categoryAdapter != null){
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is notified before the empty view is toggled; the empty view shows when
     * medicines holds no items.
     */
    public void refreshMedicineView(){
        if(medicineAdapter != null){
            medicineAdapter.notifyDataSetChanged();
        }
        if(emptyMedicineView != null){
            emptyMedicineView.setVisibility(medicines != null && medicines.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

}
