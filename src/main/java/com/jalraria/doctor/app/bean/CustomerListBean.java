/*
 * Pairs a customer group with a list of customers; both start non-null.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.bean.CustomerBean;

import java.util.ArrayList;
import java.util.List;

public class CustomerListBean {

    private CustomerGroupBean group = new CustomerGroupBean();
    private List<CustomerBean> customerlist = new ArrayList<>();

    public List<CustomerBean> getCustomerlist() {
        return customerlist;
    }

    public CustomerGroupBean getGroup() {
        return group;
    }

    /**
     * Copies the elements into this bean's own list, so later changes to the passed list are not
     * seen. The argument must not be null.
     */
    public void setCustomerlist(List<CustomerBean> arrayList) {
        customerlist.clear();
        customerlist.addAll(arrayList);
    }

    public void setGroup(CustomerGroupBean group) {
        this.group = group;
    }
}
