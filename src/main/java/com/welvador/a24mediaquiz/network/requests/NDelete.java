/*
 * Asks the server to delete one record chosen by id and type, and returns the id named in the
 * reply. The constructor puts the two keys in a map and hands it to init; handleRequest posts that
 * map through doRequest.
 */
package com.welvador.a24mediaquiz.network.requests;

import com.welvador.a24mediaquiz.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class to delete a record in the server
 * via network request
 * @see NRequest
 *
 */
public class NDelete extends NRequest{
    public NDelete(int id, int type) {

        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("id", id);
        requestData.put("type", type);

        init(requestData);
    }

    private final String TRAILING_URL = "/DeleteServlet";
    protected String getTrailingURL() {
        return TRAILING_URL;
    }

    public HandleRequestRet handleRequest() {
        Map<String, Object> respMap = doRequest();
        HandleRequestRet handleRequestRet = null;
        // A null reply map, as when the post got no response, gives a null result rather than an
        // empty one.
        if(respMap != null) {
            handleRequestRet = new HandleRequestRet();
            handleRequestRet.recordID = Integer.valueOf((String) respMap.get("id"));
            Logger.logToConsole(handleRequestRet.toString());
        }
        return handleRequestRet;
    }
}
