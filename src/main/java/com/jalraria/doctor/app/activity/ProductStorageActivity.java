/*
 * Sets up a product storage screen with a category list, a storage list, each with an empty-state
 * view, and a search button that opens StorageGoodsSearchActivity with key_1 set to 3. Both lists
 * start empty, and onCreate sends no request. Selecting a different category clears the storage
 * list, resets paging and runs requestStorageList through a RequestTask. That method only returns
 * whether a parseable response arrived; it does not add to either list.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.PriceCatogoryAdapter;
import com.jalraria.doctor.app.adapter.StorageAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.CatogoryItem;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.GridSpacingDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductStorageActivity extends BaseActivity {

    private RecyclerView categoryRecycler;
    private RecyclerView storageRecycler;

    private PriceCatogoryAdapter categoryAdapter;
    private StorageAdapter storageAdapter;

    /**
     * Never null, which refreshCategoryView and refreshStorageView depend on, since they check
     * only the views and adapters.
     */
    private ArrayList<CatogoryItem> categories = new ArrayList(1);
    private ArrayList<StorageBean> storages = new ArrayList<StorageBean>(1);

    private View emptyCategoryView;
    private View emptyStorageView;

    /**
     * Index of the current category, starting at 0; a click on this index is ignored.
     */
    private int selectedCategory;

    /**
     * Reset to 1 on each category change; nothing else here reads it.
     */
    private int pageIndex = 1;

    /**
     * Posts funcid 3549 with the current clinic id and flag "0". Returns true only when the
     * response is non-null and has a "records" array; a missing array or unparseable text throws
     * JSONException, which is logged, and the method returns false.
     */
    private boolean requestStorageList(){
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
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.errorTagged("tag", "-----------e=" + e.toString());
        }
        return result;
    }

    private void initRecyclerViews(){
        emptyCategoryView = findViewById(R.id.place_category_empty);
        categoryRecycler = (RecyclerView) findViewById(R.id.place_recycler_category);
        categoryAdapter = new PriceCatogoryAdapter(this,categories);
        CusLinearLayoutManager categoryManager = new CusLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        categoryRecycler.setLayoutManager(categoryManager);
        categoryRecycler.setAdapter(categoryAdapter);

        storageRecycler = (RecyclerView) findViewById(R.id.storage_recycler);
        emptyStorageView = findViewById(R.id.place_list_empty1);
        storageAdapter = new StorageAdapter(context,storages);
        // Category clicks take the view tag as the category position. The same position is
        // ignored. Otherwise the storage list is cleared and shown empty, and paging restarts at 1
        // before the request.
        categoryAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if(selectedCategory == position){
                    return;
                }
                storages.clear();
                refreshStorageView();
                refreshCategoryView();
                pageIndex = 1;
                selectedCategory = position;
                // No callback is passed, so nothing here refreshes the lists after the request.
                new RequestTask(context, 0, null){
                    @Override
                    public Object executeRunnableRequestData() {
                        return requestStorageList();
                    }
                };
            }
        });
        CusLinearLayoutManager storageManager = new CusLinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        storageRecycler.setLayoutManager(storageManager);
        storageRecycler.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#f0f0f0")));
        storageRecycler.setAdapter(storageAdapter);

    }

    private void initTitle(){
        initTitleBar();
        titleBar.titleView.setText("\u4ea7\u54c1\u5e93");
        titleBar.setRightImage(R.mipmap.ic_title_search, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StorageGoodsSearchActivity.class);
                intent.putExtra("key_1",3);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because both init methods look up their views in it.
        setContentView(R.layout.activity_product_storage);
        initTitle();
        initRecyclerViews();
    }

    /**
     * The empty view shows when categories holds no items; the adapter is then notified.
     */
    private void refreshCategoryView(){
        if(emptyCategoryView != null){
            emptyCategoryView.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if(categoryAdapter != null){
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is notified first, then the empty view shows when storages holds no items.
     */
    private void refreshStorageView(){
        if(storageAdapter != null){
            storageAdapter.notifyDataSetChanged();
        }
        if(emptyStorageView != null){
            emptyStorageView.setVisibility(storages.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
