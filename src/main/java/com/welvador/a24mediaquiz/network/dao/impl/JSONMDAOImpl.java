package com.welvador.a24mediaquiz.network.dao.impl;

import com.welvador.a24mediaquiz.network.NetworkConstants;
import com.welvador.a24mediaquiz.network.dao.JSONMDAO;
import com.welvador.a24mediaquiz.network.models.NetworkDM;
import com.welvador.a24mediaquiz.util.ErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// This is an implementation of the JSONMDAO interface, it provides
// all operations which are supported by data access objects for JSON protocol data.
public class JSONMDAOImpl extends  NetworkDMDAOImpl implements JSONMDAO {

	// TAG for logging by this class
	private static final String TAG = "JSONMDAOImpl";

	/**
	 * Parse errors are reported, not thrown, so malformed input yields an empty map.
	 */
	@Override
	public Map<String, Object> decodeNetworkData(NetworkDM networkDM) {
		
		Map<String, Object> netMapData = new HashMap<String, Object>();
		try {
			// Convert json string to json object interface
			JSONObject jsonObject = new JSONObject(networkDM.networkStringData);
			// Process json object and convert to MAP
			netMapData = processJSONObj(jsonObject);

		} catch (JSONException e) {
			ErrorHandler.handleError(TAG, 1, e);
		}
		
		return netMapData;
	}

	@Override
	public NetworkDM encodeNetworkData(Map<String, Object> networkMapData) {
		
		// Output looks like "[1]{"k":"v"}". The id prefix makes it invalid as plain JSON, so a
		// reader must strip it first.
		StringBuffer buffVal = new StringBuffer();
		
		// NDAO identification details
		buffVal.append("[");
		buffVal.append(String.valueOf(NetworkConstants.NDAO_ID_JSON));
		buffVal.append("]");

		// Network data, in JSON format
		JSONObject jsonObject = new JSONObject(networkMapData);
		buffVal.append(jsonObject.toString());

		NetworkDM networkDM = new NetworkDM();
		networkDM.networkStringData = buffVal.toString();

		return networkDM;
	}

	/**
	 * Values come back as strings. A nested object stays as its JSON text, and an array becomes a
	 * List. Only arrays of objects recurse.
	 */
	private Map<String, Object> processJSONObj(JSONObject jsonRespObj) {
		// Structured MAP data holder of JSON response
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		
		// Iterate through the JSON Object keys.
		Iterator<String> keyIterator = jsonRespObj.keys();
		// loop till there is any further key within the JSONObject.
		while (keyIterator.hasNext()) {
			// Extracting next key value
			String key = keyIterator.next();
			// Stays "" when getString fails, so the key is still stored with an empty value.
			String value = "";
			// extracting string value for the current parameter
			// identified by "key".
			try {
				value = jsonRespObj.getString(key);
			} catch (JSONException e) {
				ErrorHandler.handleError(TAG, 58, e);
			}

			// Value should not be empty and should start with '[' symbol
			// to be classified as an array
			if (value.length() > 0 && value.charAt(0) == '[') {

				// contains the JSONArray parsed from string value
				JSONArray jsonArray = null;

				try {
					// Initialize the JSON Array for further processing. Text left after the
					// array, as in "[Note] Who ...", makes the value a plain string too.
					JSONTokener tokener = new JSONTokener(value);
					jsonArray = (JSONArray) tokener.nextValue();
					if (tokener.nextClean() != 0) throw new JSONException(value);

				} catch (JSONException e) {
					ErrorHandler.handleError(TAG, 72, e);
					// Not array text, e.g. "[Note: hard] Who ..." or "[": stored as the string it is
					jsonMap.put(key, value);
					continue;
				}

				// Array of JSON Objects
				if (value.charAt(1) == '{') {

					// The choice rests on the second character of the compact array text.
					// "[{"a":1}]" gives a list of maps, while "[]" falls to the string branch as
					// an empty list.
					List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is no object gives an empty map
						JSONObject jsonObj = new JSONObject();
						try {
							Object object = jsonArray.get(i);
							if(object instanceof JSONObject) 
								jsonObj = jsonArray.getJSONObject(i);
							else
								jsonObj = new JSONObject(object.toString());
						} catch (JSONException e) {
							ErrorHandler.handleError(TAG, 90, e);
						}
						Map<String, Object> entry = processJSONObj(jsonObj);
						mapList.add(entry);
					}
					try {
						jsonMap.put(key, mapList);
					} catch (Exception ex) {
						ErrorHandler.handleError(TAG, 98, ex);
					}

				} else {
					List<Object> mapList = new ArrayList<Object>();
					for (int i = 0; i < jsonArray.length(); i++) {
						String element = null;
						try {
							// Elements become strings, e.g. [1,true] gives "1" and "true". Nested
							// arrays stay as JSON text.
							element = jsonArray.getString(i);
						} catch (JSONException e) {
							ErrorHandler.handleError(TAG, 108, e);
						}
						mapList.add(element);
					}
					try {
						// Add the JSON array to the MAP
						jsonMap.put(key, mapList);
					} catch (Exception ex) {
						ErrorHandler.handleError(TAG, 116, ex);
					}
				}

			} else {
				try {
					jsonMap.put(key, value);
				} catch (Exception ex) {
					ErrorHandler.handleError(TAG, 124, ex);
				}

			}
		}
		return jsonMap;
	}
    
	
}
