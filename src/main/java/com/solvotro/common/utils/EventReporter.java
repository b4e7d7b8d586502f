/*
 * Sends analytics event "1001" through MobclickAgent with the current time from DateUtils and,
 * when params is non-null, its JSON text under requestJson.
 */
package com.solvotro.common.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventReporter {

	public static void reportEvent(Context context,JSONObject params){
		Map<String, String> map = new HashMap<String, String>();
		if (params != null) {
			map.put("requestJson", params.toString());
		}
		map.put("datetime", DateUtils.formatDate(new Date()));
		MobclickAgent.onEvent(context, "1001", map);
	}
}
