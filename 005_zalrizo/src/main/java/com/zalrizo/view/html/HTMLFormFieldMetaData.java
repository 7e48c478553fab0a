package com.zalrizo.view.html;

import com.zalrizo.util.BaseFieldMetaData;

/**
 * Extends {@link com.zalrizo.util.BaseFieldMetaData}
 * with public identifier setting and value validation style.
 */
public class HTMLFormFieldMetaData extends BaseFieldMetaData {

  /** constant for any value */
  public static final String ANY_VALUES = "anyValues";

  /** constant for a valid value from a list */
  public static final String ONLY_VALID_VALUES = "onlyValidValues";

  /** constant for a valid value from a list and also value out of list */
  public static final String EXTENDABLE_VALID_VALUES = "extendableValidValues";

  /** value validation style */
  private String validationStyle_;

  /**
   * Provides setup method publicity.
   * @param identifier {@inheritDoc}
   */
  public void setIdentifier(String identifier) {
    // Overridden only to make the setter public.
    super.setIdentifier(identifier);
  }

  public String getValidationStyle() {
    String result = validationStyle_;
    // With no explicit style, a field that has values defaults to extendable and one without
    // values defaults to any.
    if (result == null) {
      result = hasValues() ? EXTENDABLE_VALID_VALUES : ANY_VALUES;
    }
    return result;
  }

  public boolean isAnyValuesAllowed() {
    return (ANY_VALUES.equals(getValidationStyle()));
  }

  public boolean isOnlyValidValuesAllowed() {
    return (ONLY_VALID_VALUES.equals(getValidationStyle()));
  }

  public boolean isValidValuesExtendable() {
    return (EXTENDABLE_VALID_VALUES.equals(getValidationStyle()));
  }

  /**
   * Only the three constants are accepted. Null is rejected too, so once a style is set the
   * computed default cannot be restored.
   */
  public void setValidationStyle(String validationStyle) {
    if (!(ANY_VALUES.equals(validationStyle) ||
        ONLY_VALID_VALUES.equals(validationStyle) ||
        EXTENDABLE_VALID_VALUES.equals(validationStyle))) {
      throw new IllegalArgumentException("Invalid validation style: '" + validationStyle + "'.");
    }
    validationStyle_ = validationStyle;
  }

  /** {@inheritDoc} */
  public boolean hasOnlyAllowedValues() {
    // Needs both values and the only-valid style: a field with the only-valid style but no values
    // gives false.
    return hasValues() && isOnlyValidValuesAllowed();
  }

}
