package com.calnelor.htool.common.util;

import java.util.Properties;

/**
 * Properties as loaded by ConfUtil.
 */
public class PropertiesExt extends Properties {

    private static final long serialVersionUID = 1L;

}
