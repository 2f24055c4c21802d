package com.calnelor.htool.spring.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络工具.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * The client's address: the first X-Forwarded-For entry when the header is sent, else the
     * remote address.
     */
    public static String getIpAddress(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
