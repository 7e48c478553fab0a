package com.zalrizo.view.dataedit.handler;

import com.zalrizo.util.defaulting.DefaulterException;

/**
 *
 * Exception for editor handler errors.
 * 
 * */
public class EditorHandlerException extends DefaulterException
{
  private static final long serialVersionUID = 1L;

  /**
   * The constructor is protected, so instances come from the static factory methods or from
   * subclasses.
   */
  protected EditorHandlerException( final String message )
  {
    super( message );
  }

  private static final String INVALID_HELPER_CLASS_ERROR = "InvalidHelperClassError";
  
  /**
   * Helper method to create <code>InvalidHelperClassError</code> exception.
   * 
   * @param requiredHelperClass  Required class of helper.
   * @param actualHelperClass    Class of helper, provided by caller.
   * @return Exception object, which describe error.
   */
  public static EditorHandlerException createInvalidHelperClassError( final Class requiredHelperClass, final Class actualHelperClass )
  {
    // The message is a fixed error key. The helper class names travel in separate fields.
    final EditorHandlerException exception = new EditorHandlerException( INVALID_HELPER_CLASS_ERROR );
    exception.requiredClassName_ = requiredHelperClass.getName();
    exception.className_ = actualHelperClass.getName();
    return exception;
  }
}
