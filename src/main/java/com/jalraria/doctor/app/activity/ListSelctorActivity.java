/*
 * A single-choice list screen whose data source depends on the int extra "key_1": 1 loads
 * suppliers, 2 loads stores, and any other value loads stock batches filtered by the "key_3"
 * keyword. "tittle" sets the title bar, and "key_2" marks the preselected item in the adapter. A
 * RequestTask loads the data, and its callback copies a non-empty result into items and notifies
 * the adapter. A row click returns the adapter's getListSelectorBean list under "key_1" with
 * RESULT_OK and closes the screen.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.bean.ListSelectorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.ListSelectorAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.GridSpacingDecoration;

import java.util.ArrayList;

public class ListSelctorActivity extends BaseActivity {
    /**
     * Stays 0 when "key_1" is absent, which selects the stock-batch branch in loadData. The
     * fallback 1 in getIntExtra applies only when the extra exists but is not an int.
     */
    private int mode;
    private RecyclerView recyclerView;
    private View emptyView;
    private String selectedItem = null;
    private StorageApi selectorService;
    private ArrayList<ListSelectorBean> items = new ArrayList<>(1);
    private ListSelectorAdapter adapter;
    private String keyword;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_selctor);
        // Must run before initView and loadData: it sets the title and selected item they read and
        // creates selectorService.
        readIntent(getIntent());
        initView();
        loadData();
    }
    private void readIntent(Intent intent){
        if(intent == null){return;}
        if(intent.hasExtra("key_1")){
            mode = intent.getIntExtra("key_1",1);
        }
        if(intent.hasExtra("key_2")){
            selectedItem = intent.getStringExtra("key_2");
        }
        if(intent.hasExtra("key_3")){
            keyword = intent.getStringExtra("key_3");
        }
        // Normalised to "" so listStockBatchSelectors never receives null.
        if(keyword == null){
            keyword = "";
        }
        if(intent.hasExtra("tittle")){
            title = intent.getStringExtra("tittle");
            if(title == null){
                title = "";
            }
        }
        selectorService = new StorageApi(context);
    }
    private void initView(){
        initTitleBar();
        titleBar.titleView.setText(title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);
        // The adapter wraps items itself, so later changes to items appear after
        // notifyDataSetChanged.
        adapter = new ListSelectorAdapter<>(context,items);
        adapter.setSelectedItem(selectedItem);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is whatever the adapter reports as the selection, not the clicked
                // view.
                ArrayList<ListSelectorBean> selectorBeans = adapter.getListSelectorBean();
                Intent intent = new Intent();
                intent.putExtra("key_1",selectorBeans);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#E4E4E4")));
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context,1,false));
        // Called before the data arrives, so the empty view shows while items is still empty.
        updateEmptyView();
    }
    private void onDataLoaded(int requestCode,Object result){
        // A null or empty result leaves items and the empty view unchanged; the loading dialog is
        // dismissed in every case.
        if(result != null ){
            ArrayList<ListSelectorBean> list = (ArrayList<ListSelectorBean>) result;
            if (list.size() > 0) {
                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
        dismissLoading();
    }

    public void updateEmptyView() {
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }
    public void loadData(){
        showLoading("正在加载中...");
        // Request code 0 is passed, but the callback never branches on it.
        new RequestTask(context,0,(requestCode, result)->{
            onDataLoaded(requestCode,result);
        }){

            @Override
            public Object executeRunnableRequestData() {
                // Chooses the source at request time from mode: 1 for suppliers, 2 for stores, and
                // any other value for stock batches filtered by keyword.
                return mode == 1 ? selectorService.listSupplierSelectors() : mode ==2 ? selectorService.listStoreSelectors():selectorService.listStockBatchSelectors(keyword);
            }
        };
    }

}
