/*
 * Each method builds its own form map, posts it to a scenicService endpoint and parses the reply
 * into a ResponseObject. The methods share no state beyond the inherited pageSize, so they can be
 * called in any order. Paged calls add pageNo and pageSize, and the calls that take coordinates
 * send them as decimal text.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 景区、景点、景区导览
 */
public class ScenicClient extends BaseClient {
	/**
	 * 景区导览列表
	 */
	public ResponseObject getScenicNavList(int page,String scenicId) throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		// The page number is sent exactly as the caller gives it; nothing here checks or offsets
		// it.
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", pageSize);
		map.put("scenicId", scenicId);
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("scenicService/getScenicNavList", map));
	}

	/**
	 * 景区导览详情(各站点)
	 */
	public ResponseObject getScenicNavDetail(String id) throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The detail is fetched by id alone, with no paging or position fields.
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("scenicService/getScenicNavDetail", map));
	}

	/**
	 * 景区详情
	 */
	public ResponseObject getScenicDetail(String scenicId,double longitude,double latitude) throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		map.put("scenicId", scenicId);
		// String.valueOf on a double gives Java's shortest round-trip text: 120.5 becomes "120.5",
		// but a value below 0.001 such as 0.0001 becomes "1.0E-4".
		map.put("longitude", String.valueOf(longitude));
		map.put("latitude", String.valueOf(latitude));
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("scenicService/getScenicDetail", map));
	}

	/**
	 * 景点详情
	 */
	public ResponseObject getAttractionDetail(String id,String scenicId,double longitude,double latitude) throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// Both the attraction id and the id of its scenic area are sent, followed by the caller's
		// coordinates.
		map.put("scenicId", scenicId);
		map.put("longitude", String.valueOf(longitude));
		map.put("latitude", String.valueOf(latitude));
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("scenicService/getAttractionDetail", map));
	}

	/**
	 * 景区的景点列表
	 */
	public ResponseObject getAttractionList(int page,String scenicId,double longitude,double latitude) throws Exception{
		// This is the only paged call here that also sends coordinates, so one request carries
		// both paging and position.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", pageSize);
		map.put("scenicId", scenicId);
		map.put("longitude", String.valueOf(longitude));
		map.put("latitude", String.valueOf(latitude));
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("scenicService/getAttractionList", map));
	}
}
