/*
 * Adds result caching to ref. enhance finds an ICacheService, from the Spring context or else from
 * the SPI extension named cacheService, and returns a CGLIB proxy of ref with this bean as its
 * aspect. For methods carrying Cache, before looks up a key built from the annotation name and the
 * call's arguments and returns the stored JSON parsed into the return type, while after writes the
 * result's JSON under that key. Methods without the annotation pass through both hooks. setRef and
 * setApplicationContext must precede enhance, and enhance must precede any hook, since the hooks
 * use cacheService.
 */
package com.calnelor.htool.spring.bean;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Objects;
import com.calnelor.htool.common.extension.factory.SpiExtensionFactory;
import com.calnelor.htool.spring.annotation.Cache;
import com.calnelor.htool.spring.aop.interceptor.CglibMethodInterceptor;
import com.calnelor.htool.spring.aop.aspect.IAspect;
import com.calnelor.htool.spring.aop.proxy.CglibProxyFactory;
import com.calnelor.htool.spring.service.ICacheService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * 
 * 	cache能力提供增强实现
 * 
 * 	本身扩展实现了IAspect 并且继承了aop proxy支持；
 * 	
 * 	对于目标对象，对于注解了@cache的method，进行cglib代理做转换 再进行aop增强方式调用；
 * 	切点：方法切点；利用注解来定义切面
 * 	
 *  public class service{
 *  
 *  			@Cache(name="cache_", expire=40, timeUnit = TimeUnit.MINUTES)
 * 				public String getCache(String a){
 * 			
 * 				System.out.println("invoke method name ");
 *  
 * 				return "name";
 * 		}
 * } 
 * 
 *  ===如下所示： cache 对象给与注入已经ICacheService 对于cache的实现
				<bean id="cacheService" class="com.calnelor.htool.spring.bean.CacheBean">
					<property name="ref" ref="cacheService_ref" />
				</bean>
				<bean id="cacheService_ref" class="com.example.tests.CacheService">
				</bean>
  * 
 */
public class CacheBean <T> implements IAspect,ApplicationContextAware{

	private ApplicationContext applicationContext;
	
	private ICacheService cacheService = null;
	
	// Parameter names are read from the class's local variable table, so they must match the
	// names used in the @Cache expression. One discoverer keeps them per class for before and after.
	private final ParameterNameDiscoverer pnd = new LocalVariableTableParameterNameDiscoverer();
	
	private T ref;
	
	public T getRef() {
		return ref;
	}

	public void setRef(T ref) {
		this.ref = ref;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * Returns ref itself if proxy creation fails, because the proxy factory then hands back the
	 * bean unchanged.
	 */
	public Object enhance() {
		//cache service lookup
		try{
			cacheService = applicationContext.getBean(ICacheService.class);
		}catch(Exception e){
			cacheService = new SpiExtensionFactory().getExtension(ICacheService.class, "cacheService");
		}
		
		// Reached when the context lookup failed and the SPI factory returned null.
		if(cacheService == null)
			throw new IllegalArgumentException("CacheBean ICacheService implementing service must not be empty");

		return new CglibProxyFactory().getProxy(getRef(), new CglibMethodInterceptor(getRef(),this));
	}

	@Override
	public Object before(Object target, Method method, Object[] args) {

		Cache cacheAnnotation = getCacheAnnotation(method);
		//access cache value
		if(cacheAnnotation != null){
			// after computes the same key from the same arguments, so each call, on any thread,
			// writes under its own key.
			String cacheKey = generateKey(cacheAnnotation, Arrays.asList(pnd.getParameterNames(method)),args);
			Object cacheValue = cacheService.get(cacheKey);
			if(cacheValue != null) {
				// Values are stored as JSON text, so the hit is parsed with the method's erased
				// return type.
				return JSON.parseObject(cacheValue.toString(), method.getReturnType());
			}
		}
		// Null means a miss, including for methods without Cache; a cached null result, stored as
		// the JSON text null, parses back to null and also counts as a miss.
		return null;
	}

	@Override
	public boolean after(Object target, Method method, Object[] args, Object result) {
		
		Cache cacheAnnotation = getCacheAnnotation(method);
		
		if(cacheAnnotation != null){
			String cacheKey = generateKey(cacheAnnotation, Arrays.asList(pnd.getParameterNames(method)),args);
			String cacheValue = JSON.toJSONString(result);
			// toJSONString of a null result gives the text null, which is not blank, so a null
			// result is stored too.
			if(StringUtils.isNotBlank(cacheValue)){
				// Example: the defaults expire 5 and MINUTES store for five minutes; expire 0
				// stores with no expiry.
				if(cacheAnnotation.expire()==0){
					cacheService.set(cacheKey, cacheValue);
				}else{
					cacheService.set(cacheKey, cacheValue,cacheAnnotation.expire(),cacheAnnotation.timeUnit());
				}
			}
		}
		
		// Always true, whether or not the method is cached.
		return true;
	}

	@Override
	public boolean afterException(Object target, Method method, Object[] args, Throwable e) {
		// Always false, and no cache entry is written here.
		return false;
	}
	
	private  Cache getCacheAnnotation(Method method){
		return method.getAnnotation(Cache.class);
	}
	
	//cache prefix mode
	private  String generateKey(Cache cacheAnnotation,List<String> parameterNames, Object[] parameterValues){
		// With no # the name is the whole key. Otherwise the text before the first # is a literal
		// prefix and the rest is split on commas into SpEL expressions, each evaluated with its
		// leading parameter bound as a variable and appended. Example: user_#a,#b with a=1 and b=2
		// gives prefix user_, then 1 and 2, so the key is user_12.
		String str = cacheAnnotation.name();
		StringBuilder key = new StringBuilder();
		if(str.contains("#")){
			EvaluationContext ctx = new StandardEvaluationContext();
			ExpressionParser parser = new SpelExpressionParser();
			String prefix = str.substring(0, str.indexOf("#"));
			key.append(prefix);
			str = str.substring(prefix.length());
			for(String s : StringUtils.split(str, ",")){
				String variableName = StringUtils.split(s, ".")[0].replace("#", "");
				// A name not found among the parameters leaves its variable unbound, so a plain #x
				// evaluates to null and adds nothing.
				int p = parameterNames.indexOf(variableName);
				if(p>-1){
					ctx.setVariable(parameterNames.get(p), parameterValues[p]);
				}
				String t = parser.parseExpression(s).getValue(ctx,String.class);
				if(t != null) key.append(t);
			}
		}else{
			key.append(str);
		}
		
		// When isHashed, Guava's Objects.hashCode of the argument array, which equals
		// Arrays.hashCode, is appended, so argument values extend the key even without #.
		if(cacheAnnotation.isHashed())
			key.append(Objects.hashCode(parameterValues));
		return key.toString();
	}
}
