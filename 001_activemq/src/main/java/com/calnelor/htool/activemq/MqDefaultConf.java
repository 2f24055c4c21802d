/*
 * Concrete configuration that loads its settings from conf/activemq.properties.
 */
package com.calnelor.htool.activemq;

public class MqDefaultConf extends AbsConf {

    @Override
    public String getConfigPath() {
        return "conf/activemq.properties";
    }

}
