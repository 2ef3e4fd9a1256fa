/*
 * Purchase history screen, built on CourseListActivity for CoursePurchased items. It supplies the
 * adapter, a page loader that runs two purchase queries into the same courses list, and order
 * deletion. Deletion sends the course's order id. On a true response the course is removed from
 * the adapter, and in either case a toast reports the result. The title is set after
 * super.onCreate, which is where titleBar becomes available.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;

import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.BaseListAdapter2;
import com.jalraria.doctor.app.adapter.J8_PurchaseHistorysAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.CoursePurchased;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;

/**
 * 购买记录
 *
 */
public class J8_PurchaseHistoryActivity extends CourseListActivity<CoursePurchased> {


    @Override
    protected BaseListAdapter2 createAdapter() {
        // The adapter receives the inherited courses list and this activity.
        return new J8_PurchaseHistorysAdapter(context, courses, this);
    }
    
    @Override
    protected void loadData() {
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Both loads always run, since each is its own statement, and both receive the
                // same courses. The page counts as loaded if either succeeds.
                boolean success1 = purchaseApi.loadPurchasedList(pageNumber, pageSize, courses);
                boolean success2 = purchaseApi.loadPurchasedRecords(pageNumber, pageSize, courses);
                return success1 || success2;
            }
        };
    }

    /**
     * 删除订单
     */
    @Override
    public void deleteHistory(final Course course) {
        ResponseResultInterface callback = new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestCode, Object response) {
                String toast;
                // The response is unboxed from Boolean, so null would throw. The row leaves the
                // adapter only when the result is true.
                if ((Boolean) response) {
                    adapter.remove(course);
                    toast = "删除成功";
                } else {
                    toast = "删除失败";
                }
                showToast(toast);
            }
        };
        new RequestTask(context, 0, callback) {

            @Override
            public Object executeRunnableRequestData() {
                // The deletion request sends only the order id of the chosen course.
                return purchaseApi.submitOrderId(course.getOrderid());
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar is used only after super.onCreate has run.
        titleBar.titleView.setText("购买记录");
    }
}
