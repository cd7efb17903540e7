/*
 * Turns a JSON response body into a ResponseObject with Jackson. parserRes never propagates a
 * parse error; it returns a ResponseObject built from "false" and a poor-network message instead.
 */
package com.bribetor.travel.api.http;

import com.bribetor.travel.bean.ResponseObject;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class ProtocolHelper {
	
	private static ObjectMapper mapper;
	
	//得到mapper
	private static ObjectMapper getMapper(){
		return mapper==null ? (new ObjectMapper()):mapper;
	}
	
	/**
	 * 解析返回结果
	 */
	public static ResponseObject parserRes(String res) throws Exception{
		ResponseObject obj = null;
		try{
			obj = getMapper().readValue(res,
					new TypeReference<ResponseObject>() {});
		}catch(Exception innerEx){
			obj = new ResponseObject("false","亲,网络不给力");
		}
		return obj;
	}
}
