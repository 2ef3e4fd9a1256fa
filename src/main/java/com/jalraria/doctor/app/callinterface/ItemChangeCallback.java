package com.jalraria.doctor.app.callinterface;

/**
 * Item对象改变回调
 */
public interface ItemChangeCallback {

    /**
     * item对象的改变回调
     *
     * @param tag
     * @param position
     */
    void onItemChanged(Object tag, int position);

    /**
     * item项的移除
     *
     * @param position
     */
    void onItemRemoved(int position);

    /**
     * item项的插入
     *
     * @param position
     */
    void onItemInserted(int position);

    /**
     * item项的更新
     *
     * @param tag
     * @param position
     */
    void onItemUpdated(Object tag, int position);

    /**
     * item被选中
     *
     * @param position
     */
    void onItemSelected(int position);
}
