package com.jalraria.doctor.app.callinterface;

/**
 * Result callback; the meaning of flag and the type of responseResult are set by each caller.
 */
public interface ResponseResultInterface {
    /**
     * 请求返回的结果
     * @param flag
     * @param responseResult
     */
    public void OnResponseResults(int flag,Object responseResult);
}
