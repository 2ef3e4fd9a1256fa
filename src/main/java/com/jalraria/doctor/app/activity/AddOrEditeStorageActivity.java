/*
 * Shows a HorizontalStorageView whose header and content adapters are both built over one list of
 * 20 sample StorageBean entries.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.StorageConentAdapter;
import com.jalraria.doctor.app.adapter.StorageHeaderAdapter;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.view.HorizontalStorageView;

import java.util.ArrayList;

public class AddOrEditeStorageActivity extends BaseActivity {
    private HorizontalStorageView storageView;
    private StorageHeaderAdapter headerAdapter;
    private StorageConentAdapter contentAdapter;
    /**
     * Starts with capacity 1 and grows as the loop adds entries.
     */
    private ArrayList<StorageBean> storageList = new ArrayList<>(1);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_storage);
        storageView = findViewById(R.id.horizontal_storage_view);

        // Each of the 20 entries has the same image URL and a label of "数据" followed by its index,
        // from 数据0 to 数据19.
        for (int i = 0; i < 20; i++) {
            storageList.add(new StorageBean("https://img-bss.csdnimg.cn/202106301128521934.png", "数据" + i));
        }
        // Both adapters receive the same storageList before they are attached to the view
        // together.
        headerAdapter = new StorageHeaderAdapter(context, storageList);
        contentAdapter = new StorageConentAdapter(context, storageList);
        storageView.setAdapters(headerAdapter, contentAdapter);
    }
}
