/*
 * Requests a business detail and a paged discount list. Each request is built as a string
 * parameter map, sent through HttpClient.getResPostJson and parsed by ProtocolHelper.parserRes.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class BusinessClient extends BaseClient {
	/**
	 * 商家详情
	 */
	public ResponseObject getBusinessDetail(String sortCode,String businessId,double longitude,double latitude) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sortCode", sortCode);
			map.put("businessId", businessId);
			// Coordinates arrive as doubles and are sent in Java's default text form, so 116.4
			// becomes "116.4". rowNum is fixed at "3" for every call.
			map.put("longitude", String.valueOf(longitude));
			map.put("latitude", String.valueOf(latitude));
			map.put("rowNum", "3");
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("businessService/getBusinessDetail", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 获取赏折扣首页列表
	 */
	public ResponseObject getPreferenceList(int page) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageNo", String.valueOf(page));
			// Uses the page size inherited from BaseClient, together with the caller's page number
			// as decimal text.
			map.put("pageSize", pageSize);
			return ProtocolHelper.parserRes(HttpClient.getResPostJson("indexService/getPreferenceList", map));
		} catch (Exception e) {
			throw e;
		}
	}
}
