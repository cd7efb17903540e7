/*
 * Wraps a map of parameters and reads its entries as typed values. The map is kept by reference,
 * so puts through setParameter or setParameters change the caller's map, and setData swaps it out.
 * The numeric getters parse each value's toString text, so a stored number and its string form
 * read the same.
 */
package com.bribetor.travel.util;

import java.util.List;
import java.util.Map;

public class MapConverter<T> {
	// 参数
	private Map<String,T> data = null;	
	
	// 构造函数
	public MapConverter(Map<String,T> data){
		// Held as given; with a null map, every put and get call throws NullPointerException.
		this.data = data;
	}	
	
	/**
	 * 设置参数
	 * 
	 * @param key	
	 * @param value
	 */
	public void setParameter(String key,T value) {
		data.put(key, value);
	}
	
	/**
	 * 一次性设置参数
	 * 
	 * @param params
	 */
	public void setParameters(Map<String, T> params) {
		data.putAll(params);		
	}	
	
	/**
	 * 从参数集合中获取参数
	 * 
	 * @param key	
	 */
	public Object getParameter(String key) {
		return data.get(key);
	}	
		
	/**
	 * 从参数集合中获取参数值并进行非空判断处理
	 * 
	 * @param key,defaultValue
	 */
	public Object getParameter(String key,Object defaultValue) {
		
		// null值处理
		if(	!data.containsKey(key)||
				data.get(key)==null){
			// A key that is present but maps to null counts as absent, so the default is returned
			// in both cases.
			return defaultValue;
		}
		
		return data.get(key);
	}	
	
	/**
	 * 取Integer数据
	 * @return
	 */
	public Integer getInteger(String key){
		Object obj = getParameter(key);
		if(obj == null)
			return null;
		// Parsing goes through text: a stored Double 3.0 becomes "3.0", and Integer.parseInt then
		// throws NumberFormatException. A missing key returns null instead.
		return Integer.parseInt(obj.toString());
	}
	
	/**
	 * 取Long数据
	 * @return
	 */
	public Long getLong(String key){
		Object obj = getParameter(key);
		if(obj == null)
			return null;		
		return Long.parseLong(obj.toString());
	}	
	/**
	 * 取Float数据
	 * @return
	 */
	public Float getFloat(String key){
		Object obj = getParameter(key);
		if(obj == null)
			return null;		
		return Float.parseFloat(obj.toString());
	}	
	/**
	 * 取Double数据
	 * @return
	 */
	public Double getDouble(String key){
		Object obj = getParameter(key);
		if(obj == null)
			return null;		
		return Double.parseDouble(obj.toString());
	}	
	/**
	 * 取Byte数据
	 * @return
	 */
	public Byte getByte(String key){
		Object obj = getParameter(key);
		if(obj == null)
			return null;		
		return Byte.parseByte(obj.toString());
	}	
	/**
	 * 取字符串数据
	 * @return
	 */
	public String getString(String key){
		Object obj = getParameter(key);
		if(obj == null)
			return null;		
		return obj.toString();
	}
	
	/**
	 * 取Map数据
	 * @param key
	 * @return
	 */
	public Map<String, String> getMap(String key){
		Object obj = getParameter(key);
		// A value that is not a map throws ClassCastException here. A map with non-String values
		// passes and fails later, when one of its entries is used as a String.
		return (Map<String, String>)obj;
	}

	/**
	 * 取List数据
	 * @return
	 */
	public List<Map<String, String>> getList(String key){
		Object obj = getParameter(key);
		return (List<Map<String, String>>)obj;
	}
	
	/**
	 * @return the data
	 */
	public Map<String,T> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Map<String,T> data) {
		this.data = data;
	} 




}
