/*
 * Shows one stock order as a header and a list of goods lines, and lets the user edit, confirm,
 * revoke or delete it; mode selects inbound, outbound or one of the stock-count kinds. onCreate
 * reads the order and flags from the launching intent, builds the list and bottom bar, then loads
 * the lines through StorageApi inside RequestTask subclasses whose callbacks update items and the
 * header. Taps on header fields open picker screens, and onActivityResult writes their results
 * onto the shared order object before redrawing the header row. Bottom-bar actions are integer
 * tags on three check boxes: updateActionButtons sets them from the order status, and handleAction
 * reads them back and checks clinic privileges before asking for confirmation.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import app.res.util.ToastUtils;

import com.base.bean.ListSelectorBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.StorageOrderDetialAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 出入库单详情
 */
public class StorageOrderDetialActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
  
    private RefreshLayout3 refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter holds a header view at position 0 ahead of the goods lines, so list index i is
     * adapter position i + 1.
     */
    private StorageOrderDetialAdapter adapter;

    
    /**
     * Container of the three action boxes; it is hidden when the order status is 0 or when
     * order.showBottomOrderState(mode) returns true.
     */
    private View bottomBar;
    /**
     * Each box carries one of the TAG_ values, or -1 for no action, as its tag; onClick casts that
     * tag to int, so it must be set before the box can be clicked.
     */
    private CheckBox firstActionBox, secondActionBox, thirdActionBox;
    
    /**
     * The order shown in the header. Pickers and the load callback change it in place, and it is
     * passed whole to every repository call.
     */
    private StorageOrder order;
    
    /**
     * True when the screen was opened to modify an order. The bar then offers only cancel and
     * finish, pull-to-refresh is off and the adapter is put in its edit state.
     */
    private boolean editMode;
    
    private DialogHelper dialogHelper;
    
    /**
     * Null until a date is picked; once set, it takes priority over the order's stored time when
     * the date picker is opened again.
     */
    private Calendar calendar;
    
    private StorageApi repository;

    /**
     * Action codes stored as tags on the bottom boxes and dispatched in handleAction; -1 marks a
     * box with no action.
     */
    private final int TAG_DELETE = 1;
    private final int TAG_EDIT = 2;
    private final int TAG_CONFIRM = 3;
    private final int TAG_CANCEL = 4;
    private final int TAG_FINISH = 5;
    
    private final int TAG_REVOKE = 6;
    
    /**
     * Request codes for startActivityForResult; each one selects the branch of onActivityResult
     * that reads the returned data.
     */
    private final int REQ_PICK_DATE = 1000;
    private final int REQ_PICK_STOCK_IN_MAN = 1001;
    private final int REQ_PICK_HANDLER = 1002;
    private final int REQ_PICK_RECEIVER = 1003;
    private final int REQ_PICK_SUPPLIER = 1004;
    private final int REQ_PICK_WAREHOUSE = 1005;
    
    /**
     * REQ_EDIT_GOODS brings back one changed line for selectedIndex; REQ_EDIT_ORDER follows a
     * nested edit of this same screen and triggers a reload.
     */
    private final int REQ_EDIT_GOODS = 1006;
    private final int REQ_EDIT_ORDER = 1007;
    
    // 当前修改item的位置
    private int selectedIndex = -1;

    
    // 数据源	
    private ArrayList<StorageBean> items = new ArrayList<>(1);
    // 单据类型：1入库，2出库，3初盘，5复盘盘盈，6复盘盘亏
    private int mode = 1;

    /**
     * The audit dialog's confirm handler starts the request and then closes the dialog without
     * waiting for the result.
     */
    private void onAuditConfirm(View v) {
        auditOrder();
        dialogHelper.dismiss2();
    }

    private void onAuditCancel(View v) {
        dialogHelper.dismiss2();
    }

    /**
     * Like the audit pair, the revoke handler starts the request before the dialog is dismissed.
     */
    private void onRevokeConfirm(View v) {
        revokeOrder();
        dialogHelper.dismiss2();
    }

    private void onRevokeCancel(View v) {
        dialogHelper.dismiss2();
    }

    private void onDeleteConfirm(View v) {
        deleteOrder();
        dialogHelper.dismiss2();
    }

    private void onDeleteCancel(View v) {
        dialogHelper.dismiss2();
    }
    
    /**
     * Handles taps on the per-line delete and edit buttons and on header fields. The tag is cast
     * to int before the id is examined, so every view routed here, header fields included, must
     * carry an Integer tag.
     */
    private void onItemActionClick(View view) {
        int position = (int) view.getTag();

        switch (view.getId()) {
            case R.id.btn_delete:
            case R.id.btn_edit:
                // Rejects positions past the end of the list, for example position 3 when only
                // three lines (indices 0 to 2) remain; here the tag is a list index, not an
                // adapter position.
                if (position >= items.size()) {
                    return;
                }
                final StorageBean bean = items.get(position);

                switch (view.getId()) {
                    case R.id.btn_delete:
                        removeItem(bean, position);
                        break;
                    case R.id.btn_edit:
                        Intent intent = new Intent(context, StorageSingleGoodsDetailActivity.class);
                        // Copies the order's in or out type onto the line object held in items
                        // before it is sent to the detail screen.
                        if (mode == 1)
                            bean.setInputtype(order.getStockintype());
                        if (mode == 2)
                            bean.setOutputtype(order.getOuttype());
                        // Remembered so that the edited line returned under REQ_EDIT_GOODS
                        // replaces the right entry.
                        selectedIndex = position;
                        // 映射为商品详情页的类型
                        int type = 6;
                        // Detail page type for each mode: 1 becomes 3, 2 becomes 4, 3 becomes 5, 5
                        // becomes 6 and 6 becomes 7; any other mode, such as 4, gives -1, so the
                        // initial 6 is always overwritten.
                        if (mode == 1)
                            type = 3;
                        else if (mode == 2)
                            type = 4;
                        else if (mode == 3)
                            type = 5;
                        else if (mode == 5)
                            type = 6;
                        else if (mode == 6)
                            type = 7;
                        else
                            type = -1;
                        // Unlike the plain row tap, this launch adds key_2 = true and waits for a
                        // result under REQ_EDIT_GOODS.
                        intent.putExtra("key_1", type);
                        intent.putExtra("key_2", true);
                        intent.putExtra("key_3", bean);
                        startActivityForResult(intent, REQ_EDIT_GOODS);
                        break;
                }

                break;
            default:
                // Header fields respond only in modes 1 and 2; in other modes taps on them do
                // nothing. Mode 1 uses tv_time for the date, while mode 2 uses tv_out_time.
                if (mode == 1) {
                    switch (view.getId()) {
                        case R.id.tv_handler:
                            // 经手人
                            openEmployeePicker("选择经手人", REQ_PICK_HANDLER);
                            break;
                        case R.id.tv_time:
                            // 时间
                            showDatePicker();
                            break;
                        case R.id.tv_stockin_man:
                            // 入库人
                            openEmployeePicker("选择入库人", REQ_PICK_STOCK_IN_MAN);
                            break;
                        case R.id.tv_stock_houser:
                            // 库房
                            openSupplierOrWarehousePicker(2);
                            break;
                        case R.id.tv_supplier:
                            // 供应商
                            openSupplierOrWarehousePicker(1);
                            break;
                    }
                } else if (mode == 2) {
                    switch (view.getId()) {
                        case R.id.tv_handler:
                            // 经手人
                            openEmployeePicker("选择经手人", REQ_PICK_HANDLER);
                            break;
                        case R.id.tv_receiver:
                            // 领用人
                            openEmployeePicker("选择领用人", REQ_PICK_RECEIVER);
                            break;
                        case R.id.tv_out_time:
                            // 时间
                            showDatePicker();
                            break;
                        case R.id.tv_out_supplier:
                            openSupplierOrWarehousePicker(1);
                            break;
                        // Mode 2 reuses REQ_PICK_STOCK_IN_MAN; onActivityResult then writes the
                        // chosen name to the stock-out person instead.
                        case R.id.tv_stockin_man:
                            // 出库人
                            openEmployeePicker("选择出库人", REQ_PICK_STOCK_IN_MAN);
                            break;
                    }
                }
                break;
        }
    }
    
    /**
     * Read-only view of one line. It uses the same mode-to-type mapping as the edit button but
     * starts with startActivity, so no result is read back.
     */
    private void onItemClick(View view) {
        int position = (int) view.getTag();
        if (position >= items.size()) {
            return;
        }
        final StorageBean bean = items.get(position);
        if (mode == 1)
            bean.setInputtype(order.getStockintype());
        if (mode == 2)
            bean.setOutputtype(order.getOuttype());
        Intent intent = new Intent(context, StorageSingleGoodsDetailActivity.class);
        // 映射为商品详情页的类型
        int type = 6;
        if (mode == 1)
            type = 3;
        else if (mode == 2)
            type = 4;
        else if (mode == 3)
            type = 5;
        else if (mode == 5)
            type = 6;
        else if (mode == 6)
            type = 7;
        else
            type = -1;
        intent.putExtra("key_1", type);
        intent.putExtra("key_3", bean);
        startActivity(intent);
    }
    
    
    

    /**
     * Callback of saveOrder; result must be a Boolean. On success it returns a non-null Intent,
     * because onActivityResult ignores results whose data is null, so the parent screen's
     * REQ_EDIT_ORDER reload depends on it.
     */
    private void onSaveDone(int t, Object result) {
        boolean b = (boolean) result;
        ToastUtils.show(context, b ? "修改成功" : "修改失败");
        if (b) {

            Intent intent = new Intent();

            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * Initial time for the date screen: the last picked date if there is one, otherwise the
     * order's time for this mode, otherwise 0.
     */
    private void showDatePicker() {
        long _time = 0;
        if (calendar != null) {
            _time = calendar.getTimeInMillis();
        } else if (order != null) {
            _time = order.getTime(mode);
        }
        Intent intent = new Intent();
        intent.setClass(context, H8_DateActivity.class);
        intent.putExtra("key_1", _time);
        intent.putExtra("key_2", "");
        intent.putExtra("key_3", true);
        intent.putExtra("key_4", 1);
        startActivityForResult(intent, REQ_PICK_DATE);
    }
    
    private void openSupplierOrWarehousePicker(int type) {
        Intent intent = new Intent(context, ListSelctorActivity.class);
        intent.putExtra("key_1", type);
        // Passes the current supplier name for type 1 or warehouse name for type 2, or an empty
        // string when there is no order.
        intent.putExtra("key_2", order == null ? "" : (type == 1 ? order.getStsuppier() : order.getStockname()));
        intent.putExtra("tittle", type == 1 ? "选择供应商" : "选择仓库");
        startActivityForResult(intent, type == 1 ? REQ_PICK_SUPPLIER : REQ_PICK_WAREHOUSE);
    }
    
    /**
     * All employee pickers share the same extras and differ only in title and request code;
     * onActivityResult uses the code to choose which order field receives the chosen name.
     */
    private void openEmployeePicker(String title, int req) {
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("select", true);
        intent.putExtra("rt_type", 800);
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, req);
    }
    
    private void showConfirmDialog(String message, View.OnClickListener clickListener1,
            View.OnClickListener clickListener2) {
        // Closes any dialog already showing, so only one confirmation is open at a time.
        if (dialogHelper.isShowing()) {
            dialogHelper.dismiss2();
        }
        dialogHelper.showConfirm("提示", message, "确定", "取消", clickListener1, clickListener2);
    }

    /**
     * Count modes 3, 5 and 6 can't edit lines; modes 1, 2 and any other value can.
     */
    private boolean canEditItems() {
        return mode != 3 && mode != 5 && mode != 6;
    }
    /**
     * Rebuilds the bottom bar from the order status: status 1 offers the main actions, status 2
     * offers revoke, and any other status sets every tag to -1.
     */
    private void updateActionButtons() {
        int status = order.getStockStatus();
        bottomBar.setVisibility(
                status != 0 && !order.showBottomOrderState(mode) 
                ? View.VISIBLE : View.GONE);
        
        // Visibility here follows the status alone; the branches below then override it for edit
        // mode and for modes 5 and 6.
        secondActionBox.setVisibility(status == 1 && canEditItems() ? View.VISIBLE : View.GONE);
        thirdActionBox.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        
        firstActionBox.setTextColor(order.getStateTextColor(context));
        secondActionBox.setTextColor(order.getStateTextColor(context));
        firstActionBox.setBackground (order.getStateBackgrundColor(context));
        secondActionBox.setBackground(order.getStateBackgrundColor(context));
        
        if (editMode) {
            secondActionBox.setVisibility(View.GONE);
            thirdActionBox.setVisibility(View.VISIBLE);

            firstActionBox.setText("取消");
            firstActionBox.setTag(TAG_CANCEL);
            
            thirdActionBox.setText("完成");
            thirdActionBox.setTag(TAG_FINISH);
        } else if(mode == 5||mode == 6  ){
        	if (status == 1) {
            	
            	firstActionBox.setVisibility(View.GONE);
            	secondActionBox.setVisibility(View.GONE);
            	thirdActionBox.setVisibility(View.VISIBLE);
            	thirdActionBox.setText("确认");
	            thirdActionBox.setTag(TAG_CONFIRM);
	            
            } else if (status == 2) {
	            firstActionBox.setText("撤销");
	            firstActionBox.setTag(TAG_REVOKE);
	            // -1 matches no action in handleAction, so clicks on these boxes do nothing.
	            secondActionBox.setTag(-1);
	            thirdActionBox.setTag(-1);
            } else {
            	firstActionBox.setTag(-1);
            	secondActionBox.setTag(-1);
	            thirdActionBox.setTag(-1);
            }
        }else {
            if (status == 1) {
            	firstActionBox.setText("删除");
            	secondActionBox.setText("修改");
            	thirdActionBox.setText("确认");
            	firstActionBox.setTag(TAG_DELETE);
            	secondActionBox.setTag(TAG_EDIT);
            	thirdActionBox.setTag(TAG_CONFIRM);
            }  else if (status == 2) {
	            firstActionBox.setText("撤销");
	            firstActionBox.setTag(TAG_REVOKE);
	            secondActionBox.setTag(-1);
	            thirdActionBox.setTag(-1);
            } else {
            	firstActionBox.setTag(-1);
            	secondActionBox.setTag(-1);
	            thirdActionBox.setTag(-1);
            }
        }
        
        // Redraws the header row at adapter position 0 after the bar changes.
        adapter.notifyItemChanged(0);
    }
    
    
    private void removeItem(StorageBean bean, int position) {
        // Removes by object, then notifies position + 1 because the header takes adapter position
        // 0: list index 2 is adapter row 3. No request is made here; the shortened list is what
        // saveOrder later sends.
        items.remove(bean);
        adapter.notifyItemRemoved(position + 1); // 需要 + HeadView
    }


    /**
     * Extras: key_1 is the mode (default 1), key_2 the edit flag and key_3 a serialized order.
     * key_4 and key_5 are an order number and identity, used only when no order is passed and only
     * in modes 1 and 2.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        mode = intent.getIntExtra("key_1", 1);
        editMode = intent.getBooleanExtra("key_2", false);
        order = (StorageOrder) intent.getSerializableExtra("key_3");
        String key_1 = intent.getStringExtra("key_4");
        String key_2 = intent.getStringExtra("key_5");
        // Only the number gets an empty default; a missing identity stays null, which makes
        // loadItems skip its request in modes 1 and 2.
        if (key_1 == null) {
            key_1 = "";
        }
        if (order == null) {
            order = new StorageOrder();

            if (mode == 1) {
                order.setStockinno(key_1);
                order.setStockinidentity(key_2);
            } else if (mode == 2){
                order.setStockoutno(key_1);
                order.setStockoutidentity(key_2);
            }
        }
        // This is the only place repository is set, so this method must run before loadItems or
        // any action request.
        repository = new StorageApi(context);
    }
    
    
    private void loadItems() {
        // Modes 1 and 2 need the order identity to query lines. Without it no request is made, and
        // the refresh spinner is not switched off here.
        if ((mode == 1 && TextUtils.isEmpty(order.getStockinidentity())) 
                || (mode == 2 && TextUtils.isEmpty(order.getStockoutidentity()))) {
            return;
        }


        new RequestTask(context, 0, (type, result) -> {
            onItemsLoaded(type, result);
        }) {

            @Override
            public Object executeRunnableRequestData() {
                // Every mode other than 1 and 2 uses the count-order query; modes 1 and 2 use the
                // plain order query.
                if (mode != 1 && mode != 2){
                    return repository.loadOrderDetailsWithPan(context, mode, order);
                } else {
                    return repository.loadOrderDetails(context, mode, order);
                }
            }
        };
    }

    /**
     * Title by mode and edit flag; an unlisted mode such as 4 gives an empty title.
     */
    private String getPageTitle() {
        String ttl = "";
        switch (mode) {
            case 1:
                ttl = editMode ? "入库单修改" : "入库单详情";
                break;
            case 2:
                ttl = editMode ? "出库单修改" : "出库单详情";
                break;
            case 3:
                ttl = editMode ? "初盘单修改" : "初盘单详情";
                break;
            case 5:
                ttl = editMode ? "复盘盘盈单修改" : "复盘盘盈单详情";
                break;
            case 6:
                ttl = editMode ? "复盘盘亏单修改" : "复盘盘亏单详情";
                break;
        }
        return ttl;
    }
    
    private void initViews() {
        initTitleBar();
        dialogHelper = new DialogHelper(context);

        titleBar.titleView.setText(getPageTitle());
        refreshLayout = findViewById(R.id.refsh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        bottomBar = findViewById(R.id.ll_bottom_btns);
        firstActionBox = findViewById(R.id.cb1);
        secondActionBox = findViewById(R.id.cb2);
        thirdActionBox = findViewById(R.id.cb3);
        firstActionBox.setOnClickListener(this);
        // The second box is wired only for editable modes, so in count modes it never reaches
        // handleAction even if it is shown.
        if (canEditItems()) {
            secondActionBox.setOnClickListener(this);
        }
        thirdActionBox.setOnClickListener(this);

        // footer
        SwipeFooterView footerView = new SwipeFooterView(context);
        
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setColorSchemeResources(R.color._2abdbf, R.color._2abdbf, R.color._2abdbf, R.color._2abdbf);

        adapter = new StorageOrderDetialAdapter(context, items);
        adapter.removeUpdateAnimation(recyclerView.getItemAnimator());
        
        // 盘点类单据在适配器中使用单独的类型
        int ttype = mode;
        // Modes 3, 5 and 6 become adapter types 8, 9 and 10; modes 1 and 2 pass through unchanged.
        switch (mode) {
            case 3:
                ttype = 8;
                break;
            case 5:
                ttype = 9;
                break;
            case 6:
                ttype = 10;
                break;
        }
        adapter.setType(ttype);
        
        adapter.setOrderType(order.getOrderType());
        adapter.setHeaderData(order);
        // Pull-to-refresh is off while editing, because a reload clears items and would discard
        // line edits not yet saved.
        refreshLayout.setEnabled(!editMode);
        adapter.isEdite(editMode);
        
        
        View headerView = LayoutInflater.from(context).inflate(R.layout.s_order_detial_header, null, false);
        adapter.addHeader(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        
        // The header is shown even when items is empty, so the order fields stay visible before
        // any lines load.
        adapter.showHeaderAnyway(true);

        adapter.setViewCLickListener((view) -> onItemActionClick(view));
        adapter.setItemCLickListener((view) -> onItemClick(view));
    }
    
    /**
     * The revoke, audit and delete callbacks close the screen only on a true result; on false the
     * screen stays as it was and no message is shown.
     */
    private void onRevokeDone(int type, Object result) {
        boolean b = (boolean) result;
        if (b) {
            finish();
        } 
    }
    
    private void onAuditDone(int type, Object result) {
        boolean b = (boolean) result;
        if (b) {
            finish();
        } 
    }
    
    private void onDeleteDone(int type, Object result) {
        boolean b = (boolean) result;
        if (b) {
            finish();
        } 
    }
    
    /**
     * 刷新界面
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Load callback. A null result leaves the current lines untouched; otherwise the list is
     * replaced and, in modes 1 and 2, the header total is recomputed.
     */
    private void onItemsLoaded(int type, Object result) {
        if (result != null) {
            items.clear();
            updateActionButtons();
            @SuppressWarnings("unchecked")
            ArrayList<StorageBean> list = (ArrayList<StorageBean>) result;
            if (list.size() > 0) {
                // Mode 1 adds the in-quantities and every other mode adds the out-quantities; for
                // example, lines of 2, 3 and 5 give "10", which is written to the order only in
                // modes 1 and 2.
                int sumNum = 0;
                for (StorageBean bean : list) {
                    sumNum += (mode == 1 ? bean.getStockIntnum() : bean.getIntOutnum());
                }
                items.addAll(list);
                if (mode == 1) {
                    order.setStockinnum("" + sumNum);
                } else if (mode == 2){
                    order.setStockoutnum("" + sumNum);
                }    
                adapter.setHeaderData(order);
            }
            
            // The adapter is told at once that items was replaced; a second full redraw follows
            // one second later.
            refreshAdapter();
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAdapter();
                }
            }, 1000);
        }

        // Stops the refresh spinner whether or not a result arrived.
        refreshLayout.setRefreshing(false);
        
    }

    /**
     * Sends the edited order with its current lines: mode 1 saves a stock-in order, and every
     * other mode submits a stock-out order.
     */
    public void saveOrder() {
        new RequestTask(context, 0, (type, result) -> {
            onSaveDone(type, result);
        }) {

            @Override
            public Object executeRunnableRequestData() {
                if (mode == 1) {
                    return repository.saveStockIn(context, order, items);
                } else {
                    return repository.submitStockOut(context, order, items);
                }
            }
        };
    }
    
    /**
     * Started from the revoke dialog. It picks the repository call by mode, and any mode other
     * than 1, 2, 3 and 6 takes the mode 5 call.
     */
    public void revokeOrder() {
        new RequestTask(context, 0, (type, result) -> {
            onRevokeDone(type, result);
        }) {

            @Override
            public Object executeRunnableRequestData() {
                if (mode == 1) {
                    return repository.auditStockIn(context, order);
                } else if (mode == 2){
                    return repository.auditStockOut(context, order);
                } else if (mode == 3){
                    return repository.auditPanOrder(context, order);
                } else if (mode == 6){
                    return repository.auditPanStockOut(context, order);
                }else {  //5
                    return repository.auditPanStockIn(context, order);
                }
            }
        };
    }
    
    /**
     * Started from the audit dialog. Mode 1 also sends the lines and the flag "0", mode 2 sends
     * only the order, and other modes send the mode, order and lines.
     */
    public void auditOrder() {
        new RequestTask(context, 0, (type, result) -> {
            onAuditDone(type, result);
        }) {

            @Override
            public Object executeRunnableRequestData() {
                if (mode == 1) {
                    return repository.revokeStockIn(context, order, items, "0");
                } else if (mode == 2){
                    return repository.revokeStockOut(context, order);
                } else {
                    return repository.revokePanOrder(context, mode, order, items);
                } 
            }
        };
    }
    
    /**
     * Every mode other than 1 and 2 deletes through the count-order call.
     */
    public void deleteOrder() {
        new RequestTask(context, 0, (type, result) -> {
            onDeleteDone(type, result);
        }) {

            @Override
            public Object executeRunnableRequestData() {
                if (mode == 1) {
                    return repository.deleteStockIn(context, order);
                } else if (mode == 2){
                    return repository.deleteStockOut(context, order);
                } else {
                    return repository.deletePanOrder(context, order);
                } 
            }
        };
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read whenever data is present, whatever the resultCode; a picker that
        // returns no Intent changes nothing.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case REQ_PICK_DATE:
                long mill = data.getLongExtra("key_1", 0);
                // Kept in the field so that showDatePicker opens on this date next time.
                calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTimeInMillis(mill);
                
                // Only the day is kept, as a year-month-day string, in the in or out date
                // depending on mode; other modes keep the calendar but set no order date.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateStr = formatter.format(calendar.getTime());
                if (mode == 1) {
                    order.setStockindate(dateStr);
                } else if (mode == 2){
                    order.setStockoutdate(dateStr);
                }
                
                break;
            case REQ_PICK_STOCK_IN_MAN:
            case REQ_PICK_HANDLER:
            case REQ_PICK_RECEIVER:
                // A missing doctor extra leaves the order unchanged.
                DoctorInfo doc = (DoctorInfo) data.getSerializableExtra("doctor");
                if (doc != null) {
                    if (requestCode == REQ_PICK_STOCK_IN_MAN) {
                        if (mode == 1) {
                            order.setStockinman(doc.getDoctorname());
                        } else {
                            order.setStockoutman(doc.getDoctorname());
                        }
                    } else if (requestCode == REQ_PICK_HANDLER) {
                        order.setStbackman(doc.getDoctorname());
                    } else if (requestCode == REQ_PICK_RECEIVER) {
                         order.setEmployerman(doc.getDoctorname());
                     }
                }
                break;
            case REQ_EDIT_GOODS:
                StorageBean goods = (StorageBean) data.getSerializableExtra("key_1"); 
                // Replaces a line only when an edit is pending and its index still exists; because
                // of the header, list index i is adapter row i + 1.
                if (goods != null && selectedIndex != -1 && selectedIndex < items.size()) {
                    items.set(selectedIndex, goods);
                    adapter.notifyItemChanged(selectedIndex + 1); // 需要 + HeadView
                }
                // Returns early, so the header redraw at the end is skipped, since a goods edit
                // changes no header field.
                return;
            case REQ_EDIT_ORDER:
                // A nested edit of this screen finished with data, so the lines are fetched again.
                loadItems();
                break;
        }
        
        // Supplier and warehouse results are handled after the switch, and only the first selected
        // entry is used.
        if (requestCode == REQ_PICK_SUPPLIER || requestCode == REQ_PICK_WAREHOUSE) {
            @SuppressWarnings("unchecked")
            ArrayList<ListSelectorBean> list = (ArrayList<ListSelectorBean>) data.getSerializableExtra("key_1");
            if (list != null && list.size() > 0) {
                ListSelectorBean bean = list.get(0);
                if (requestCode == REQ_PICK_SUPPLIER) {
                    order.setStsuppier(bean.getTitle());
                } else if (requestCode == REQ_PICK_WAREHOUSE) {
                    // Warehouse entries carry a MyStore; its name and id are both copied onto the
                    // order.
                    MyStore ware = (MyStore) bean.getItem();
                    order.setStockname(ware.getStorename());
                    order.setStockroomid(ware.getStoreid());
                }
            }
        }
        // Redraws the header so a picked date, name, supplier or warehouse shows at once.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onClick(View view) {
         // The tag holds the TAG_ action code set by updateActionButtons, not a list position.
         int position = (int) view.getTag();
         handleAction(view.getId(), position);
       
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the extras set mode, order and repository before the views read them,
        // updateActionButtons needs the adapter from initViews, and the first load runs last.
        setContentView(R.layout.activity_storage_inbound);
    
        readIntentExtras(getIntent());
    
        initViews();
        updateActionButtons();
        onRefresh();// 至少刷新一次
    }
    
    @Override
    protected void onDestroy() {

        // Closes any open dialog and releases the list and the order.
        if (dialogHelper != null) {
            dialogHelper.dismiss2();
            dialogHelper = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }
        order = null;

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadItems();
    }
    
    
    
    
    /**
     * pos is the box's tag, an action code, not a row position. In the privilege checks, && binds
     * tighter than ||, so each mode test pairs only with its own privilege check.
     */
    public void handleAction(int vid, int pos) {
        int tag = pos;
        switch (vid) {
            case R.id.cb1:
            case R.id.cb2:
            case R.id.cb3:
                if (TAG_CANCEL == tag) {
                    finish();
                } else if (TAG_FINISH == tag) {
                    // 保存修改
                    saveOrder();
                } else if (TAG_DELETE == tag) {
                    // Delete needs stock right 1 in modes 1 and 2 and count right 2 in mode 3;
                    // other modes have no check here.
                    if ((mode==1||mode==2)&&!CurrentClinicPrivileges.hasStockPermission(mode, 1)||(mode==3&&!CurrentClinicPrivileges.hasPanPermission(2))) {
                        ToastUtils.show(context, "你没有删除权限");
                        return;
                    }
                    showConfirmDialog("您确定要删除这条信息吗?", (view) -> {
                        onDeleteConfirm(view);
                    }, (view) -> {
                        onDeleteCancel(view);
                    });
                } else if (TAG_CONFIRM == tag) {
                    // Confirm needs stock right 3 in modes 1 and 2, count right 1 in mode 3, and
                    // separate privileges for modes 5 and 6.
                    if ((mode==1||mode==2)&&!CurrentClinicPrivileges.hasStockPermission(mode, 3)||(mode==3&&!CurrentClinicPrivileges.hasPanPermission(1))||mode==5&&!CurrentClinicPrivileges.hasPrivilege11924()||mode==6&&!CurrentClinicPrivileges.hasPrivilege11922()) {
                        ToastUtils.show(context, "你没有审核权限");
                        return;
                    }
                    
                    showConfirmDialog("确定通过审核吗？", (view) -> {
                        onAuditConfirm(view);
                    }, (view) -> {
                        onAuditCancel(view);
                    });
                } else if (TAG_EDIT == tag) {
                    // 盘点类单据不支持修改
                    if (mode == 3 || mode == 5 || mode == 6) {
                        return;
                    }
                    // Modify needs stock right 2 in modes 1 and 2.
                    if ((mode==1||mode==2)&&!CurrentClinicPrivileges.hasStockPermission(mode, 2)) {
                        ToastUtils.show(context, "你没有修改权限");
                        return;
                    }
                    
                    // Opens a second instance of this screen in edit mode on the same order; when
                    // that instance saves, its result triggers a reload here through
                    // REQ_EDIT_ORDER.
                    Intent intent = new Intent(context, StorageOrderDetialActivity.class);

                    intent.putExtra("key_1", mode);
                    intent.putExtra("key_2", true);
                    intent.putExtra("key_3", order);

                    startActivityForResult(intent, REQ_EDIT_ORDER);
                } else if (TAG_REVOKE == tag) {
                	// Modes 5 and 6 have no revoke right of their own and are checked against their
                	// recheck rights, as when confirming; the dialog text then names no order type.
                	if ((mode==1||mode==2)&&!CurrentClinicPrivileges.hasStockPermission(mode, 4)||((mode==3)&&!CurrentClinicPrivileges.hasPanPermission(3))||mode==5&&!CurrentClinicPrivileges.hasPrivilege11924()||mode==6&&!CurrentClinicPrivileges.hasPrivilege11922()) 
                	{
                		ToastUtils.show(context, "你没有撤销权限");
                		return;
                	}
                    showConfirmDialog("确定撤销" + (mode == 1 ? "入库单" : mode == 2 ? "出库单" : mode == 3 ? "初盘单" : "") + "吗？", (view) -> {
                        onRevokeConfirm(view);
                    }, (view) -> {
                        onRevokeCancel(view);
                    });
                } 
                break;
        }
    }
}
