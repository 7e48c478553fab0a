/*
 * Builds view-configuration errors that carry an error code and one offending value. Each static
 * factory creates an instance with the protected no-argument constructor, sets the error code,
 * then stores the value. getValueProvider then exposes that value, and the triggering exception's
 * message, under fixed keys.
 */
package com.zalrizo.report.view;

import com.zalrizo.util.IValueProvider;

public class RPTViewConfigurationException extends RPTViewException {
	  private static final long serialVersionUID = 1L;
	  protected static final String RENDERER_SETTINGS_KEY_IS_DUPLICATED = "RendererSettingsKeyIsDuplicated";  //NON-NLS
  	  protected static final String UNKNOWN_TYPE = "UnknownType";  //NON-NLS
  	  
  	  private static final String ERROR_KEY = "error";  //NON-NLS
  	  private static final String RENDERER_SETTINGS_KEY = "rendererSettingsKey";  //NON-NLS
  	  private static final String TYPE_KEY = "type";  //NON-NLS
  	  
    /**
     * Only the factories set this field; an instance built from a Throwable keeps it null.
     */
    private String offendingValue;
    
    protected RPTViewConfigurationException() {}

    /**
     * The RPTViewConfigurationException constructor.
     * 
     * @param e An instance of exception that triggered this one.
     */
    public RPTViewConfigurationException(Throwable e) {
        super(e);
    }
    
    /**
     * Marks the error as a duplicated renderer-settings key; offendingValue is the repeated key.
     */
    public static RPTViewConfigurationException createRendererSettingsKeyIsDuplicated(
      String offendingValue) {
    RPTViewConfigurationException exception =
        new RPTViewConfigurationException();
    exception.setErrorCode(RENDERER_SETTINGS_KEY_IS_DUPLICATED);
    exception.offendingValue = offendingValue;
    return exception;
  }

   public static RPTViewConfigurationException createUnknownType(
     String offendingValue) {
    RPTViewConfigurationException exception =
        new RPTViewConfigurationException();
    exception.setErrorCode(UNKNOWN_TYPE);
    exception.offendingValue = offendingValue;
    return exception;
  }
    /**
     * The anonymous provider reads offendingValue each time getValue is called, not when the
     * provider is made. Both "rendererSettingsKey" and "type" return that same value whichever
     * factory built the exception. "error" returns getTriggeringExceptionMessage(), and any other
     * key gives null.
     */
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            @Override
            public Object getValue(Object key) {
                if (key.equals(RENDERER_SETTINGS_KEY) || key.equals(TYPE_KEY)) { 
                    return offendingValue; 
                } else if (key.equals(ERROR_KEY)) { 
                    return getTriggeringExceptionMessage(); 
                } else {
                    return null; 
                }
            }
        };
    }
}
