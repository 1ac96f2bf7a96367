package com.mirario.dataassets.common.exceptions;

/**
 * 校验异常
 */
public class ValidateException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ValidateException(String message) {
    super(message);
  }
}
