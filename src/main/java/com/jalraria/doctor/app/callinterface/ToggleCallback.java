package com.jalraria.doctor.app.callinterface;

/**
 * 开关状态回调接口
 */
public interface ToggleCallback {

    /**
     * 此方法用来监听开关的关闭开启状态
     * @param isChecked
     */
    void onToggled(boolean isChecked);
}
