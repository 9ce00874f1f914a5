/*
 * Base for the request types: it turns a request map into a length-prefixed JSON string, posts it
 * as a form field to a base URL plus the subclass's path, and decodes the reply back into a map. A
 * subclass constructor must call init with its map before handleRequest calls doRequest. doRequest
 * encodes through the JSON DAO, posts through postRequest with retries, strips the reply prefix
 * and decodes it. Static helpers fetch raw bytes with GET, following one redirect and retrying,
 * and close streams and connections, reporting or ignoring errors on close.
 */
package com.welvador.a24mediaquiz.network.requests;

import com.welvador.a24mediaquiz.network.dao.NetworkDMDAO;
import com.welvador.a24mediaquiz.network.dao.impl.JSONMDAOImpl;
import com.welvador.a24mediaquiz.network.models.NetworkDM;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.util.ErrorHandler;
import com.welvador.a24mediaquiz.util.IOUtils;
import com.welvador.a24mediaquiz.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Abstract corresponding class to fetch a single server record
 * or a set of server records
 * @see com.welvador.a24mediaquiz.network.requests.NCreate
 * @see com.welvador.a24mediaquiz.network.requests.NDelete
 * @see com.welvador.a24mediaquiz.network.requests.NRead
 * @see com.welvador.a24mediaquiz.network.requests.NReadAll
 * @see com.welvador.a24mediaquiz.network.requests.NReadFK
 * @see com.welvador.a24mediaquiz.network.requests.NReadQuery
 * @see com.welvador.a24mediaquiz.network.requests.NUpdate
 *
 */
public abstract class NRequest {

    /**
     * Base address; doRequest appends each subclass's getTrailingURL path to it.
     */
    public static final String PRE_URL = "http://service.example/app";

    /**
     * This is a non-static inner class, so it can only be created through an NRequest instance, as
     * the subclasses do inside handleRequest. The string constants are the reply keys that the
     * paged reads look up.
     */
    public class HandleRequestRet {
        public static final String RECORDS = "records";
        public static final String SERVERSTARTINDEX = "serverStartIndex";
        public static final String WASCACHEINITIALIZED = "wasCacheInitialized";
        public static final String WASCACHEUPDATED = "wasCacheUpdated";

        /**
         * @see com.welvador.a24mediaquiz.network.requests.NCreate
         * @see com.welvador.a24mediaquiz.network.requests.NDelete
         * @see com.welvador.a24mediaquiz.network.requests.NUpdate
         */
        public int recordID = 0;

        /**
         * @see com.welvador.a24mediaquiz.network.requests.NRead
         * @see com.welvador.a24mediaquiz.network.requests.NReadAll
         * @see com.welvador.a24mediaquiz.network.requests.NReadFK
         * @see com.welvador.a24mediaquiz.network.requests.NReadQuery
         */
        public List<ServerDM> readRecords = null;

        /**
         * These three stay 0 unless a paged read (read-all, foreign-key or query) copies them from
         * the reply.
         */
        public int wasCacheInitialized = 0;
        public int wasCacheUpdated = 0;
        public int serverStartIndex = 0;

        public String toString() {
            String newLine = "\n";
            String newLineIndent = "\n\t";

            StringBuffer sb = new StringBuffer();

            sb.append(newLine).append("HandleRequestRet:");
            sb.append(newLineIndent).append("recordId:").append(recordID);
            sb.append(newLineIndent).append("readRecords:").append(readRecords);
            sb.append(newLineIndent).append("wasCacheInitialized:").append(wasCacheInitialized);
            sb.append(newLineIndent).append("wasCacheUpdated:").append(wasCacheUpdated);
            sb.append(newLineIndent).append("serverStartIndex:").append(serverStartIndex).append(newLine);

            return sb.toString();
        }
    }

    /**
     * @return - The trailing URL in which the request should be made
     */
    protected abstract String getTrailingURL();

    /**
     * Corresponding handler for a certain request type
     * @return - The HandleRequestRet object for that request
     */
    public abstract HandleRequestRet handleRequest();

    /**
     * Set by init from a subclass constructor; doRequest encodes whatever map is here when it
     * runs.
     */
    private Map<String, Object> requestData = null;

    protected void init(Map<String, Object> _requestData) {
        requestData = _requestData;
    }

