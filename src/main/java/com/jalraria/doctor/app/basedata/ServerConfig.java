/*
 * Static fields keep these values for the whole process; each is null until something assigns it.
 */
package com.jalraria.doctor.app.basedata;

/**
 * 服务端下发的连接配置（InstallmentApi.loadServerConfig 写入）：应用密钥、三组主机与端口、客服热线
 */
public class ServerConfig {
	public static String appSecret;
	public static String mainHost;
	public static String mainPort;
	public static String secondHost;
	public static String secondPort;
	public static String thirdHost;
	public static String thirdPort;
	public static String hotline;
}
