/*
 * Requests one page of travel notes by posting the page number and the inherited pageSize, and
 * returns the reply parsed into a ResponseObject; any failure reaches the caller as an exception.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class TravelnoteClient extends BaseClient {
	/**
	 * 获取游记列表
	 */
	public ResponseObject getTravelnoteList(int page) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", pageSize);
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("travelNoteService/getTravelNoteList", map));
	}
}
