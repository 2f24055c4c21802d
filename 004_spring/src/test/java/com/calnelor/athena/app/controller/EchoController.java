/*
 * Gives three endpoints in the package that the access log pointcut covers: a GET with a
 * parameter, a POST echoing its body, and a GET that throws.
 */
package com.calnelor.athena.app.controller;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A controller in the package that AccessLogRecord's pointcut names.
 */
@RestController
public class EchoController {

    @GetMapping("/echo")
    public String hello(@RequestParam String name) {
        return "hello " + name;
    }

    @PostMapping("/echo")
    public String echo(@RequestBody String body) {
        return body;
    }

    @GetMapping("/fail")
    public String fail() {
        // Gives a request that ends in an exception.
        throw new IllegalStateException("failed");
    }
}
