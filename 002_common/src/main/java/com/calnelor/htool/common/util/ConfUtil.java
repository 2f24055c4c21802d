package com.calnelor.htool.common.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * config
 * 
 */
public final class ConfUtil {

    private static final Logger logger = LoggerFactory.getLogger(ConfUtil.class);

    /**
     * properties.
     */
    private static final PropertiesExt props = new PropertiesExt();

    /**
     * load application.properties
     * 
     */
    static {
        // Runs once at class initialization. Later loadProperties calls add to the same shared
        // props, and equal keys are overwritten.
        loadProperties("application.properties");
    }

    /**
     * private constructor, not public.
     */
    private ConfUtil() {

    }

    /**
     * 
     * @param properties properties
     * @return Map
     */
    public static Map<String, Object> toMap(Properties properties) {

        // Copies the entries into a new HashMap, so changes to the returned map leave the
        // Properties untouched.
        Map<String, Object> map = new HashMap<>((Map) properties);

        Set<Map.Entry<String, Object>> propertySet = map.entrySet();

        for (Object o : propertySet) {
            Map.Entry entry = (Map.Entry) o;
            map.put(entry.getKey().toString(), entry.getValue());
        }
        return map;
    }

    /**
     * get string value
     * 
     * @param key key
     * @return String
     */
    public static String get(String key) {
        if (props.get(key) == null) {
            return null;
        } else {
            String retstr = String.valueOf(props.get(key));

            // A stored literal "null", in any case, is treated the same as a missing key.
            if ("null".equalsIgnoreCase(retstr)) {
                return null;
            }

            return retstr;
        }
    }

    /**
     * 
     * @param key key
     * @return Integer
     */
    public static Integer getInt(String key) {
        String str = get(key);

        // A missing key gives null; non-numeric text throws NumberFormatException.
        return str == null ? null : Integer.parseInt(str);
    }

    /**
     * 
     * @param key key
     * @return Boolean
     */
    public static Boolean getBoolean(String key) {
        String str = get(key);

        // Any text other than "true" (ignoring case) parses to false.
        return str == null ? null : Boolean.parseBoolean(str);
    }

    /**
     * 
     * @param key key
     * @return Double
     */
    public static Double getDouble(String key) {
        String str = get(key);

        // A missing key gives null; unparsable text throws NumberFormatException.
        return str == null ? null : Double.parseDouble(str);
    }

    /**
     * 
     * @param fileName fileName
     * @return properties
     */
    public static PropertiesExt loadProperties(String fileName) {
        // Resolved from the class path and closed after loading. A missing file makes load fail;
        // the error is only logged and the current props are returned.
        try (InputStream in = ConfUtil.class.getClassLoader().getResourceAsStream(fileName)) {

            props.load(in);

        } catch (Exception e) {

            logger.error("{}", e);

        }

        return props;
    }

    /**
     * 
     * @param fileName fileName
     * @param key key
     * @return String
     */
    public static String getProperty(String fileName, String key) {
        return props.getProperty(key);

    }

    /**
     * 
     * @param fileName fileName
     * @param key key
     * @param value value
     */
    public static void setProperty(String fileName, String key, String value) {
        props.setProperty(key, value);
    }
}
