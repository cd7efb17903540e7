/*
 * Requests two location-filtered lists with the same five string parameters. The methods differ
 * only in the endpoint path, and each one parses the reply into a ResponseObject via
 * ProtocolHelper.parserRes.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取首页跟各大类目接口
 */
public class IndexClient extends BaseClient {
	/**
	 * 获取随手拍列表
	 */
	public ResponseObject getMapList(String entType, String stype, String name,String latitude,
    		String longitude) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("entType", entType);
			map.put("stype", stype);
			map.put("name", name);
			// Latitude and longitude are taken as strings and sent unchanged, so their format is
			// up to the caller.
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("exerciseService/simpleList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取热点推荐
	 */
	public ResponseObject getList(String entType, String stype, String name,String latitude,
    		String longitude) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("entType", entType);
			map.put("stype", stype);
			map.put("name", name);
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			// Sends the same map as getMapList, but to the list path instead of simpleList.
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("exerciseService/list", map));
		} catch (Exception e) {
			throw e;
		}
	}
}
