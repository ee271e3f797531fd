/*
 * Builds and runs a GET or POST over HttpURLConnection from a URL, a method, parameters keyed by
 * name, headers and an optional raw body. The method must be set first, because addParam files
 * each parameter under the current method and execute dispatches on it. GET puts its parameters in
 * the query string. POST also puts GET-filed parameters in the query, then writes either the raw
 * body or the form-encoded POST parameters. parseResponse turns a 200 reply into a StringResponse
 * carrying the payload and records the status code.
 */
package org.cybelix.http;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpRequest implements Request2 {

    /**
     * Milliseconds, used for both the connect and read timeouts, so 30 seconds.
     */
    public static final int DEFAULT_TIMEOUT = 30 * 1000;
    public static final String DEFAULT_CHARSET = "UTF-8";

    private String url;
    private String method;
    /**
     * Keyed by parameter name, so adding a name twice keeps only the last pair; the map is created
     * on first add, so null means nothing was added.
     */
    private Map<String, NameValuePair> getParams;
    private Map<String, NameValuePair> postParams;
    private int responseCode;
    private String payload;
    private int timeout = DEFAULT_TIMEOUT;
    private String cacheKey;
    private byte[] body;
    private HashMap<String, String> headers;
    private String contentType;
    private String charset = DEFAULT_CHARSET;

    /**
     * The headers map always exists, so addHeader can put into it without a null check.
     */
    protected HttpRequest() {

        this.headers = new HashMap<String, String>();
    }

    public void addParam(String name, String value){
        addParam(new NameValuePair(name, value));
    }

    /**
     * Files the pair under the request's current method, so setMethod must come first; with no
     * method set, the next overload throws.
     */
    public void addParam(NameValuePair nameValuePair){
        addParam(nameValuePair, getMethod());
    }

    public void addParam(NameValuePair nameValuePair, String method){

        if (TextUtils.isEmpty(method)) {
            throw new RuntimeException("method can not be empty");
        }

        // Method names match case-insensitively; any method other than GET or POST throws.
        if ("GET".equalsIgnoreCase(method)) {
            if (getParams == null) getParams = new HashMap<String, NameValuePair>();
            getParams.put(nameValuePair.getName(), nameValuePair);
        } else if("POST".equalsIgnoreCase(method)) {
            if (postParams == null) postParams = new HashMap<String, NameValuePair>();
            postParams.put(nameValuePair.getName(), nameValuePair);
        } else {
            throw new RuntimeException("method " + method + " not supported");
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Joins POST then GET parameters, each group followed by '&'. POST a=1 and GET b=2 give
     * "a=1&b=2&"; with neither, the result is an empty string.
     */
    @Override
    public String getParamsString() {

        StringBuffer sb = new StringBuffer();
        if (postParams != null) {
            sb.append(encodeParams(postParams));
            sb.append("&");
        }

        if (getParams != null) {
            sb.append(encodeParams(getParams));
            sb.append("&");
        }
        return sb.toString();
    }

    @Override
    public String getHeadersString() {

        // Headers use the same name=encoded-value& form as parameters, or an empty string when
        // there are none.
        if (headers != null && !headers.isEmpty())
            return encodeHeaders(headers);
        else
            return "";
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setJsonBody(JSONObject body) {
        // getBytes uses the platform default charset, and the JSON content type only takes effect
        // in executePost.
        setBody(body.toString().getBytes());
        contentType = "application/json";//when body is set as JSON data
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getUrlWithParams() {
        // Only GET appends parameters here; method must already be set, because it is
        // dereferenced.
        if (method.equalsIgnoreCase("get")) {
            return buildUrl(url, getParams);
        } else {
            return url;
        }
    }

    @Override
    public Response2 execute() {

        try{
            // An unsupported method throws a RuntimeException that this catch does not handle;
            // only an IOException becomes a null result.
            if (method.equalsIgnoreCase("GET")) {

                return executeGet();
            } else if (method.equalsIgnoreCase("POST")) {

                return executePost();
            } else {
                throw new RuntimeException("not supported request method:"+method);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public Map<String, NameValuePair> getPostParams() {
        return postParams;
    }

    private Response2 executeGet() throws IOException {

        String urlString = buildUrl(url, getParams);
        HttpURLConnection connection = null;
        try {

            // No request method is set, so the connection's default of GET is used.
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            if (headers != null && !headers.isEmpty()) {
                applyHeaders(connection, headers);
            }
            connection.setReadTimeout(timeout);
            connection.connect();

            // The response is parsed before the finally block disconnects, so the body is fully
            // read first.
            return parseResponse(connection);

        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private Response2 executePost() throws IOException {

        // Parameters filed under GET still travel in the query string of a POST.
        String urlString = buildUrl(url, getParams);
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        // The default form type is set before custom headers, so a Content-Type added with
        // addHeader replaces it.
        connection.setRequestProperty("Content-Type", contentType != null ?
                contentType : "application/x-www-form-urlencoded");
        if (headers != null && !headers.isEmpty()) {
            applyHeaders(connection, headers);
        }
        connection.setDoOutput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.connect();

        // A raw body takes precedence; POST parameters are written only when no body was set.
        if (body != null) {
            connection.getOutputStream().write(body);
            connection.getOutputStream().flush();
        } else {
            writeParams(connection, postParams);
        }

        return parseResponse(connection);
    }

    private void applyHeaders(HttpURLConnection con, Map<String, String> params) {

        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {

            con.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * With no POST parameters nothing is written, which leaves the request body empty; the stream
     * is closed either way.
     */
    private void writeParams(HttpURLConnection con, Map<String, NameValuePair> params) throws IOException {

        DataOutputStream dos = null;
        try {

            dos = new DataOutputStream(con.getOutputStream());

            if (params != null) {

                dos.writeBytes(encodeParams(params));
                dos.flush();
                dos.close();

            } else System.out.println("empty post params");

        } finally {

            if (dos != null) dos.close();
        }

    }

    protected String buildUrl(String url, Map<String, NameValuePair> params) {

        // For example, url "/items" with q = "a b" gives "/items?q=a%20b"; a null map leaves the
        // URL unchanged.
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            sb.append("?");
            sb.append(encodeParams(params));
        }
        return sb.toString();
    }

    protected Response2 parseResponse(HttpURLConnection con) throws IOException {

        // The status code is stored for getResponseCode whatever it is, but only 200 yields a
        // response; any other code returns null.
        this.responseCode = con.getResponseCode();

        if (responseCode == 200) {

            InputStream inputStream = con.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringBuilder builder = new StringBuilder();
            String line;

            // readLine strips line terminators, so a multi-line body is joined without newlines.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();

            return new StringResponse(payload, builder.toString());
        } else {
            return null;
        }
    }

    public Map<String, NameValuePair> getGetParams() {
        return getParams;
    }

    /**
     * Only values are percent-encoded, not names, and HashMap iteration leaves the pair order
     * unspecified. Deleting the last character removes the trailing '&', so an empty map throws
     * StringIndexOutOfBoundsException.
     */
    public static String encodeParams(Map<String, NameValuePair> params) {

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, NameValuePair> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue().getValue())).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static String encodeHeaders(Map<String, String> headers) {

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

}
