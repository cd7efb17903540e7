/*
 * Fetches one page of content items filtered by content type and title. It builds the request map,
 * posts it to the content-by-type endpoint and parses the JSON reply through ProtocolHelper,
 * rethrowing any failure unchanged.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class WXNewsClient extends BaseClient{
		/**
		 * 获取微信公众号列表
		 * @return
		 * @throws Exception
		 */
		public ResponseObject getWXNewsList(String type,String title,int page) throws Exception {
			ResponseObject res = null;
			try {
				Map<String,String> params = new HashMap<String,String>();
				// The page argument becomes pageNo text, and type and title go out as contentType
				// and contentTitle next to the inherited pageSize.
				params.put("pageNo",String.valueOf(page)); 
				params.put("pageSize",pageSize); 
				params.put("contentType",type); 
				params.put("contentTitle",title); 
				String resJson = HttpClient.getResPostJson("contentService/getContentByType",params);
				res = ProtocolHelper.parserRes(resJson);
			} catch (Exception e) {
				throw e;
			}
			return res;
		}
}
