/*
 * Edits a list of custom charge fields passed in by the caller and returns them updated. onCreate
 * runs setupViews first and only then loadCustomInfos, which wraps each incoming
 * ChargeDetail.Customizeinfo in a ChargeItem; this order ensures emptyView exists when its
 * visibility is set. Choosing a row opens ChargeItemSelectorActivity with request 142, and the
 * result is written into the adapter's selected item. The title bar's finish button copies row
 * contents back into the original Customizeinfo objects and returns that list.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.ChargeItemAdapter;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.ChargeItem;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChargeAutoDefindActivity extends BaseActivity {
    private ChargeItemAdapter adapter;
    private List<ChargeItem> chargeItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    private ArrayList<ChargeDetail.Customizeinfo> customizeinfos;


    /**
     * 加载自定义项。
     */
    private void loadCustomInfos(Intent intent) {
        // A missing intent or a missing "customizeinfos" extra leaves chargeItems empty and
        // emptyView in its layout state.
        if (intent == null) return;
        customizeinfos = (ArrayList<ChargeDetail.Customizeinfo>) intent.getSerializableExtra("customizeinfos");
        if (customizeinfos == null) return;

        int count = customizeinfos.size();
        for (int i = 0; i < count; i++) {
            ChargeDetail.Customizeinfo customizeinfo = customizeinfos.get(i);
            ChargeItem item = new ChargeItem(customizeinfo);
            chargeItems.add(item);
        }
        // emptyView is hidden as soon as at least one field has been loaded.
        if (emptyView != null) emptyView.setVisibility(chargeItems.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.tv_empty);

        adapter = new ChargeItemAdapter(context, chargeItems);
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context,CusLinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);

        initTitleBar();
        titleBar.titleView.setText("收费自定义项");
        titleBar.setRightButton("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing passed in, the screen closes without calling setResult, so the
                // caller receives the default RESULT_CANCELED.
                if (customizeinfos == null || customizeinfos.size() == 0){
                    finish();
                    return;
                }

                int size = chargeItems.size();
                int len = customizeinfos.size();
                // Each incoming field takes its values from the first row with the same title and
                // the same type. For example, a field with colname "remark" and type 1 copies from
                // the row titled "remark" of type 1. A field with no matching row keeps its old
                // values.
                for (int i=0;i<len;i++){
                    ChargeDetail.Customizeinfo customizeinfo = customizeinfos.get(i);
                    int n=0;
                    while(n<size){
                        ChargeItem item = chargeItems.get(n);
                        if(customizeinfo.getColname().equals(item.getTittle()) && customizeinfo.getFildtype() == item.getItemType()){
                            customizeinfo.setItemname(item.getSubtittle());
                            customizeinfo.setColname(item.getTittle());
                            customizeinfo.setFildtype(item.getItemType());
                            customizeinfo.setValue(item.getContent());
                            break;
                        }
                        n++;
                    }
                }
                Intent data = new Intent();
                // The same objects that arrived in the extra, now updated, go back under the same
                // key.
                data.putExtra("customizeinfos",customizeinfos);
                setResult(RESULT_OK,data);
                finish();
            }
        });


        // The lambda's parameter shadows the chargeItems field; whatever list the adapter passes
        // is sent as the selector's "selections".
        adapter.setListener(chargeItems -> {
            openItemSelector(chargeItems);
        });

        recyclerView.setLayoutManager(new CusLinearLayoutManager(context,CusLinearLayoutManager.VERTICAL,false));

    }

    private void openItemSelector(ArrayList selections) {
            Intent intent = new Intent(context, ChargeItemSelectorActivity.class);
            intent.putExtra("selections", selections);
            startActivityForResult(intent, 142);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The row to update is the
        // adapter's selected position, so the adapter must record it before the selector opens.
        if (requestCode == 142 && data != null && adapter != null) {
            int index = adapter.getSelectedPosition();
            if (data.hasExtra("text")) {
                ChargeItem selectedItem = (ChargeItem) data.getSerializableExtra("text");
                if (selectedItem != null) {
                    ChargeItem item = chargeItems.get(index);
                    // Only the content comes from the returned item; the row's title, type and
                    // subtitle stay as they were.
                    item.setContent(selectedItem.getContent());
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_auto_define_layout);

        setupViews();
        loadCustomInfos(getIntent());

    }
}
