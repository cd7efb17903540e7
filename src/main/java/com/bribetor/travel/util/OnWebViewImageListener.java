package com.bribetor.travel.util;

/** 
 * 拦截网页图片接口
 * @ClassName: OnWebViewImageListener
 */
public interface OnWebViewImageListener {
  /**
   * @param url
   * 拦截网页图片回调方法（在点击网页中图片时回调）
   */
	public void onImageClick(String url );
	
}
