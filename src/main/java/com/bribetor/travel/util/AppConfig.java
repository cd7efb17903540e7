/*
 * Groups the shared constants for list and article screens: integer list-loading states, the
 * sort-order words, a retry count, and HTML prefixes with embedded CSS for article pages. Every
 * field is public static final, and the class has no methods or state. WEB_STYLE_FIRST is a
 * complete style element. WEB_STYLE_FIRST_TITLE is a style element followed by an opened title
 * block. WEB_STYLE_LSAT opens the article body. Each prefix leaves the text and closing tags to
 * whatever is appended after it.
 */
package com.bribetor.travel.util;

public class AppConfig {

    /**
     * Holds the same text as Constant.CHAR_SET, the standard Java name of the charset.
     */
    public static final String UTF_8 = "UTF-8";
    //列表加载状态
    public static final int LISTVIEW_DATA_MORE = 1;
    /**
     * The four list states are the distinct ints 1 to 4, so 0 matches none of them.
     */
    public static final int LISTVIEW_DATA_LOADING = 2;
    public static final int LISTVIEW_DATA_FULL = 3;
    public static final int LISTVIEW_DATA_EMPTY = 4;
    /**
     * Sort order is carried as these words, not a boolean, so compare them with equals.
     */
    public static final String ASC = "ascend";
    public static final String DESC = "descend";
    /*重试次数*/
    public static final int RETRY_TIME = 3;

    /*文章网页显示样式*/
    public static final String WEB_STYLE_FIRST= "<style type=\"text/css\"> h1{text-align: center;} body, h1, h2, h3, h4, h5, h6, hr, p, blockquote, dl, dt, dd, ul, ol, li, pre, form, fieldset,legend, button, input, textarea, th, td { margin: 0; padding: 0 }body { font-size: 16px; font-family: 'XinGothic-SinaWeibo', 'Microsoft Yahei', 'Simsun'; color: #333; line-height: 150%; background: #fdfdfd; -webkit-text-size-adjust: none; min-width: 320px; }h1, h2, h3, h4, h5, h6 { font-size: 100%; padding:0px 10px }form { display: inline }ul, ol { list-style: none }a { text-decoration: none; color: #333 }a:hover, a:active, a:focus { color: #990000; text-decoration: none; cursor: pointer; }a:active { color: #9e9e9e; }img { vertical-align: middle; border: 0; -ms-interpolation-mode: bicubic; padding-bottom: 10px }button, input, select, textarea { font-size: 100%; vertical-align: middle; outline: none; }table { border-collapse: collapse; border-spacing: 0 }textarea { resize: none }.fl { float: left; }.fr { float: right; }.hid { display: none; }body .show { display: block; }header, footer, article, section, nav, menu, hgroup { display: block; clear: all; }.in, .out, .rin, .rout, .picani { -webkit-animation-timing-function: ease-in-out; -webkit-animation-duration: 500ms; }/** 【正文内容\ufffd?*/.articleContent { font-size: 18px; line-height: 27px; margin-bottom: 20px; padding: 15px; color: #2C2C2C; word-wrap: break-word; overflow: hidden;word-break:break-all}.articleContent br { margin-bottom: 10px !important; content:  !important; display: block !important }.articleContent p { margin-bottom: 15px;}.articleContent .img_span { text-align: left; color: #787878; font-size: 13px; line-height: 25px; }.articleContent img { max-width: 290px; padding: 0px; vertical-align: middle; border: none; }h3{ font-size:60%; color:#999; text-align:center}</style>";
	/**
	 * Unlike WEB_STYLE_FIRST, this block adds rules for .articleTitle and its dashed byline. It
	 * leaves out the centered h1 and the break-all word breaking in the body. It then opens the
	 * title div and an h2 without closing either, so the title text, then </h2></div>, must follow
	 * before any body markup.
	 */
	public static final String WEB_STYLE_FIRST_TITLE= "<style type=\"text/css\">body, h1, h2, h3, h4, h5, h6, hr, p, blockquote, dl, dt, dd, ul, ol, li, pre, form, fieldset,legend, button, input, textarea, th, td { margin: 0; padding: 0 }body { font-size: 16px; font-family: 'XinGothic-SinaWeibo', 'Microsoft Yahei', 'Simsun'; color: #333; line-height: 150%; background: #fdfdfd; -webkit-text-size-adjust: none; min-width: 320px; }h1, h2, h3, h4, h5, h6 { font-size: 100%; padding:0px 10px }form { display: inline }ul, ol { list-style: none }a { text-decoration: none; color: #333 }a:hover, a:active, a:focus { color: #990000; text-decoration: none; cursor: pointer; }a:active { color: #9e9e9e; }img { vertical-align: middle; border: 0; -ms-interpolation-mode: bicubic; padding-bottom: 10px }button, input, select, textarea { font-size: 100%; vertical-align: middle; outline: none; }table { border-collapse: collapse; border-spacing: 0 }textarea { resize: none }.fl { float: left; }.fr { float: right; }.hid { display: none; }body .show { display: block; }header, footer, article, section, nav, menu, hgroup { display: block; clear: all; }.in, .out, .rin, .rout, .picani { -webkit-animation-timing-function: ease-in-out; -webkit-animation-duration: 500ms; }/** 【正文标题】*/.articleTitle { clear: both; position: relative; margin-bottom: 10px; }.articleTitle h2 { padding: 15px 0px 10px 0px; font-size: 20px; line-height: 24px; font-family:'iphonehei', 'simhei', 'Microsoft Yahei', 'Simsun'; text-decoration: none; font-weight: 600; text-align: center; }.articleTitle .prot { border-bottom: 1px dashed #ddd; color: #999; font-size: 12px; line-height: 20px; padding-bottom: 2px; text-align: center; }/** 【正文内容】*/.articleContent { font-size: 18px; line-height: 27px; margin-bottom: 20px; padding: 15px; color: #2C2C2C; word-wrap: break-word; overflow: hidden; }.articleContent br { margin-bottom: 10px !important; content:  !important; display: block !important }.articleContent p { margin-bottom: 15px;}.articleContent .img_span { text-align: left; color: #787878; font-size: 13px; line-height: 25px; }.articleContent img { max-width: 290px; padding: 0px; vertical-align: middle; border: none; }h3{ font-size:60%; color:#999; text-align:center}</style>" +
			"<div class=\"articleTitle\"><h2>";
	/**
	 * Opens the article body div without closing it. Content placed inside gets the 18px font, the
	 * 27px line height and the 290px image width cap that both style blocks define for
	 * .articleContent.
	 */
	public static final String WEB_STYLE_LSAT= "<div class=\"articleContent\">";
}
