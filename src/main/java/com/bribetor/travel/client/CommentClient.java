/*
 * Builds parameter maps for complaint input, comment lists, saving comments with or without a star
 * rating, comment counts and collecting an object. Each method sends an endpoint path and its map
 * through HttpClient.getResPostJson and returns what ProtocolHelper.parserRes makes of the reply.
 * Exceptions pass through unchanged.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取点评接口
 */
public class CommentClient extends BaseClient {
	/**
	 * 获取投诉基础数据 
	 */
	public ResponseObject getComplainInput() throws Exception{
		try {
			// No parameters are needed, so an empty map is sent.
			Map<String, String> map = new HashMap<String, String>();
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("complainService/complaintInput", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取点评列表 
	 */
	public ResponseObject getCommemtList(int pageNo, String id) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageNo", String.valueOf(pageNo));
			// String.valueOf on the inherited pageSize gives the same text. However, a null value
			// would be sent as the text "null" rather than as null, unlike the other list calls,
			// which put the field directly.
			map.put("pageSize", String.valueOf(pageSize));
			map.put("objectId", id);
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("commentService/getCommentList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 提交点评 
	 */
	public ResponseObject commentSave(String commentContent,String userId,String objectId,String moduleId,String commentId) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			// The caller's userId goes under memberId and objectId goes under dataId. commentId is
			// put even when it is null, since HashMap accepts null values.
			map.put("memberId", userId);
			map.put("content", commentContent);
			map.put("dataId", objectId);
			map.put("moduleId", moduleId);
			map.put("commentId", commentId);
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("commentService/saveComment", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 点评数量 
	 */
	public ResponseObject commentCount(String objectId) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("objectId", objectId);
			
			// The count is read from the collectInformationService path, not from commentService.
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("collectInformationService/getCount", map));
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * 提交关注 
	 */
	public ResponseObject commitCollect(String objectId) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("objectId", objectId);
			// type is always sent as "0" here.
			map.put("type", "0");
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("collectInformationService/saveCollectInformation", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	
	/**
	 * 提交点评 
	 */
	public ResponseObject commentSave(String commentContent,String userId,String objectId,String moduleId,int star,String fileids,String commentId) throws Exception{
		// This overload adds a star rating and file ids and is sent to saveCommentStar. The star
		// is sent as decimal text, so 4 becomes "4", and fileids goes under the singular key
		// fileId.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", userId);
			map.put("content", commentContent);
			map.put("dataId", objectId);
			map.put("commentId", commentId);
			map.put("moduleId", moduleId);
			map.put("star", String.valueOf(star));
			map.put("fileId", fileids);
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("commentService/saveCommentStar", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	/**
	 * 获取用户星级点评列表 
	 */
	public ResponseObject commentStarList(String userId, int page) throws Exception{
		// commentStarList and commentList send the same three keys, with userId as memberId and
		// the inherited page size. They differ only in the endpoint path.
		try {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("memberId", userId);
			map.put("pageNo", String.valueOf(page));
			map.put("pageSize", pageSize);
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("commentService/commentStarList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取点评列表 
	 */
	public ResponseObject commentList(String userId, int page) throws Exception{
		try {
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("memberId", userId);
			map.put("pageNo", String.valueOf(page));
			map.put("pageSize", pageSize);
			return ProtocolHelper.parserRes(HttpClient
					.getResPostJson("commentService/commentList", map));
		} catch (Exception e) {
			throw e;
		}
	}
	
}
