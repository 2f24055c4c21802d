/*
 * Spring AOP aspect that logs each call to the matched controller methods. The around advice times
 * the call and, in its finally block, writes one JSON access-log entry whether the call returns or
 * throws. The entry holds the signature, client IP, HTTP method, URI, query string and serialized
 * arguments. doAfter additionally logs thrown exceptions at warn level.
 */
package com.calnelor.htool.spring.log;

import com.alibaba.fastjson.JSON;
import com.calnelor.htool.spring.utils.NetworkUtil;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * url记录.
 *
 */
@Aspect
public class AccessLogRecord {

    private static final Logger logger = LoggerFactory.getLogger(AccessLogRecord.class);

    /**
     * Matches every method of classes directly in the controller package; subpackages are not
     * matched.
     */
    @Pointcut("execution(* com.calnelor.athena.app.controller.*.*(..))")
    public void controllerPointCut() {

    }

    /**
     * 核心流程日志打印
     * @param joinPoint 连接点
     * @throws Throwable 异常
     */
    @Around("controllerPointCut()")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {

        String methodName = joinPoint.getSignature().toString();

        //获取HTTP上下文
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder
                .getRequestAttributes();
        // getRequestAttributes returns null on a thread with no bound request, so this line would
        // then throw before the controller runs.
        HttpServletRequest httpRequest = attributes.getRequest();

        //获取请求参数
        Object[] args = joinPoint.getArgs();

        long start = System.currentTimeMillis();
        try {
            //执行方法
            return joinPoint.proceed();
        } catch (Exception e) {
            throw e;
        } finally {
            long end = System.currentTimeMillis();

            AccessLogModel accessLog = new AccessLogModel();
            // The cost is in milliseconds: for example, a start of 1000 and an end of 1250 gives
            // 250.
            accessLog.setCost(end - start);

            //入参日志
            accessLog.setTargetService(methodName);
            accessLog.setIp(NetworkUtil.getIpAddress(httpRequest));
            accessLog.setMethod(httpRequest.getMethod());
            accessLog.setUri(httpRequest.getRequestURI());
            accessLog.setQueryString(httpRequest.getQueryString());
            // The arguments are serialized only after the controller has finished, so they reflect
            // any changes it made to them.
            accessLog.setRequestBody(JSON.toJSONString(args));
            logger.info("{}", JSON.toJSONString(accessLog));
        }

    }

    @AfterThrowing(value = "controllerPointCut()", throwing = "e")
    public void doAfter(JoinPoint joinPoint, Exception e) {
        logger.warn("{}", e);
    }

}
