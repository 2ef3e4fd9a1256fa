package com.jalraria.doctor.app.callinterface;

/**
 * 空的标记接口
 */
public interface EmptyMarker {
}
