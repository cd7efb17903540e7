/*
 * Wraps the remote account, profile, follow and favorites calls. Each method builds its own
 * HashMap of request fields and posts it with HttpClient.getResPostJson to a service path. The
 * returned JSON text goes to ProtocolHelper.parserRes, which yields the ResponseObject. The only
 * value read from outside the arguments is pageSize, inherited from BaseClient and sent by the
 * paged calls. Any exception from posting or parsing reaches the caller unchanged.
 */
package com.bribetor.travel.client;

import com.bribetor.travel.api.BaseClient;
import com.bribetor.travel.api.http.HttpClient;
import com.bribetor.travel.api.http.ProtocolHelper;
import com.bribetor.travel.bean.ResponseObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method follows the same build, post, parse sequence. A new endpoint is added by copying
 * one method and changing the path and the field keys, which must match what the server expects,
 * not the Java parameter names.
 */
public class UserCenterClient extends BaseClient{

	/**
	 * 修改用户资料
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getMaterial(String userId,String userPhone,String nikeName,String userGender) throws Exception {
		// res stays null only if the parse itself returns null; a failing post or parse leaves
		// through the rethrow instead of returning.
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId); 
			// The server's keys differ from the parameter names: the nickname goes out as
			// commonname, the phone as mobile and the gender as sex.
			params.put("commonname", nikeName); 
			params.put("mobile", userPhone); 
			params.put("sex", userGender); 
			// This overload shares its name with the one-argument getMaterial below, yet it posts
			// to the modify endpoint; overload resolution by argument count decides which request
			// is sent.
			String resJson = HttpClient.getResPostJson("lyUserInfoService/modifyInfo",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			// Rethrowing unchanged means this try/catch adds no handling, and the same holds for
			// every method here; callers see the raw network or parse exception.
			throw e;
		}
		return res;
	}
	/**
	 * 用户资料
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getMaterial(String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId); 
			// The one-argument overload only reads, sending nothing but userId to the member
			// service.
			String resJson = HttpClient.getResPostJson("memberService/getUserInfo",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 我界面的内容
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getUserCenterMsg(String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", userId); 
			// Same single userId field as the overload above, but it posts to the list variant of
			// the user-info endpoint.
			String resJson = HttpClient.getResPostJson("memberService/getUserInfoList",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 获取我的主页动态
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getUserHomePageData(int page,String friendId,String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params  = new HashMap<String,String>();
			// The profile owner's id goes under the key id, while the viewer's own id goes under
			// userId.
			params.put("id", friendId);
			params.put("userId", userId);
			// Paging is by page number plus the inherited page size; for example page 3 is sent as
			// pageNo "3", and String.valueOf turns the int into text because the map holds only
			// strings.
			params.put("pageNo",String.valueOf(page)); 
			params.put("pageSize",String.valueOf(pageSize)); 
			String resJson = HttpClient.getResPostJson("activeService/homePageData",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 获取注册验证码
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getRegAuth(String accout,String pwd,String mobile) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// The key here is account and the password key is all lowercase, unlike the login and
			// register calls below, which use userName and passWord.
			params.put("account",accout); 
			params.put("password",pwd); 
			params.put("mobile",mobile); 
			// Registers through the lyUserInfoService path with account, password and mobile,
			// whereas register below posts email, userName and passWord to the memberService path.
			String resJson = HttpClient.getResPostJson("lyUserInfoService/register",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 验证用户用户信息是否存在
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getIsTrueAuth(String accout) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Sends only the name to check, under the key userName; the answer is whatever the
			// parsed response reports.
			params.put("userName",accout); 
			String resJson = HttpClient.getResPostJson("lyUserInfoService/checkUserName",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 移动手机验证登录
	 * @return
	 * @throws Exception
	 */
	public ResponseObject mobileLogin(String userPhone) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Only the phone number is sent, under userPhone; no password or code is part of this
			// request.
			params.put("userPhone",userPhone); 
			String resJson = HttpClient.getResPostJson("memberService/mobileLogin",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 更新用户头像
	 * @return
	 * @throws Exception
	 */
	public ResponseObject upLoadUserPortrait(String userName,String mPath) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userName",userName); 
			// Only the path string is posted, under mPortraitPath; no file content goes in this
			// request.
			params.put("mPortraitPath",mPath); 
			String resJson = HttpClient.getResPostJson("lyUserInfoService/upLoadUserPortrait",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 登录
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getLoginAuth(String accout,String pwd) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Login credentials use userName and passWord, with a capital W, the same keys that
			// register uses.
			params.put("userName",accout); 
			params.put("passWord",pwd); 
			String resJson = HttpClient.getResPostJson("memberService/login",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 注册
	 * @return
	 * @throws Exception
	 */
	public ResponseObject register(String email,String accout,String pwd) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Email registration sends three fields; registerPhone below drops the email and sends
			// the phone under phone.
			params.put("email",email); 
			params.put("userName",accout); 
			params.put("passWord",pwd); 
			String resJson = HttpClient.getResPostJson("memberService/register",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 手机注册
	 * @return
	 * @throws Exception
	 */
	public ResponseObject registerPhone(String phone,String pwd) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("phone",phone); 
			params.put("passWord",pwd); 
			String resJson = HttpClient.getResPostJson("memberService/registerPhone",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 好友列表
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getFriendList(int page,String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Same paging pair as the home page call, for the caller's friend list.
			params.put("pageNo",String.valueOf(page));
			params.put("pageSize",String.valueOf(pageSize));
			params.put("userId",userId);
			String resJson = HttpClient.getResPostJson("friendService/getFriendList",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 动态列表
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getTrendList(String memberId,int page,String userId,String groupId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("memberId",memberId);
			params.put("userId",userId);
			params.put("userId",userId);
			params.put("groupId",groupId);
			params.put("pageSize",String.valueOf(pageSize));
			params.put("pageNo",String.valueOf(page));
			// Sends the member, group and caller ids with the paging pair; any of the string
			// arguments may be null, and it goes into the map as null.
			String resJson = HttpClient.getResPostJson("lyUserInfoService/trendList",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 添加关注
	 * @param id,userId该用户关注的id
	 * @return
	 * @throws Exception
	 */
	public ResponseObject addAttention(String id,String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// The id argument travels as memberId and the caller as userId; cancleAttention below
			// uses exactly the same keys with a different path.
			params.put("memberId",id);
			params.put("userId",userId);
			String resJson = HttpClient.getResPostJson("lyUserInfoService/attention",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 取消关注
	 * @param id,userId该用户关注的id
	 * @return
	 * @throws Exception
	 */
	public ResponseObject cancleAttention(String id,String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("memberId",id);
			params.put("userId",userId);
			String resJson = HttpClient.getResPostJson("lyUserInfoService/cancleAttention",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 修改密码
	 * @return
	 * @throws Exception
	 */
	public ResponseObject ModifiedPwd(String userId,String oldPwd,String newPwd) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId",userId);
			// Both the old and the new password are sent together with userId, under oldPassWord
			// and newPassWord.
			params.put("oldPassWord",oldPwd);
			params.put("newPassWord",newPwd);
			String resJson = HttpClient.getResPostJson("lyUserInfoService/modifyPwd",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 登录
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getTheThridLoginAuth(String uid,String userName,String userPic,String accoutFrom,String gender,String unionid) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Third-party profile fields are renamed for the server: the picture becomes imageUrl,
			// the account source becomes type, uid becomes objectId and the display name becomes
			// nickname.
			params.put("imageUrl",userPic); 
			params.put("type",accoutFrom); 
			params.put("objectId",uid); 
			params.put("nickname",userName);
			params.put("gender",gender);
			params.put("unionid",unionid);
			String resJson = HttpClient.getResPostJson("lyUserInfoService/relevanceTheThird",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 第一次登录 完善信息保存
	 * @return
	 * @throws Exception
	 */
	public ResponseObject saveMessage(String userId,String nickName,String sex,String mobile,String email,String qq) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId",userId); 
			// The first-login profile save uses nickName, whereas the profile edit call above
			// sends the same value as commonname.
			params.put("nickName",nickName); 
			params.put("sex",sex); 
			params.put("mobile",mobile); 
			params.put("email",email);
			params.put("qq",qq);
			String resJson = HttpClient.getResPostJson("memberService/saveMessage",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	/**
	 * 重置密码
	 * @return
	 * @throws Exception
	 */
	public ResponseObject resetPassword(String userId,String password) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			// Unlike ModifiedPwd, this reset sends no old password, only the user id and the new
			// value.
			params.put("password",password); 
			params.put("userId",userId);
			String resJson = HttpClient.getResPostJson("memberService/resetPassword",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 收藏
	 * @return
	 * @throws Exception
	 */
	public ResponseObject addCollection(String userId,String id,String type) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId",userId); 
			params.put("id",id);
			// Only adding a favorite carries a type; cancelCollection and isCollection identify
			// the item by userId and id alone.
			params.put("type",type);
			String resJson = HttpClient.getResPostJson("memberService/addCollection",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 取消收藏
	 * @return
	 * @throws Exception
	 */
	public ResponseObject cancelCollection(String userId,String id) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId",userId); 
			params.put("id",id);
			String resJson = HttpClient.getResPostJson("memberService/cancelCollection",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 收藏状态
	 * @return
	 * @throws Exception
	 */
	public ResponseObject isCollection(String userId,String id) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId",userId); 
			params.put("id",id);
			String resJson = HttpClient.getResPostJson("memberService/isCollection",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
	/**
	 * 收藏列表
	 * @return
	 * @throws Exception
	 */
	public ResponseObject favoriteList(int page,String userId) throws Exception {
		ResponseObject res = null;
		try {
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId",userId);
			// The favorites page uses pageNo from the argument and the inherited pageSize put into
			// the map as is.
			params.put("pageNo",String.valueOf(page)); 
			params.put("pageSize",pageSize); 
			String resJson = HttpClient.getResPostJson("memberService/favoriteList",params);
			res = ProtocolHelper.parserRes(resJson);
		} catch (Exception e) {
			throw e;
		}
		return res;
	}
	
}
