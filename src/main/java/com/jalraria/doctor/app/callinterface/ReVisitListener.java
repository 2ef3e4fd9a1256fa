package com.jalraria.doctor.app.callinterface;

import android.widget.ImageView;

import com.jalraria.doctor.app.bean.ReVisit;

/**
 * Actions on a single ReVisit entry. Every callback except onImageClick also passes the entry's
 * position.
 */
public interface ReVisitListener {
    /**
     * 图片的查看
     * @param reVisit
     * @param image
     */
    void onImageClick(ReVisit reVisit, ImageView image);

    /**
     * 编辑回访
     * @param reVisit
     * @param position
     */
    void onEdit(ReVisit reVisit, int position);

    /**
     * 删除回访
     * @param reVisit
     * @param position
     */
    void onDelete(ReVisit reVisit, int position);

    /**
     * 修改回访状态
     * @param reVisit
     * @param position
     */
    void onStatusChange(ReVisit reVisit, int position);
}
