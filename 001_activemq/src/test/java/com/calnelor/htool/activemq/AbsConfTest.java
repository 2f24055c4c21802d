/*
 * Checks that configuration loading rejects incomplete property files and reads the default one.
 * Each refusal case sets FileConf's shared static path before constructing, so the constructor
 * reads that file and throws. The thrown IllegalArgumentException's message is what gets compared.
 */
package com.calnelor.htool.activemq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbsConfTest {

    /**
     * Reads the file named in path; a static field, as getConfigPath runs in AbsConf's constructor.
     */
    static class FileConf extends AbsConf {
        static String path;

        @Override
        public String getConfigPath() {
            return path;
        }
    }

    /**
     * Returns the message of the IllegalArgumentException thrown while constructing a FileConf on
     * the given file; a constructor that does not throw fails the test.
     */
    private static String refusal(String path) {
        FileConf.path = path;
        return assertThrows(IllegalArgumentException.class, FileConf::new).getMessage();
    }

    @Test
    public void loadsTheDefaultFile() {
        // The default configuration is expected to point at the broker port that AmqServiceTest's
        // embedded broker listens on.
        MqDefaultConf conf = new MqDefaultConf();
        assertEquals("tcp://localhost:61616", conf.getLocation());
        assertTrue(conf.isPoolEnable());
        assertEquals(Integer.valueOf(10), conf.getMaxConnections());
    }

    @Test
    public void refusesIncompleteFiles() {
        // Each file lacks one setting, and each missing setting has its own message.
        assertEquals("activeMq config location is invalid!", refusal("conf/no-location.properties"));
        assertEquals("activeMq config username or password is invalid!", refusal("conf/no-credentials.properties"));
        // a missing pool number fails to parse
        assertTrue(refusal("conf/no-pool-number.properties").contains("\"\""));
    }
}