    public static final String TAG = "NRequest";
    protected Map<String, Object> doRequest()
    {
        //Use the DAO to encode the network data
        NetworkDMDAO networkDMDAO = new JSONMDAOImpl();
        NetworkDM networkDMReq = networkDMDAO.encodeNetworkData(requestData);

        //prepend [len] to the inline JSON data
        int len = networkDMReq.networkStringData.length();
        StringBuffer reqStringBuffer = new StringBuffer();
        reqStringBuffer.append("[").append(String.valueOf(len)).append("]");
        reqStringBuffer.append(networkDMReq.networkStringData);

        //Get the url
        String url = PRE_URL + getTrailingURL();

        Logger.logToConsole("Net Req: " + url);
        Logger.logToConsole("netRequest=" + reqStringBuffer);

        //Call the server
        String postResp = postRequest(url, reqStringBuffer.toString(), 0);

        Logger.logToConsole("Net Resp: " + postResp);

        Map<String, Object> respMap = null;
        // A null reply means no post attempt got as far as reading a body, and an empty reply
        // means nothing came back. Both leave respMap null, which each handleRequest turns into a
        // null result.
        if(postResp == null || postResp.length() == 0)
        {
            //No response to decode
        } else {
            //Strip out the [len] prefix
            int endTag = postResp.indexOf(']');
            // indexOf gives -1 when there is no ']', and substring(0) then keeps the whole string.
            String jsonStr = postResp.substring(endTag + 1);

            //Decode the network response data
            NetworkDM networkDMResp = new NetworkDM();
            networkDMResp.networkStringData = jsonStr;
            respMap = networkDMDAO.decodeNetworkData(networkDMResp);
        }

        return respMap;
    }

