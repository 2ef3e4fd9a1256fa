/*
 * Shows a paged, keyword-searched list of stock items or orders, with behaviour chosen by the
 * integer mode read from the launching intent. In modes 4 and 5 it also lets the user build a
 * selection to hand back to the caller. onCreate must run parseIntent before initView, because
 * view setup reads mode, subMode, autoLoad and the selection map. A search, the clear button or a
 * load-more sets pageIndex and appending, then loadData starts a RequestTask whose result reaches
 * OnResponseResults, which replaces or extends the list and decides whether more pages exist. The
 * add and subtract icons on each row go through updateSelection, and the confirm button, or in
 * mode 5 the back key, returns the selected beans as the activity result.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.StorageAdapter;
import com.jalraria.doctor.app.adapter.StorageOrderAdapter;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * desc : 入库出库物品搜索页面.
 */
public class StorageGoodsSearchActivity extends BaseActivity implements ResponseResultInterface, RefreshLayout3.OnLoadListener {

    private RecyclerView recyclerView;
    private RefreshLayout3 refreshLayout;
    private SwipeFooterView footerView;
    private HeaderFooterRecyclerAdapter adapter;
    /**
     * 1-based page asked for by the next load; onLoad advances it, and a null response during
     * load-more steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True while a load-more is in flight, so the response is added to the list instead of
     * replacing it.
     */
    private boolean appending;
    private String keyword;
    private StorageApi dataManager;
    private ArrayList<StorageBean> beans;
    private ArrayList<StorageOrder> orders;

    /**
     * Read from extra key_1 with default -1; mode 2 shows orders, all other modes show stock
     * items, and modes 4 and 5 wire up the confirm button.
     */
    private int mode;
    private Button confirmButton;
    /**
     * Selected beans keyed by stock item identity, so adding the same item twice keeps one entry
     * and raises its count.
     */
    private HashMap<String, StorageBean> selectedItems;
    private View emptyView;
    private String orderNo;
    /**
     * Read from extra key_4; in modes 4 and 5, 1 loads the full stock list and 2 loads purchase
     * items of orderNo.
     */
    private int subMode;
    private EditText searchInput2;
    /**
     * From extra key_3; when true the list loads on open, and an empty search still loads instead
     * of showing a toast.
     */
    private boolean autoLoad;
    private String extraText;

