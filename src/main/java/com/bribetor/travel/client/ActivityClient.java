/*
 * Builds string parameter maps for activity calls: listing, detail, joining, cancelling and
 * related news. Each method passes an endpoint path and its map to HttpClient.getResPostJson and
 * turns the result into a ResponseObject with ProtocolHelper.parserRes. Exceptions reach the
 * caller unchanged.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class ActivityClient extends BaseClient {
	/**
	 * 获取活动列表 
	 */
	public ResponseObject getActivityList(int page) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// pageSize is inherited from BaseClient and shared by the list calls. page is sent as
			// its decimal text, so page 3 becomes "3".
			map.put("pageSize", pageSize);
			map.put("pageNo", String.valueOf(page));
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("activityService/getActivityList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 获取活动详情 
	 */
	public ResponseObject getActivityInfo(String id) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			// picType is sent as the same fixed value with every detail request.
			map.put("picType", "HD_B");
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("activityService/getActivityDetail", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	/**
	 * 用户参加活动 
	 */
	public ResponseObject onAttentionActivity(String id,String userId) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Join and cancel use the activeService path and send the id under activeId. The
			// activityService calls send it under id instead.
			map.put("activeId", id);
			map.put("userId", userId);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("activeService/joinActive", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 用户取消活动  
	 */
	public ResponseObject onNoAttentionActivity(String id,String userId) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("activeId", id);
			map.put("userId", userId);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("activeService/cancleActive", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 获取活动动态
	 */
	public ResponseObject getActivityDynamic(String id) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			// type is always sent as "0" for this call.
			map.put("type", "0");
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("activityService/getActivityRelationNews", map));
		} catch (Exception e) {
			throw e;
		}
	}
}
