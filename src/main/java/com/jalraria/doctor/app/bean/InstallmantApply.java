/*
 * Holds one instalment loan application: doctor, customer, product, amounts and status. Getters
 * for the object and text fields create an empty value the first time they find null and keep it,
 * so callers can chain calls without null checks. identity is the exception and can return null.
 * Java serialization also writes the doctor, customer and product when they are set, so their
 * classes must be serializable for it to succeed.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.jfx.ProductSort;

import java.io.Serializable;

/**
 * 佳分期：分期申请
 *
 */
public class InstallmantApply implements Serializable {

    /**
     * 牙医
     */
    private DoctorInfo doctor;
    /**
     * 申请ID
     */
    private String identity;
    /**
     * 客户
     */
    private CustomerBean customer;
    /**
     * 客户贷款申请日期
     */
    private String date;
    /**
     * 团购产品
     */
    private ProductSort product;
    /**
     * 手术费用
     */
    private double expense;
    /**
     * 首付金额
     */
    private double downpayment;
    /**
     * 首付状态
     */
    private int downpaymentstate;
    /**
     * 贷款金额
     */
    private double loan;
    /**
     * 审核进度
     */
    private String progress;


    /**
     * Leaves every field unset; the lazy getters fill them on demand.
     */
    public InstallmantApply(){}


    public CustomerBean getCustomer() {
        // A null passed to setCustomer is likewise replaced by a fresh empty object on the next
        // read.
        if(customer == null)customer = new CustomerBean();
        return customer;
    }

    public String getDate() {
        if(date == null)date = "";
        return date;
    }

    public DoctorInfo getDoctor() {
        if(doctor == null)doctor = new DoctorInfo();
        return doctor;
    }

    /**
     * The amounts are plain doubles and read as 0 until set.
     */
    public double getDownpayment() {
        return downpayment;
    }

    public int getDownpaymentstate() {
        return downpaymentstate;
    }

    public double getExpense() {
        return expense;
    }

    public String getIdentity() {
        return identity;
    }

    public double getLoan() {
        return loan;
    }

    public ProductSort getProduct() {
        if(product == null)product = new ProductSort();
        return product;
    }

    public String getProgress() {
        if(progress == null)progress = "";
        return progress;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public void setDownpayment(double downpayment) {
        this.downpayment = downpayment;
    }

    public void setDownpaymentstate(int downpaymentstate) {
        this.downpaymentstate = downpaymentstate;
    }

    public void setExpense(double expense) {
        this.expense = expense;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLoan(double loan) {
        this.loan = loan;
    }

    public void setProduct(ProductSort product) {
        this.product = product;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
