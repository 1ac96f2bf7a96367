/*
 * Wraps SLF4J info logging so each message is logged under the class that called info or infoTag,
 * found from the stack. Loggers are cached per class name. When the request context holds a
 * non-blank user name, the message is prefixed with that name encoded by SimpleEncrypt. Each
 * public method resolves the user and calls a private writer, which calls getClassName; the stack
 * index relies on this fixed call depth.
 */
package com.mirario.dataassets.common.utils;

import com.mirario.dataassets.common.accountcontext.AccountAccessContext;
import com.mirario.dataassets.common.accountcontext.AccountRequestContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
  /**
   * Shared by all threads, so a ConcurrentHashMap holds one Logger per caller class name.
   */
  private static Map<String, Logger> mapLogs = new ConcurrentHashMap<String, Logger>();

  public static String ADD ="ADD";//新增
  public static String SAVE ="SAVE";//提交
  public static String UPDATE ="UPDATE";//修改
  public static String DELETE ="DELETE";//删除
  public static String QUERY ="QUERY";//查询


  private static void infos(String message) {
    String clazz = getClassName();
    Logger log = getLogger(clazz);
    if (log.isInfoEnabled()) {
      log.info(message);
    }
  }
  
  public static void info(String message) {
    AccountAccessContext currentContext = AccountRequestContext.getCurrentContext();
    String username = null;
    if(currentContext != null && StringUtils.isNotBlank(currentContext.getUserName())) {
      username = currentContext.getUserName();
    }
    // 有登录用户时，日志前加上编码后的用户名
    if(username != null) {
    	username = SimpleEncrypt.encode(username);
      LogUtils.infos("【" + username + "】:" + message);
    } else {
      LogUtils.infos(message);
    }
  }
  
  
  public static void infoTag(String tag,String message) {
    AccountAccessContext currentContext = AccountRequestContext.getCurrentContext();
    String username = null;
    if(currentContext != null && StringUtils.isNotBlank(currentContext.getUserName())) {
      username = currentContext.getUserName();
    }
    // 有登录用户时，日志前加上编码后的用户名
    if(username != null) {
    	username = SimpleEncrypt.encode(username);
    	LogUtils.infoTags(tag,"【" + username + "】:" + message);
    } else {
    	LogUtils.infoTags(tag,message);
    }
  }

  private static void infoTags(String tag,String message) {
    String clazz = getClassName();

    Logger log = getLogger(clazz);
    if (log.isInfoEnabled()) {
      // Output looks like “tag”--【encoded name】:message when there is a user, or “tag”--message
      // when there is none.
      log.info(new StringBuffer().append("“").append(tag).append("”--").append(message).toString());
    }
  }


  // 取调用LogUtils的类名
  private static String getClassName() {
    Throwable th = new Throwable();
    StackTraceElement[] stes = th.getStackTrace();
    // Frame 0 is this method, 1 is infos or infoTags, 2 is info or infoTag, and 3 is their caller;
    // adding or removing a wrapper level shifts this index.
    StackTraceElement ste = stes[3];
    return ste.getClassName();
  }

  private static Logger getLogger(String clazz) {
    Logger log = null;
    // On a hit the cached logger is returned. On a miss the class is loaded with Class.forName and
    // its logger cached, while a ClassNotFoundException leaves log null and caches nothing.
    if (LogUtils.mapLogs.containsKey(clazz)) {
      log = LogUtils.mapLogs.get(clazz);
    } else {
      try {
        log = LoggerFactory.getLogger(Class.forName(clazz));
        LogUtils.mapLogs.put(clazz, log);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
    return log;
  }
}
