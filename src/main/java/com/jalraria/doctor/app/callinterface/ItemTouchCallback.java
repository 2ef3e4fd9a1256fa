package com.jalraria.doctor.app.callinterface;

/**
 * 此接口,用户拖动RecyclerView项中接口
 */
public interface ItemTouchCallback {

    /**
     * 拖动项目时，数据交换方法
     *
     * @param fromPosition
     * @param toPosition
     * @return
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 滑动项目时，删除方法
     *
     * @param position
     */
    void onItemDismiss(int position);

}
