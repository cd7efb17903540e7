/*
 * Requests pages of the line list, optionally narrowed by a type; both forms end in one post to
 * lineService/getLineList, and the reply is parsed into a ResponseObject.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class LineClient extends BaseClient {
	/**
	 * 获取线路列表
	 */
	public ResponseObject getLineList(int page) throws Exception {
		// Passing "" rather than null keeps the "type" key in the posted map while asking for
		// every type.
		return getLineList("", page);
	}

	/**
	 * 按类型获取线路列表(类型为空时取全部)
	 */
	public ResponseObject getLineList(String type, int page) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", pageSize);
		map.put("type", type);
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("lineService/getLineList", map));
	}
}
