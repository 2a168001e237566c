/*
 * Unchecked exception whose message can be built from a MessageFormat pattern and arguments,
 * optionally wrapping a cause. Constructors given no arguments keep the pattern text as the
 * literal message.
 */
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

/**
 * 系统内部异常.
 *
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = -6076157176820605186L;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String pattern, Object... args) {
        super(generateMessage(pattern, args));
    }

    public BusinessException(Throwable cause, String pattern, Object... args) {
        super(generateMessage(pattern, args), cause);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }

    /**
     * With no arguments the pattern is returned untouched, so text such as "a{0}" stays "a{0}"
     * instead of being parsed by MessageFormat.
     */
    private static String generateMessage(String pattern, Object... args) {
        if (args == null || args.length == 0) {
            return pattern;
        } else {
            return MessageFormat.format(pattern, args);
        }
    }
}