    /**
     * Builds the adapter for the current mode and always attaches footerView at the end, so
     * initView must create the footer before calling this.
     */
    private void initAdapter() {
        if (mode == 2) {
            this.orders = new ArrayList<>(1);
            this.adapter = new StorageOrderAdapter(context, this.orders);
            ((StorageOrderAdapter) this.adapter).setOnItemCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows carry their position as the view tag, which indexes the same list that
                    // was handed to the adapter.
                    int pos = (Integer) v.getTag();
                    StorageOrder order = StorageGoodsSearchActivity.this.orders.get(pos);
                    Intent intent = new Intent(context, StorageOrderDetialActivity.class);
                    intent.putExtra("key_1", order.getType());
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        } else {
            beans = new ArrayList<>(1);
            adapter = new StorageAdapter(context, beans);

            recyclerView.setAdapter(adapter);
            // 这里处理不同类型列表差异
            int storageType = 2;
            if (mode == 1) {
                storageType = 1;
            } else if (mode != 3) {
                storageType = 3;
            }
            ((StorageAdapter) adapter).setType(storageType);
            recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#E4E4E4"))); // Add Decoration

            adapter.setViewCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    StorageBean bean = StorageGoodsSearchActivity.this.beans.get(pos);
                    // Only the add and subtract icons change the selection; clicks from other ids
                    // reaching this listener are ignored.
                    if (v.getId() == R.id.img_add) {
                        updateSelection(bean, true);
                    } else if (v.getId() == R.id.img_subtract) {
                        updateSelection(bean, false);
                    }
                }
            });

            adapter.setItemCLickListener(v -> StorageGoodsSearchActivity.this.onItemClick(v));

        }
        adapter.addFooter(this.footerView);
    }

    /**
     * Mode 1 opens the stock detail screen and every other stock mode opens the single-goods
     * screen, both with the bean as extra key_1.
     */
    private void onItemClick(View v) {
        int pos = (Integer) v.getTag();
        StorageBean bean = beans.get(pos);
        if (null == bean) {
            return;
        }
        if (mode == 1) {
            Intent intent = new Intent(context, StorageGoodsDetailActivity.class);
            intent.putExtra("key_1", bean);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, SingleGoodsActivity.class);
            intent.putExtra("key_1", bean);
            startActivity(intent);
        }

    }

    /**
     * 确认选择的条目
     */
    private void onConfirmClick(View v) {
        // An empty selection shows a toast and keeps the screen open.
        if (selectedItems.size() <= 0) {
            ToastUtils.show(context, "物品不能为空，请选择物品！");
            return;
        }
        returnSelected();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The spinner is turned on here and turned off again in OnResponseResults, whatever the
        // response.
        refreshLayout.setRefreshing(true);
        // Request code 800001; the value returned by executeRunnableRequestData is delivered to
        // OnResponseResults, since this activity is passed as the callback.
        new RequestTask(context, 800001, StorageGoodsSearchActivity.this) {

            @Override
            public Object executeRunnableRequestData() {
                // Page number and size are sent as strings; the keyword is the one stored by the
                // last search action, not the field's live text.
                if (mode == 1) {
                    return dataManager.searchStockItemsDetailed(context, "" + pageIndex, "" + pageSize, "", "", true, keyword);
                } else if (mode == 2) {
                    if (subMode == 1) {
                        return new ArrayList();
                    } else if (subMode == 2) {
                        return new ArrayList();
                    } else {
                        return new ArrayList();
                    }
                } else if (mode == 3) {
                    return dataManager.listStockItems(context, "" + pageIndex, "" + pageSize, "", keyword);
                } else if (mode == 4 || mode == 5) {
                    if (subMode == 1) {
                        return dataManager.listAllStockItems(context, keyword, "" + pageIndex, "" + pageSize, "");
                    } else if (subMode == 2) {
                        return dataManager.searchPurchaseItems(context, keyword, "" + pageIndex, "" + pageSize, orderNo);
                    } else {
                        return new ArrayList();
                    }
                } else {
                    return new ArrayList();
                }
            }
        };
    }

    /**
     * 返回选中结果
     */
    private void returnSelected() {
        // The selected beans travel as a list under extra key_1 with RESULT_OK before the screen
        // closes.
        Intent intent = new Intent();
        intent.putExtra("key_1", getSelectedBeans());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Net count of add and subtract clicks shown on the confirm button; it can differ from
     * selectedItems.size(), which counts distinct items.
     */
    private int selectedCount = 0;

    /**
     * 更新选中的列表项
     * 
     * @param bean 列表项
     * @param increase 数量是否增长
     */
    private void updateSelection(StorageBean bean, boolean increase) {
        // Beans without a stock item identity cannot be keyed, so they are ignored before any
        // count changes.
        if (null == selectedItems || null == bean) {
            return;
        }
        if (TextUtils.isEmpty(bean.getStockitemidentity())) {
            return;
        }
        // Each click moves selectedCount, enternum and intOutnum together by one.
        selectedCount += (increase ? 1 : -1);
        // Example: a bean at enternum 0 gets add, goes to 1 and is stored; a second add makes 2;
        // two subtracts bring it back to 0, which removes it from the map.
        if (!selectedItems.containsKey(bean.getStockitemidentity()) && increase) {
            bean.setEnternum(bean.getEnternum() + 1);
            bean.setIntOutnum(bean.getIntOutnum() + 1);
            selectedItems.put(bean.getStockitemidentity(), bean);
        } else {
            if (!increase) {
                bean.setEnternum(bean.getEnternum() - 1);
                bean.setIntOutnum(bean.getIntOutnum() - 1);
                if (bean.getEnternum() <= 0) {
                    selectedItems.remove(bean.getStockitemidentity());
                }
            } else {
                bean.setEnternum(bean.getEnternum() + 1);
                bean.setIntOutnum(bean.getIntOutnum() + 1);
            }
            // Re-puts the bean so the map holds this instance with its updated counts.
            if (bean.getEnternum() > 0) {
                selectedItems.put(bean.getStockitemidentity(), bean);
            }
        }
        confirmButton.setText(getString(R.string.text_confim_selection, selectedCount));
        // The button is hidden once no item remains selected.
        confirmButton.setVisibility(selectedItems.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Must follow parseIntent, since it reads mode, autoLoad and selectedItems, which are only set
     * there.
     */
    private void initView() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.publiclv);
        emptyView = findViewById(R.id.storage_goodssearch_norecord);
        confirmButton = (Button) this.findViewById(R.id.storage_sgoodssearch_confirm_new_button);
        // Modes 4 and 5 confirm with this button; mode 5 also returns its selection through the
        // back key.
        if (mode == 4 || mode == 5) {
            confirmButton.setText(getString(R.string.text_confim_selection, selectedItems.size()));
            confirmButton.setOnClickListener(v -> onConfirmClick(v));
        }
        searchInput2 = (EditText) this.findViewById(R.id.storage_goodssearch_searchinput2_edittext);
        if (mode == 1) {
            searchInput2.setHint("请输入物品编号/名称/拼音首字母");
        } else if (mode == 2) {
            searchInput2.setHint("请输入单号");
        } else {
            searchInput2.setHint("请输入物品编号/名称/拼音首字母/条形码");

        }

        refreshLayout = (RefreshLayout3) findViewById(R.id.storage_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_red, R.color.theme_red, R.color.theme_red, R.color.theme_red);
        // footerView has to exist before initAdapter, which adds it to the adapter.
        footerView = new SwipeFooterView(context);
        // Pull-to-refresh is disabled; only load-more from the footer reaches onLoad.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setFooterView(footerView);

        initListeners();
        initAdapter();

        // The first load replaces the list rather than appending to it.
        appending = false;
        if (autoLoad) {
            loadData();
        }
    }

    private void parseIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        // The click counter starts at zero each time an intent is parsed.
        selectedCount = 0;
        this.mode = intent.getIntExtra("key_1", -1);
        orderNo = intent.getStringExtra("key_2");
        autoLoad = intent.getBooleanExtra("key_3", false);
        subMode = intent.getIntExtra("key_4", -1);
        extraText = intent.getStringExtra("key_5");
        // Missing string extras become empty strings, so later requests never receive null for
        // orderNo.
        if (null == extraText) {
            extraText = "";
        }
        if (null == orderNo) {
            orderNo = "";
        }

        // The map is only created when absent, so an existing selection survives a repeated parse.
        if (null == selectedItems) {
            selectedItems = new HashMap<>(1);
        }
        this.dataManager = new StorageApi(context);
    }

    /**
     * Order follows HashMap iteration, not the order in which items were selected.
     */
    private ArrayList<StorageBean> getSelectedBeans() {
        ArrayList<StorageBean> result = new ArrayList<StorageBean>(1);
        for (Map.Entry<String, StorageBean> entry : selectedItems.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    private ImageView clearButton;
    private EditText searchField;

    private void initListeners() {
        // searchField and searchInput2 come from the same view id, so the hint set in initView
        // shows in the field these listeners watch.
        searchField = (EditText) findViewById(R.id.storage_goodssearch_searchinput2_edittext);
        clearButton = (ImageView) findViewById(R.id.storage_goodssearch_search_clear);
        findViewById(R.id.searchback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes directly rather than through onBackPressed, so no selection is returned
                // here.
                CommonUtils.hideKeyboard(searchField);
                finish();
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Paging resets only when a new search runs, and keyword changes only when the
                // search action fires.
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing resets paging and reloads; keyword keeps its last searched value
                // because only the search action updates it.
                pageIndex = 1;
                searchField.setText("");
                appending = false;
                loadData();
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A repeat within the helper's short window is ignored and the action is not
                // consumed.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return false;
                }
                CommonUtils.hideKeyboard(searchField);
                pageIndex = 1;
                keyword = searchField.getText().toString();
                // A non-empty keyword always reloads from page 1 and consumes the action; an empty
                // one reloads only when autoLoad is set, otherwise it shows a toast.
                if (!TextUtils.isEmpty(keyword)) {
                    appending = false;
                    loadData();
                    return true;
                } else {
                    if (autoLoad) {
                        appending = false;
                        loadData();
                    } else {
                        ToastUtils.showWithDuration(context, getString(R.string.pls_input_keyword), Toast.LENGTH_LONG);
                    }
                }

                // Returning false leaves the action to the system's default handling.
                return false;
            }
        });
    }

    @Override
    public void OnResponseResults(int resCode, Object response) {
        refreshLayout.setRefreshing(false);
        // A null response stops the spinner and leaves the list as it is; a failed load-more steps
        // the page index back, so the next load asks for the same page again.
        if (null == response) {
            if (appending && pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        // A fresh search clears both lists; only the one matching the mode was created by
        // initAdapter.
        if (!appending) {
            if (null != orders) {
                orders.clear();
            }
            if (null != beans) {
                beans.clear();
            }
        }

        if (this.mode == 2) {
            // The response is cast to the element type of the mode, so each mode's request must
            // return a list of that type.
            ArrayList<StorageOrder> resultBeans = ((ArrayList<StorageOrder>) response);
            if (resultBeans.size() > 0) {
                this.orders.addAll(resultBeans);
            }
            // Example: on page 2 with size 20 the threshold is 40; 35 rows mean the last page came
            // back short, so load-more stops, while 40 rows keep it on.
            if (this.orders.size() < pageIndex * pageSize) {
                this.refreshLayout.resetFooter();
            } else {
                this.refreshLayout.updateHasMore(true);
            }
            if (null != emptyView) {
                emptyView.setVisibility(this.orders.size() > 0 ? View.GONE : View.VISIBLE);
            }

        } else {
            // The selection map is emptied when a new search replaces the list, not for appended pages.
            if (!appending) {
                selectedItems.clear();
                selectedCount = 0;
                // The button text drops back to zero here, and its visibility is set at the end of
                // this method.
                confirmButton.setText(getString(R.string.text_confim_selection, selectedCount));
            }
            ArrayList<StorageBean> resultBeans = ((ArrayList<StorageBean>) response);
            if (resultBeans.size() > 0) {
                this.beans.addAll(resultBeans);
            }
            if (this.beans.size() < pageIndex * pageSize) {
                this.refreshLayout.resetFooter();
            } else {
                this.refreshLayout.updateHasMore(true);
            }
            if (null != emptyView) {
                emptyView.setVisibility(this.beans.size() > 0 ? View.GONE : View.VISIBLE);
            }

        }
        adapter.notifyDataSetChanged();
        // Posted so the check runs after the list has laid out the new rows.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                // check if all item fit in one screen
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm != null) {
                    int lastItemPosition = lm.findLastVisibleItemPosition();
                    // Equal only when every row from the first fits on screen. For example, 5 rows
                    // plus the footer give 6 items with the last visible at 5, so load-more is
                    // switched off.
                    if (lastItemPosition == lm.getItemCount() - 1) {
                        refreshLayout.resetFooter();
                    }
                }
            }
        });
        // The mode test comes first, so in mode 2, where beans stays null, beans.size() is never
        // evaluated; outside mode 5 the button is hidden after each response until an item is
        // added.
        confirmButton.setVisibility((mode == 5 && beans.size() > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoad() {
        // Advances the page before loading; OnResponseResults steps it back if the response is
        // null.
        pageIndex++;
        appending = true;
        loadData();
    }

    @Override
    public void onBackPressed() {
        // In mode 5 the back key finishes with RESULT_OK even when nothing is selected, since
        // returnSelected does no empty check.
        if (mode == 5) {
            returnSelected();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_goodssearch_new);
        parseIntent(getIntent());
        initView();
    }
}
