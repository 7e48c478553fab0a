package com.zalrizo.eltrader.engine.filedb.jni;

import com.zalrizo.eltrader.engine.filedb.ELTFdbException;
import com.zalrizo.util.IStringResourceProvider;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.SimpleMessageProvider;

/// A specialized JNIFdb exception. All of JNIFdb package errors
/// should be reported by instances of this type.
public class JNIFdbException extends ELTFdbException {
  /// The error code/name indicating an underlying (i.e. filedb) system's error.
  public static final String UNDERLYING_ERROR = "UnderlyingError";
  /**
   * This key is both the placeholder name inside ERROR_MESSAGE and the only key the value provider
   * answers. The two must stay equal, or the code will not reach the message.
   */
  public static final String UNDERLYING_ERROR_CODE = "underlyingErrorCode";
  
  private static final String ERROR_MESSAGE =
    "Underlying JNI file based DB failed with error code: $(" + 
    UNDERLYING_ERROR_CODE + ").";
  /**
   * One provider is shared by all instances because the message text is fixed. Only the value
   * looked up per instance differs.
   */
  private static final IStringResourceProvider MessageProvider_ =
    new SimpleMessageProvider(ERROR_MESSAGE);

  /////////////////////////////////////////////////////////////////////////////
  // FACTORY METHODS
  /////////////////////////////////////////////////////////////////////////////
  
  
  /// Creates an exception that indicates an underlying (file based)
  /// database error. 
  static public JNIFdbException createUnderlyingError(int underlyingCode) {
    // For example, createUnderlyingError(5) gives error code UNDERLYING_ERROR and
    // getUnderlyingCode() == 5.
    JNIFdbException retVal = new JNIFdbException();
    retVal.setErrorCode(UNDERLYING_ERROR);
    retVal.setUnderlyingCode(underlyingCode);
    return retVal;
  } // createUnderlyingError

  
  /////////////////////////////////////////////////////////////////////////////
  // Message and value providers
  /////////////////////////////////////////////////////////////////////////////
  
  public IStringResourceProvider getMessageProvider() {
    return MessageProvider_;
  } // getMessageProvider

  public IValueProvider getValueProvider() {
    // Built lazily on first call and then reused for this instance.
    if (valueProvider_ == null) {
      valueProvider_ = createValueProvider();
    }
    return valueProvider_;
  } // getValueProvider

  private final IValueProvider createValueProvider() {
    return new IValueProvider() {
      public Object getValue(Object key) {
        Object retVal = null;

        // Every other key yields null. A null key throws NullPointerException here.
        if (key.equals(UNDERLYING_ERROR_CODE)) {
	  // The field is read at lookup time, so a later setUnderlyingCode shows in the message.
	  retVal = underlyingCode_;
        }

        return retVal;
      } // getValue
    };
  } // createValueProvider
  
  /////////////////////////////////////////////////////////////////////////////
  // CLASS methods
  /////////////////////////////////////////////////////////////////////////////

  public int getUnderlyingCode() {
    // Precondition: the code must have been set, as createUnderlyingError does. Otherwise unboxing
    // null throws NullPointerException.
    return underlyingCode_.intValue();
  } 

  /////////////////////////////////////////////////////////////////////////////
  // ATTRIBUTES
  /////////////////////////////////////////////////////////////////////////////
  
  private Integer underlyingCode_;
  
  private IValueProvider valueProvider_;
  
  /////////////////////////////////////////////////////////////////////////////
  // ATTRIBUTE FIELD ACCESSOR METHODS:
  /////////////////////////////////////////////////////////////////////////////
  
  protected void setUnderlyingCode(int newUnderlyingCode) {
    underlyingCode_ = new Integer(newUnderlyingCode);
  } // setUnderlyingCode
  
} // class JNIFdbException
