package com.selroto;

/**
 * 所有功能类的工具包类
 * 
 */
public class Utils {

	// 国测局坐标（火星坐标）
	public final static String CoorType_GCJ02 = "gcj02";
	// 百度墨卡托坐标
	public final static String CoorType_BD09MC = "bd09";
	// 百度经纬度坐标
	public final static String CoorType_BD09LL = "bd09ll";

	// 地球聚合参数
	public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

}
