/*
 * Drives EchoController through MockMvc with AccessLogRecord in the web context, and checks the
 * access log entries it writes. Before each test System.err is swapped for an in-memory stream,
 * and it is restored afterwards. logLines keeps the lines logged under AccessLogRecord's name at a
 * given level and strips them to their message, which the tests parse as JSON. One test expects
 * one INFO entry per request, carrying caller IP, method, URI, query and arguments. The other
 * expects a failing handler to add a WARN entry while the exception still reaches MockMvc.
 */
package com.calnelor.htool.spring.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.athena.app.controller.EchoController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Reads the log lines that slf4j-simple writes to System.err.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = AccessLogRecordTest.WebConfig.class)
public class AccessLogRecordTest {

    /**
     * Aspect auto-proxying is enabled so AccessLogRecord's advice can wrap the controller bean;
     * these two beans are the whole web layer.
     */
    @Configuration
    @EnableWebMvc
    @EnableAspectJAutoProxy
    static class WebConfig {
        @Bean
        AccessLogRecord accessLogRecord() {
            return new AccessLogRecord();
        }

        @Bean
        EchoController echoController() {
            return new EchoController();
        }
    }

    @Autowired
    private WebApplicationContext context;

    private MockMvc mvc;

    /**
     * JUnit creates a fresh test instance per method, so each test starts with an empty buffer
     * even though Spring reuses the context.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private PrintStream systemErr;

    @Before
    public void captureLog() {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        systemErr = System.err;
        // Autoflush pushes each println into the buffer at once, so the log is readable right
        // after the request.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreLog() {
        System.setErr(systemErr);
    }

    private List<String> logLines(String level) {
        List<String> lines = new ArrayList<>();
        for (String line : err.toString().split("\n")) {
            // Matches the slf4j-simple layout, e.g. "[main] INFO
            // com.calnelor.htool.spring.log.AccessLogRecord - {...}"; everything after the first "
            // - " is the message.
            if (line.contains(level + " " + AccessLogRecord.class.getName() + " - ")) {
                lines.add(line.substring(line.indexOf(" - ") + 3));
            }
        }
        return lines;
    }

    @Test
    public void logsOneJsonLinePerCall() throws Exception {
        mvc.perform(get("/echo?name=bob").header("X-Forwarded-For", "203.0.113.7, 198.51.100.1"))
                .andExpect(content().string("hello bob"));
        mvc.perform(post("/echo").content("the body")).andExpect(content().string("the body"));

        List<String> lines = logLines("INFO");
        assertEquals(2, lines.size());
        JSONObject getLog = JSON.parseObject(lines.get(0));
        assertTrue(getLog.getLong("cost") >= 0);
        assertEquals("String com.calnelor.athena.app.controller.EchoController.hello(String)", getLog.getString("targetService"));
        // Of the two forwarded addresses, only the first is expected.
        assertEquals("203.0.113.7", getLog.getString("ip"));
        assertEquals("GET", getLog.getString("method"));
        assertEquals("/echo", getLog.getString("uri"));
        assertEquals("name=bob", getLog.getString("queryString"));
        // Arguments are logged as a JSON array: the name parameter here, the raw body for the
        // POST.
        assertEquals("[\"bob\"]", getLog.getString("requestBody"));

        JSONObject postLog = JSON.parseObject(lines.get(1));
        // Without X-Forwarded-For the request's remote address is used, which is MockMvc's default
        // loopback address.
        assertEquals("127.0.0.1", postLog.getString("ip"));
        assertEquals("POST", postLog.getString("method"));
        assertEquals("[\"the body\"]", postLog.getString("requestBody"));
    }

    @Test
    public void logsAnExceptionAndLetsItReachMvc() {
        // MockMvc wraps the handler's exception, so the IllegalStateException is expected as its
        // cause.
        Exception e = assertThrows(Exception.class, () -> mvc.perform(get("/fail")));
        assertTrue(e.getCause() instanceof IllegalStateException);
        // A failing call still gets its INFO entry, plus one WARN.
        assertEquals(1, logLines("INFO").size());
        assertEquals(1, logLines("WARN").size());
    }
}
