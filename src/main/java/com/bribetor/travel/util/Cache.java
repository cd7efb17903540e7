/*
 * Holds process-wide mutable static state: the user id, IMSI, a last latitude and longitude, a raw
 * city-to-weather HashMap, a shared UserInfo and a starting Position. None of these fields is
 * synchronized.
 */
package com.bribetor.travel.util;

import com.bribetor.travel.bean.Position;
import com.bribetor.travel.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class Cache {
	

	//全局USERID
	public static String userId;

	//全局手机IMSI号
	public static String IMSI;
	
	//全局latitude
	public static double latitude_temp;
	
	//全局longitude
	public static double longitude_temp;

	
	//缓存城市名对应天气信息
	public static Map weatherMap = new HashMap();
	
	
	//全局UserInfo
	public static  UserInfo userInfo = new UserInfo();
	
	
	//初始位置：青海省西宁市
	public static Position position  = new Position("",161,36.62336,101.784461,-1.0F,50.0F,"青海省","西宁市","西宁","西宁");
	
}
