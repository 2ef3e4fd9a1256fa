package com.jalraria.doctor.app.callinterface;

import com.jalraria.doctor.app.bean.CustomerBean;

/**
 * 客户回调
 */
public interface CustomerCallback {

    /**
     * 客户选中回调
     * @param customerBean
     * @param position
     */
    void onCustomerSelected(CustomerBean customerBean,int position);

}
