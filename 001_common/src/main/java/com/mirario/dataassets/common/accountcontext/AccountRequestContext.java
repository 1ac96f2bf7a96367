/*
 * Binds one AccountAccessContext to each thread through a static ThreadLocal. Callers set it, read
 * it back on the same thread, and call clear to remove the binding.
 */
package com.mirario.dataassets.common.accountcontext;

/**
 * 当前请求环境的静态类，定义 当前请求线程所需要使用的请求环境信息，例如当前用户名，用户权限等等
 * 
 */
public class AccountRequestContext {

  private static final ThreadLocal<AccountAccessContext> currentContext =
      new ThreadLocal<>();

  public static void setCurrentContext(AccountAccessContext info) {
    currentContext.set(info);
  }

  public static AccountAccessContext getCurrentContext() {
    return currentContext.get();
  }
  
  public static void clear() {
	  currentContext.remove();
  }
}
