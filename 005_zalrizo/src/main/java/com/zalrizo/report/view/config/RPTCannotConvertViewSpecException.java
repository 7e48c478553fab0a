package com.zalrizo.report.view.config;

import com.zalrizo.report.view.RPTViewException;
import com.zalrizo.util.IValueProvider;

/**
 * Exception thrown in the process of converting a view specification into a string and vice-versa
 */
public class RPTCannotConvertViewSpecException extends RPTViewException {

  private static final long serialVersionUID = 1L;

  // static final fields

  protected static final String CONVERTER_NOT_REGISTERED = "ConverterNotRegistered";

  protected static final String UNKNOWN_SPECIFICATION_TYPE = "UnknownSpecificationType";

  /**
   * Key read by getValueProvider(). The other recognised key is "error".
   */
  private static final String viewSpecClassKey = "viewSpecClass";

  // instance fields

  protected Class viewSpecClass_;

  // constructors

  /**
   * Protected constructor. <code>createXXX</code> static methods should be used to create instances
   */
  protected RPTCannotConvertViewSpecException() {

    // The error code is left unset here. The factory methods set it.
    super();
  }

  public RPTCannotConvertViewSpecException(Throwable exc) {

    super(exc);
  }

  // instance creation methods

  public static RPTCannotConvertViewSpecException createUnknownSpecificationType() {

    RPTCannotConvertViewSpecException result = new RPTCannotConvertViewSpecException();
    result.setErrorCode(UNKNOWN_SPECIFICATION_TYPE);
    return result;
  }

  public static RPTCannotConvertViewSpecException createConverterNotRegisteredException(Class viewSpecClass) {

    RPTCannotConvertViewSpecException result = new RPTCannotConvertViewSpecException();
    result.setErrorCode(CONVERTER_NOT_REGISTERED);
    // Only this factory stores a class, so getViewSpecClass() returns null for other instances.
    result.viewSpecClass_ = viewSpecClass;
    return result;
  }

  /*
   * instance methods
   */

  public Class getViewSpecClass() {

    return viewSpecClass_;
  }

  public IValueProvider getValueProvider() {

    return new IValueProvider() {

      @Override
      public Object getValue(Object key) {

        // Keys are compared by String equality. A null key throws NullPointerException, and
        // unknown keys yield null.
        if (key.equals(viewSpecClassKey))
          return getViewSpecClass();
        else if (key.equals("error"))
          return getTriggeringExceptionMessage();
        else
          return null;
      }
    };
  }
}
