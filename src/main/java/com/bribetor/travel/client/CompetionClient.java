/*
 * Requests one page of dynamic entries for the given id by posting id, page number and the
 * inherited pageSize; the reply is parsed into a ResponseObject, and network or parse errors
 * propagate to the caller.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class CompetionClient extends BaseClient {
	/**
	 * 获取赛事动态
	 */
	public ResponseObject getCompetionDynamic(String id, int page) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("pageNo", String.valueOf(page));
		map.put("pageSize", pageSize);
		return ProtocolHelper.parserRes(HttpClient.getResPostJson("competionService/getCompetionDynamic", map));
	}
}
