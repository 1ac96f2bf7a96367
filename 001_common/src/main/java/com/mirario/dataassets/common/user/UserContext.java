package com.mirario.dataassets.common.user;

/**
 * 当前请求线程的用户信息，请求结束时须清除
 */
public class UserContext {

  private static final ThreadLocal<User> currentUser = new ThreadLocal<>();

  public static void setUser(User user) {
    currentUser.set(user);
  }

  public static User getUser() {
    return currentUser.get();
  }

  public static String getUsername() {
    User user = currentUser.get();
    return user == null ? null : user.getUsername();
  }

  public static void clear() {
    currentUser.remove();
  }
}
