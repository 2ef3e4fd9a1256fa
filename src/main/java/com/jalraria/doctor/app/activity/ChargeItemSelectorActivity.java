/*
 * Shows the charge item names passed in the "selections" extra as a list and returns the one the
 * user picks. onCreate reads the extra, then initView wraps each name in a ChargeItem, binds the
 * list, and wires the title bar. The title bar's "完成" action sends the adapter's selected item
 * back as the result and closes the screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.ChargeSelectorAdapter;
import com.jalraria.doctor.app.bean.ChargeItem;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义收费项列表
 */
public class ChargeItemSelectorActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ChargeSelectorAdapter adapter;
    private ArrayList<String> selections;
    private List<ChargeItem> chargeItems;
    private View emptyView;

    private void initView() {
        initTitleBar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        // One ChargeItem is built per name, in the same order, so an adapter position indexes both
        // chargeItems and selections.
        int selectCount = selections.size();
        chargeItems = new ArrayList<>();
        for (int i = 0; i < selectCount; i++) {
            chargeItems.add(new ChargeItem(selections.get(i)));
        }

        adapter = new ChargeSelectorAdapter(context, chargeItems);
        // The empty view shows only when no names were passed; for example, a missing extra yields
        // an empty list and a visible empty view.
        emptyView.setVisibility(selections.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        titleBar.titleView.setText("自定义项选择");
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightAction("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_item_selector);

        // This must run before initView, which reads selections.
        loadSelections(getIntent());

        initView();
    }

    /**
     * 获取启动参数
     */
    private void loadSelections(Intent extras) {
        if (extras == null) return;

        selections = (ArrayList<String>) extras.getSerializableExtra("selections");
        if (selections == null) {
            selections = new ArrayList<>(1);
        }
    }

    private ChargeItem getSelectedItem() {
        // The adapter reports -1 when nothing is selected; that case and an adapter that is not
        // built yet both give null.
        if (adapter == null || adapter.getSelected() == -1) {
            return null;
        }

        int position = adapter.getSelected();
        return chargeItems.get(position);
    }

    private void confirmSelection() {
        Intent data = new Intent();
        ChargeItem selectedItem = getSelectedItem();
        if (selectedItem != null) {
            data.putExtra("text", selectedItem);
        }

        // The result is RESULT_OK even with no selection, in which case the caller gets an Intent
        // without the "text" extra.
        setResult(RESULT_OK, data);

        finish();
    }

}
