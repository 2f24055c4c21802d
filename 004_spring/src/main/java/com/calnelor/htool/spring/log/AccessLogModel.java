/*
 * Mutable bean holding one access log entry, filled one field at a time through its setters; unset
 * strings stay null and the cost stays 0.
 */
package com.calnelor.htool.spring.log;

/**
 * One access log line: cost in milliseconds, the called method and the request.
 */
public class AccessLogModel {

    /**
     * Elapsed time in milliseconds.
     */
    private long cost;

    /**
     * Names the method that handled the request, as described for the log line.
     */
    private String targetService;

    private String ip;

    private String method;

    private String uri;

    /**
     * Holds the raw query string of the request URI, separate from uri.
     */
    private String queryString;

    private String requestBody;

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getTargetService() {
        return targetService;
    }

    public void setTargetService(String targetService) {
        this.targetService = targetService;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
}
