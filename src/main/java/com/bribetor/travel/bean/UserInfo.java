/*
 * Carries a user's profile as plain strings, built either empty or with all eleven values in the
 * constructor's order.
 */
package com.bribetor.travel.bean;

/** The logged-in user, saved as JSON under the USERINFO setting. */
public class UserInfo {
	private String userId;
	private String userName;
	private String nickName;
	private String password;
	private String realName;
	private String sex;
	private String mobile;
	private String photo;
	private String account;
	private String email;
	private String qq;

	/**
	 * Leaves every field null, so each getter returns null until the fields are filled some other
	 * way.
	 */
	public UserInfo() {
	}

	/**
	 * Every argument is a String, so the order must be kept exactly; swapping, say, mobile and
	 * email still compiles.
	 */
	public UserInfo(String userId, String userName, String nickName, String password, String realName, String sex,
			String mobile, String photo, String account, String email, String qq) {
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.password = password;
		this.realName = realName;
		this.sex = sex;
		this.mobile = mobile;
		this.photo = photo;
		this.account = account;
		this.email = email;
		this.qq = qq;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}
}
