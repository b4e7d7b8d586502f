/*
 * A static registry of JS requests, keyed by command name and shared by every interactor. put
 * replaces any earlier entry, so each command holds at most one request.
 */
package com.solvotro.common.webbrower.impl;

import com.solvotro.common.model.domain.js.JsRequest;

import java.util.HashMap;

public class JsMapCmd {

	
	private static HashMap<String,JsRequest> mapCmd = new HashMap<String,JsRequest>();
	

	public static void clear(){
		mapCmd.clear();
	}
	
	public static void put(String key,JsRequest jsRequest){
		mapCmd.put(key, jsRequest);
	}
	
	
	public static void remove(String key){
		mapCmd.remove(key);
	}
	
	public static boolean containsKey(String key){
		 
		return mapCmd.containsKey(key);
	}
	
	public static JsRequest get(String key){
		return mapCmd.get(key);
	}
	
	/**
	 * Returns the request's M value, or an empty string instead of null when no request is stored
	 * under the key.
	 */
	public static String getJsRequestM(String key){
		
		JsRequest jsRequest = mapCmd.get(key);
		if (jsRequest ==null) {
			return "";
		}
		return jsRequest.getM();
	}
	
	
	
}
