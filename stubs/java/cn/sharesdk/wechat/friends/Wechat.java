// Stand-in for the ShareSDK sign-in services: the WeChat platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
