package com.mirario.dataassets.common.filter;

import com.alibaba.fastjson.JSON;
import com.mirario.dataassets.common.accountcontext.AccountAccessContext;
import com.mirario.dataassets.common.accountcontext.AccountRequestContext;
import com.mirario.dataassets.common.user.User;
import com.mirario.dataassets.common.user.UserContext;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户信息传递过滤器：读取网关转发的用户信息，放入当前请求的用户环境，请求结束后清除
 */
public class SimpleUserTransmitFilter implements Filter {

  /** 网关转发用户信息的请求头，值为URL编码(UTF-8)的用户JSON */
  public static final String FORWARD_USER_HEADER = "x-forward-user";

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    String forwardUser = httpRequest.getHeader(FORWARD_USER_HEADER);
    try {
      if (StringUtils.isNotBlank(forwardUser)) {
        User user = JSON.parseObject(URLDecoder.decode(forwardUser, "UTF-8"), User.class);
        UserContext.setUser(user);
        AccountAccessContext context = new AccountAccessContext();
        context.setUserName(user.getUsername());
        context.setUrl(httpRequest.getRequestURI());
        context.setIp(httpRequest.getRemoteAddr());
        AccountRequestContext.setCurrentContext(context);
      }
      chain.doFilter(request, response);
    } finally {
      UserContext.clear();
      AccountRequestContext.clear();
    }
  }
}
