/*
 * Holds a reply as a success string, a message and an insertion-ordered data map, and exposes
 * typed reads and writes on that map through a MapConverter built around it. Any new map given to
 * setData is handed to the converter as well as stored in the field.
 */
package com.bribetor.travel.bean;

import com.bribetor.travel.util.MapConverter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResponseObject implements Serializable{
	private String success;
	/**
	 * 保存提示信息
	 */
	private String msg;
	
	/**
	 * LinkedHashMap keeps entries in insertion order. This field must be declared before the
	 * converter, because field initializers run in textual order and the converter's initializer
	 * must receive this map rather than null.
	 */
	private Map<String, Object> data = new LinkedHashMap<String, Object>();
	
	private MapConverter<Object> converter = new MapConverter<Object>(data);
	
	private static final long serialVersionUID = -2408588712560584163L;

	public ResponseObject(){}
	
	public ResponseObject(String success,String msg){
		this.success = success;
		this.msg = msg;
	}
	
	/**
	 * A null map leaves the empty default map and its converter in place, so getData does not
	 * return null after this constructor.
	 */
	public ResponseObject(String success,String msg,Map<String, Object> data){
		this(success,msg);
		
		if (null != data) {
			setData(data);
		}
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns the live map, not a copy, so changes the caller makes to it are changes to this
	 * object's data.
	 */
	public Map<String, Object> getData() {
		return data;
	}

	/**
	 * The converter is updated first and the field second. Setting only the field would leave the
	 * converter on the map it was constructed with.
	 */
	public void setData(Map<String, Object> data) {
		this.converter.setData(data);
		this.data = data;
	}
	
	/**
	 * These writes and all the typed reads below delegate to the converter, so their conversions
	 * and null handling are those of MapConverter.
	 */
	public void setParameter(String key, Object value){
		converter.setParameter(key, value);
	}
	
	public void setParameters(Map<String, Object> parameters){
		converter.setParameters(parameters);
	}
	
	public Object getParameter(String key){
		return converter.getParameter(key);
	}
	
	public Object getParameter(String key, Object defaultValue){
		return converter.getParameter(key, defaultValue);
	}
	
	public Integer getInteger(String key){
		return converter.getInteger(key);
	}
	
	public Long getLong(String key){
		return converter.getLong(key);
	}
	
	public Float getFloat(String key){
		return converter.getFloat(key);
	}
	
	public Double getDouble(String key){
		return converter.getDouble(key);
	}
	
	public Byte getByte(String key){
		return converter.getByte(key);
	}
	
	public String getString(String key){
		return converter.getString(key);
	}
	
	public Map<String, String> getMap(String key){
		return converter.getMap(key);
	}
	
	public List<Map<String, String>> getList(String key){
		return converter.getList(key);
	}
}
