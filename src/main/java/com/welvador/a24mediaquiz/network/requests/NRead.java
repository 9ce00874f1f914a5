/*
 * Fetches one record by id and type and turns the reply into a typed model object. The constructor
 * builds the request map for init; handleRequest posts it, uses the reply's type field to get a
 * ServerDM from PersistManager, and fills that object with fromMap.
 */
package com.welvador.a24mediaquiz.network.requests;

import com.welvador.a24mediaquiz.server.persist.PersistManager;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class to read a record from the server
 * via network request
 * @see NRequest
 *
 */
public class NRead extends NRequest {
    public NRead(int id, int type) {
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("id", id);
        requestData.put("type", type);

        init(requestData);
    }

    private final String TRAILING_URL = "/ReadServlet";
    protected String getTrailingURL() {
        return TRAILING_URL;
    }

    public HandleRequestRet handleRequest() {
        Map<String, Object> respMap = doRequest();
        HandleRequestRet handleRequestRet = null;
        if(respMap != null) {
            // The type is taken from the reply, not the request, so the model object follows what
            // the server sent; it must arrive as a decimal string.
            int type = Integer.valueOf((String) respMap.get("type"));
            ServerDM serverDM = PersistManager.fetchServerDM(type);
            serverDM.fromMap(respMap);

            handleRequestRet = new HandleRequestRet();
            // The single record goes into a one-element list, so callers read it the same way as
            // the multi-record results.
            handleRequestRet.readRecords = new ArrayList<ServerDM>();
            handleRequestRet.readRecords.add(serverDM);
            Logger.logToConsole(handleRequestRet.toString());
        }
        return handleRequestRet;
    }

}
