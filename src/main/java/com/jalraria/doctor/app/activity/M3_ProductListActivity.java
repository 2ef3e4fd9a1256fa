/*
 * Hosts InstallmentProductFragment, passing it the customer and bill from the launching intent,
 * and sets the title. When a screen started for request code 124 comes back with RESULT_OK, it
 * opens M0_InstallmentActivity with key_2 set to 1 and closes itself.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.fragment.InstallmentProductFragment;

public class M3_ProductListActivity extends BaseActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if ((Activity.RESULT_OK == resultCode) && (124 == requestCode))
        {
            Intent intent = new Intent(context, M0_InstallmentActivity.class);
            intent.putExtra("key_2", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m3_activity_product_list);

        Intent intent = getIntent();
        // Key order here differs from M1 and M4: the customer is under key_2 and the bill under
        // key_1, whereas those screens use key_2 for the bill and key_3 for the customer.
        CustomerBean customer = (CustomerBean) intent.getSerializableExtra("key_2");
        C1_BillBean bill = (C1_BillBean) intent.getSerializableExtra("key_1");
        InstallmentProductFragment selectProductFragment = new InstallmentProductFragment();
        // Data is handed to the fragment before the transaction commits, so it is already set when
        // the fragment attaches.
        selectProductFragment.setCustomerBill(customer, bill);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, selectProductFragment);
        transaction.commit();

        initTitleBar();
        titleBar.titleView.setText("申请分期");
    }
}
