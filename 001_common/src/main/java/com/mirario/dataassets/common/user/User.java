package com.mirario.dataassets.common.user;

import java.util.Map;

/**
 * 网关转发的当前用户信息
 */
public class User {

  private String username;

  private Map<String, Object> attributes;

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public Map<String, Object> getAttributes() {
    return attributes;
  }

  public void setAttributes(Map<String, Object> attributes) {
    this.attributes = attributes;
  }
}
