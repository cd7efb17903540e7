/*
 * Runs three keyword searches, for businesses, dynamics and discounts. Each one sends a string map
 * through HttpClient.getResPostJson and parses the reply with ProtocolHelper.parserRes.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class SearchClient extends BaseClient {
	/**
	 * 商家搜索
	 */
	public ResponseObject getBusinessList(String searchKey,String latitude,
    		String longitude) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Only the business search adds coordinates, which are passed through as the caller's
			// strings. A null key or coordinate is stored in the map as a null value.
			map.put("searchKey", searchKey);
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("searchService/getBusinessList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 动态搜索
	 */
	public ResponseObject getDynamicList(String searchKey) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("searchKey", searchKey);
			// The dynamic and discount searches send searchKey alone and differ only in the
			// endpoint path.
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("searchService/getDynamicList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 赏折扣搜索
	 */
	public ResponseObject getDiscountList(String searchKey) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("searchKey", searchKey);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("searchService/getDiscountList", map));
		} catch (Exception e) {
			throw e;
		}
	}
}
