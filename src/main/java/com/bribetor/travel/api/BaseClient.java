/*
 * Gives subclasses a page size read from the list.pagesize property.
 */
package com.bribetor.travel.api;

import com.bribetor.travel.util.ReadProperties;

public class BaseClient {
	/** 分页列表,请求页大小**/
	protected String pageSize = ReadProperties
			.getPropertyByStr("list.pagesize");
}
