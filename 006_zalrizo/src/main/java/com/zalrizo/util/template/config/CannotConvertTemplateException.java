/*
 * Reports a failed template conversion, either by wrapping a triggering exception or by carrying
 * an error code with the template type and identifier involved. Those values are exposed by key
 * through a value provider.
 */
package com.zalrizo.util.template.config;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

public class CannotConvertTemplateException extends InfraException {
  protected static final String CONVERTER_IS_NOT_REGISTERED = "ConverterIsNotRegistered";
  protected static final String TEMPLATE_TYPE_IS_MISSING = "TemplateTypeIsMissing";
  protected static final String TEMPLATE_ID_IS_ALREADY_SPECIFIED = "TemplateIdIsAlreadySpecified";

  protected static final String ERROR = "error";
  protected static final String TEMPLATE_TYPE = "type";
  protected static final String TEMPLATE_ID = "id";

  private Object templateId_;
  private Object templateType_;

  protected CannotConvertTemplateException() {}

  public CannotConvertTemplateException(Throwable exception) {
    setTriggeringException(exception);
  }

  /**
   * A null type means the template string named no type; otherwise no converter is registered for
   * that type. AbstractTemplateArrayConverter throws this when the registry lookup fails.
   */
  public CannotConvertTemplateException(Object templateType) {
    if (templateType == null) {
      setErrorCode(TEMPLATE_TYPE_IS_MISSING);
    } else {
      setErrorCode(CONVERTER_IS_NOT_REGISTERED);
    }

    templateType_ = templateType;
  }

  /**
   * Used when two templates of the same type share an identifier; scopeType is stored as the
   * template type.
   */
  public static CannotConvertTemplateException createTemplateIdIsAlreadySpecified(Object templateId, Object scopeType) {
    CannotConvertTemplateException result = new CannotConvertTemplateException();
    result.setErrorCode(TEMPLATE_ID_IS_ALREADY_SPECIFIED);
    result.templateId_ = templateId;
    result.templateType_ = scopeType;
    return result;
  }

  public Object getTemplateId() {
    return templateId_;
  }

  public Object getTemplateType() {
    return templateType_;
  }

  public IValueProvider getValueProvider() {
    return new IValueProvider() {
      // The keys id, type and error map to the identifier, the type and the triggering exception's
      // message; any other key gives null.
      public Object getValue(Object key) {
        if (key.equals(TEMPLATE_ID)) {
          return getTemplateId();
        } 
        if (key.equals(TEMPLATE_TYPE)) {
          return getTemplateType();
        } 
        if (key.equals(ERROR)) {
          return getTriggeringExceptionMessage();
        }
        return null;
      }
    };
  }
}