    /**
     * Posts the data as the "netRequest" form parameter, retrying on exceptions
     * @param url - The target POST URL
     * @param postData - The [len]-prefixed JSON data
     * @param callCounter - Unused
     * @return - The response body after its [len] prefix
     */
    private String postRequest(String url, String postData, int callCounter) {

        HttpURLConnection c = null;

        InputStream is = null;
        OutputStream os = null;

        boolean exceptOccurred = false;
        int recursiveCount = 0;

        // The whole prefixed JSON is URL-encoded into one form field; the result is pure ASCII, so
        // its byte count matches its character count.
        String body = "netRequest=";
        try {
            body += URLEncoder.encode(postData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorHandler.handleError(TAG, 5, e);
        }
        String __retS = null;
        // Each thrown exception counts as a failed try. The loop ends after a success or once
        // recursiveCount reaches 5, so at most six attempts are made.
        do
        {
            if(exceptOccurred) {
                exceptOccurred = false;
                ++recursiveCount;
            }

            try
            {
                URL u = new URL(url);
                c = (HttpURLConnection) u.openConnection();

                if (c != null)
                {
                    c.setDoOutput(true);
                    // A read that stalls for 15 seconds throws, which counts as a failed attempt
                    // and leads to a retry.
                    c.setReadTimeout(15000);
                    // Fixed-length mode needs exactly this many bytes written, and the single
                    // write below provides them.
                    c.setFixedLengthStreamingMode(body.getBytes().length);
                    c.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                    c.setRequestProperty("Content-Length",
                            Integer.toString(body.getBytes().length));
                    os = c.getOutputStream();
                    os.write(body.getBytes());

                    is = c.getInputStream();
                    // The reply is UTF-8 text, and its [len] counts characters
                    Reader reader = new InputStreamReader(is, "UTF-8");

                    StringBuffer respBuffer = new StringBuffer();
                    int ch;

                    // A small state machine over the [len] prefix: state 0 skips characters until
                    // '[', state 1 collects the digits up to ']' and parses them, and state 2
                    // collects the body until it is len characters long. For [5]hello it yields
                    // hello and stops reading.
                    int contentGathered = 0; // 0 - open [
                                             // 1 - collect string
                                             // 2 - success collect string to ]
                    int contentLength = -1;

                    boolean isDone = false;
                    while ((ch = reader.read()) != -1)
                    {
                        switch(contentGathered)
                        {
                            case 0:
                                if((char)ch == '[')
                                    ++contentGathered;
                                break;
                            case 1:
                                if((char)ch == ']') {
                                    // Non-digit characters between the brackets make parseInt
                                    // throw, which is caught below and retried.
                                    contentLength = Integer.parseInt(respBuffer.toString());
                                    ++contentGathered;

                                    respBuffer = new StringBuffer();
                                    // The digit buffer is replaced by a fresh one for the body,
                                    // and continue skips the done check for the ']' itself.
                                    continue;
                                } else {
                                    respBuffer.append((char)ch);
                                }
                                break;
                            case 2:
                                respBuffer.append((char)ch);
                                // If len is 0 this never matches, so the body is read to the end
                                // of the stream; if the stream ends first, the shorter body is
                                // returned as it is.
                                if(respBuffer.length() == contentLength) {
                                    isDone = true;
                                }
                                break;
                        }

                        if(isDone)
                            break;
                    }

                    __retS = respBuffer.toString();
                    // An empty body is reported but not retried, because no exception was thrown.
                    if(__retS.length() == 0) {
                        String error = "Post, __retS.length() == 0: " + url + " Param: " + body;
                        ErrorHandler.handleError(TAG, 6, error);
                    }
                }
            }
            catch (Exception e) {
                exceptOccurred = true;
                ErrorHandler.handleError(TAG, 1, e);
            }
            finally {
                // These run after every attempt, failed ones included, before the next try opens a
                // new connection.
                closeInputStream(is);
                closeOutputStream(os);
                disconnectConnection(c);
            }
        }
        while(exceptOccurred && recursiveCount < 5);

        return __retS;
    }

    /**
     * Fetches a resource from the server with a GET request, following one redirect
     * @param address - The resource address
     * @param recursiveCount - Incremented if the call fails
     * @return - A byte[] data set with the server's resource, or null
     */
    @SuppressWarnings("null")
    public static byte[] getRequest(String address, int recursiveCount) {
        HttpURLConnection c = null;

        InputStream is = null;

        boolean exceptOccurred = false;
        boolean errorOccurred = false;
        byte[] retBytes = null;

        try
        {
            URL url = new URL(address);
            c = (HttpURLConnection) url.openConnection();

            if (c != null)
            {
                // Only 301 and 302 are followed, and only once; a second redirect falls into the
                // non-OK branch below.
                int respCode = c.getResponseCode();
                if(respCode == HttpURLConnection.HTTP_MOVED_PERM || respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String newLocation = c.getHeaderField("Location");
                    c.disconnect();
                    URL url2 = new URL(newLocation);
                    c = (HttpURLConnection) url2.openConnection();
                    respCode = c.getResponseCode();
                }

                if (respCode == HttpURLConnection.HTTP_OK)
                {
                    is = c.getInputStream();

                    byte[] r1 = IOUtils.getBytesFromStream(is);
                    // Both a null and a zero-length body count as errors, and the empty array
                    // becomes null, so callers see null rather than an empty array.
                    if(r1 == null) {
                        errorOccurred = true;
                    } else if(r1.length == 0) {
                        errorOccurred = true;
                        r1 = null;
                    }

                    retBytes = r1;
                } else {
                    errorOccurred = true;

                    ErrorHandler.handleError(
                            NRequest.class.getName(),
                            333, " respCode != HttpURLConnection.HTTP_OK " + String.valueOf(respCode));
                }
            } else {
                errorOccurred = true;
                ErrorHandler.handleError(
                        NRequest.class.getName(),
                        339, "c != null");
            }
        }
        catch (IOException ioe) {
            exceptOccurred = true;

            ErrorHandler.handleError(TAG, 2, ioe);
        }
        catch (Exception ex) {

            // Exceptions other than IOException are reported but set neither flag, so they are not
            // retried.
            ErrorHandler.handleError(TAG, 3, ex);
        }
        finally {

            closeInputStream(is);
            disconnectConnection(c);
        }

        // Retries by recursion with the count raised by one. Starting from 0 this allows up to
        // four attempts (counts 0 to 3), and the last attempt's result, possibly null, is
        // returned.
        if ((exceptOccurred || errorOccurred) && recursiveCount < 3) {
            return getRequest(address, ++recursiveCount);
        }

        return retBytes;
    }

    /**
     * Logs the address and passes it to getRequest; passing 0 gives the full number of retries.
     */
    public static byte[] fetchImage(String imageURL, int recursiveCount)
    {
        Logger.logToConsole("fetching image: " + imageURL);
        byte[] imageBytes = getRequest(imageURL, recursiveCount);
        return imageBytes;
    }

    /**
     * Errors on closing the input stream are reported with code 4; the output-side version below
     * ignores them.
     */
    private static void closeInputStream(InputStream is) {
        if(is != null) {
            try {
                is.close();
            } catch (IOException e) {
                ErrorHandler.handleError(TAG, 4, e);
            }
        }
    }

    private static void closeOutputStream(OutputStream os) {
        if(os != null) {
            try {
                os.close();
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    /**
     * The null check covers attempts that failed before a connection was opened.
     */
    private static void disconnectConnection(HttpURLConnection conn) {
        if(conn != null) {
            conn.disconnect();
        }
    }
}
