/*
 * Requests business lists, theme data, a search list and search keywords. Each method puts string
 * parameters in a map, sends it through HttpClient.getResPostJson and parses the reply with
 * ProtocolHelper.parserRes. getStoreList and getStoreListNew call the same endpoint with the same
 * keys and differ only in page size.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取商家点
 */
public class StoreClient extends BaseClient {
	/**
	 * 获取商家点基础数据
	 */
	public ResponseObject getStoreList(int page,String sortCode,String latitude,
    		String longitude,String distanceOrder,String evaluationOrder,String theme) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Uses the page size inherited from BaseClient. page is sent as decimal text, so 2
			// becomes "2".
			map.put("pageSize", pageSize);
			map.put("pageNo", String.valueOf(page));
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			map.put("distanceOrder", distanceOrder);
			map.put("theme", theme);
			map.put("evaluationOrder", evaluationOrder);
			map.put("sortCode", sortCode);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("businessService/getBusinessList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取商家点基础数据
	 */
	public ResponseObject getStoreListNew(int page,String sortCode,String latitude,
			String longitude,String distanceOrder,String evaluationOrder,String theme) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Page size is fixed at "50" here instead of using the inherited value. Whenever the
			// inherited size is smaller, each page therefore covers more rows.
			map.put("pageSize", "50");
			map.put("pageNo", String.valueOf(page));
			map.put("latitude", latitude);
			map.put("longitude", longitude);
			map.put("distanceOrder", distanceOrder);
			map.put("theme", theme);
			map.put("evaluationOrder", evaluationOrder);
			map.put("sortCode", sortCode);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("businessService/getBusinessList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 获取商家点主题基础数据
	 */
	public ResponseObject getStoreThemeList(String sortCode,String theme) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sortCode", sortCode);
			// The theme argument is sent under the key labelCode.
			map.put("labelCode", theme);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("businessService/getBusinessTheme", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取搜索列表
	 */
	public ResponseObject getStoreListSeach(int pageSize,String sortId) throws Exception{
		// The int pageSize parameter hides the inherited field, so the caller's value is sent
		// instead, for example 10 as "10". sortId goes under the key code.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageSize", String.valueOf(pageSize));
			map.put("code", sortId);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("indexService/getSearchList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取商家搜索关键字
	 */
	public ResponseObject getKeyWordList() throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// A single fixed entry is sent, so the map is not empty. The keyword list takes no
			// input from the caller.
			map.put("1", "1");
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("searchService/getKeyWordList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
}
