/*
 * Sends a changed record to the update endpoint and returns the id the server reports back. The
 * constructor turns the record into a map with toMap and stores it through init; handleRequest
 * posts it through doRequest.
 */
package com.welvador.a24mediaquiz.network.requests;

import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.util.Logger;

import java.util.Map;

/**
 * Wrapper class to update a record in the server
 * via network request
 * @see NRequest
 *
 */
public class NUpdate extends NRequest {
    public NUpdate(ServerDM serverDM) {
        Map<String, Object> requestData = serverDM.toMap();
        init(requestData);
    }

    private final String TRAILING_URL = "/UpdateServlet";
    protected String getTrailingURL() {
        return TRAILING_URL;
    }

    public HandleRequestRet handleRequest() {
        Map<String, Object> respMap = doRequest();
        HandleRequestRet handleRequestRet = null;
        if(respMap != null) {
            handleRequestRet = new HandleRequestRet();
            // The reply id must be a decimal string; if doRequest returns null, this method
            // returns null too.
            handleRequestRet.recordID = Integer.valueOf((String) respMap.get("id"));
            Logger.logToConsole(handleRequestRet.toString());
        }
        return handleRequestRet;
    }
}
