/*
 * Lists the informed consent forms for the customer id from the intent and opens a detail screen
 * for a tapped entry. initView builds the RecyclerView over the consents list. initModel then
 * creates the CustomerImageUploader and starts loading through a RequestTask, whose callback
 * refreshes the adapter and toggles the empty view. The detail screen receives the customer id and
 * the chosen entry.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.ConsentListAdapter;
import com.jalraria.doctor.app.bean.ConformConsentList;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;

import java.util.ArrayList;

/**
 * 签名的同意书列表
 */
public class ConformedConsentListActivity extends BaseActivity {

    /**
     * Shared state: the adapter shows this list, and fetchConsentList receives the same object.
     */
    private ArrayList<ConformConsentList> consents = new ArrayList<>();

    private ConsentListAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private CustomerImageUploader consentModel;
    private String customerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        swipeBackEnabled = true;
        tintEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_consent_list);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("customerid")) {
                customerId = getIntent().getStringExtra("customerid");
            }
        }
        // initView must come first so the adapter and empty view exist when the load callback
        // runs.
        initView();
        initModel();

        initTitleBar();
        titleBar.titleView.setText("知情同意书");
    }

    private void initModel() {
        if (consentModel == null) {
            consentModel = new CustomerImageUploader();
        }

        loadConsents();
    }

    private void openDetail(int index) {
        Intent intent = new Intent(context, ConformedConsentDetailActivity.class);
        ConformConsentList consent = consents.get(index);
        intent.putExtra("customerid", customerId);
        intent.putExtra("data", consent);
        startActivity(intent);
    }

    // 加载数据
    public void loadConsents() {
        new RequestTask(0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int type, Object ret) {
                // The result is treated as a boolean success flag, and the empty view is updated
                // even on failure.
                boolean success = (boolean) ret;
                if (success && adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (emptyView != null) {
                    emptyView.setVisibility((consents.size() > 0) ? View.GONE : View.VISIBLE);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Passes the shared list, so on success the adapter only needs a change
                // notification.
                return consentModel.fetchConsentList(ConformedConsentListActivity.this.context, consents);
            }
        };
    }

    private void initView() {
        emptyView = findViewOf(R.id.tv_nodata_lable);

        recyclerView = (RecyclerView) findViewOf(R.id.recycler_patient_info);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsentListAdapter(context, consents, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag is read as an index into consents.
                openDetail((int) view.getTag());
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
