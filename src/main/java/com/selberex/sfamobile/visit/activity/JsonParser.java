/*
 * Turns dictation results into plain text. Results may arrive as a JSON array of segments, each
 * with a ws list of words.
 */
package com.selberex.sfamobile.visit.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果的解析
 */
public class JsonParser {

	/**
	 * 听写结果(各段结果组成的JSON数组)连成文字:每段的ws[].cw[0].w
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray results = new JSONArray(json);
			for (int i = 0; i < results.length(); i++) {
				JSONArray words = results.getJSONObject(i).getJSONArray("ws");
				for (int j = 0; j < words.length(); j++) {
					// Only the first candidate, cw[0], of each word is kept. Other candidates are
					// ignored.
					JSONObject word = words.getJSONObject(j).getJSONArray("cw").getJSONObject(0);
					text.append(word.getString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
