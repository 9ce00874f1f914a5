/*
 * Requests a page of records of a type that match a free-text query, sorted and paged like the
 * other multi-record reads, and turns each returned map into a model object. The constructor
 * URL-encodes the query, stores it with the sort and paging values, and calls init. handleRequest
 * posts through doRequest and builds the result from the reply's paging flags and its record list.
 */
package com.welvador.a24mediaquiz.network.requests;

import com.welvador.a24mediaquiz.server.persist.PersistManager;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.util.ErrorHandler;
import com.welvador.a24mediaquiz.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class to read a record from the server
 * based on a query via network request
 * @see NRequest
 *
 */
public class NReadQuery extends NRequest {
    public NReadQuery(
            String queryVal, String sortField, int sortDirection,
            int startIndex, int recordCount,int type)
    {
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("type", type);
        try {
            // The query is URL-encoded here as UTF-8, and postRequest later URL-encodes the whole
            // payload again, so after form decoding the server still sees the query in encoded
            // form; for example "a b" arrives as "a+b".
            requestData.put(READ_QUERY_VAL, URLEncoder.encode(queryVal, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the encoding is unavailable, the error is reported and the query key is left out
            // of the map.
            ErrorHandler.handleError(NReadQuery.class.getName(), 1, e);
        }
        requestData.put(SORT_FIELD, sortField);
        requestData.put(SORT_DIRECTION, sortDirection);
        requestData.put(START_INDEX, startIndex);
        requestData.put(RECORD_COUNT, recordCount);

        init(requestData);
    }

    private final String TRAILING_URL = "/ReadQueryServlet";
    protected String getTrailingURL() {
        return TRAILING_URL;
    }

    private final String READ_QUERY_VAL = "readQueryVal";
    private final String SORT_FIELD = "sortField";
    private final String SORT_DIRECTION = "sortDirection";
    private final String START_INDEX = "startIndex";
    private final String RECORD_COUNT = "recordCount";
    public HandleRequestRet handleRequest() {
        Map<String, Object> respMap = doRequest();
        HandleRequestRet handleRequestRet = null;
        if(respMap != null) {
            handleRequestRet = new HandleRequestRet();
            handleRequestRet.serverStartIndex = Integer.valueOf((String) respMap.get(HandleRequestRet.SERVERSTARTINDEX));
            handleRequestRet.wasCacheInitialized = Integer.valueOf((String)respMap.get(HandleRequestRet.WASCACHEINITIALIZED));
            handleRequestRet.wasCacheUpdated = Integer.valueOf((String) respMap.get(HandleRequestRet.WASCACHEUPDATED));

            @SuppressWarnings("unchecked")
            List<Map<String, Object>> mapList = (List<Map<String, Object>>) respMap.get(HandleRequestRet.RECORDS);
            handleRequestRet.readRecords = new ArrayList<ServerDM>();
            for (int i = 0; i < mapList.size(); i++) {
                Map<String, Object> mapListIndex = mapList.get(i);
                // Each record's type is read from its own reply entry and must be a decimal
                // string.
                int type = Integer.valueOf((String) mapListIndex.get("type"));
                ServerDM serverDM = PersistManager.fetchServerDM(type);
                serverDM.fromMap(mapListIndex);
                handleRequestRet.readRecords.add(serverDM);
            }
            Logger.logToConsole(handleRequestRet.toString());
        }
        return handleRequestRet;
    }
}
