package com.jalraria.doctor.app.callinterface;

import com.base.bean.CustomerBean;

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
