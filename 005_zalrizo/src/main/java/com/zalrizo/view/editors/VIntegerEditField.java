package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

/**
 * Integer edit field - a field that accepts only integer values.
 * <p>
 * In addition it allows to not use leading zeros when parsing
 * number values.
 */
class VIntegerEditField extends VNumEditField {

  /**
   * This is true by default, so every override below behaves like VNumEditField until it is set to
   * false.
   */
  private boolean isAllowLeadingZeros_ = true;

  public void setAllowLeadingZeros(boolean isAllowLeadingZeros) {
    isAllowLeadingZeros_ = isAllowLeadingZeros;
  }

  /**
   * Checks if a string starts with zero "0".
   */
  private boolean hasLeadingZeros(String newText) {
    // An empty string has no leading zero.
    return newText.length() > 0 && newText.charAt(0) == '0';
  }

  /**
   * Removes all leading zeros.
   */
  private String removeLeadingZeros(String newText) {
    // Strips every leading '0'. "007" becomes "7", and "000" becomes "".
    for( ; hasLeadingZeros(newText); ) {
      newText = newText.substring(1);
    }
    return newText;
  }

  protected boolean checkFormat(String newText) {
    boolean result = super.checkFormat(newText);
    if (result && !isAllowLeadingZeros_) {
      //leading zeros are not allowed. '0' on the zeroth position
      //is allowed if cursor is elsewhere
      result = getCaretPosition() > 0 || !hasLeadingZeros(newText);
    }
    return result;
  }

  public synchronized void setText(String newText) {
    if (!isAllowLeadingZeros_) {
      // Text set through this method loses its leading zeros, so "0" becomes empty.
      newText = removeLeadingZeros(newText);
    }
    super.setText(newText);
  }

  public synchronized String getText() {
    String result = super.getText();
    // With zeros disallowed, empty text reads as "1". For example, setText("0") followed by
    // getText() gives "1".
    if (!isAllowLeadingZeros_ && result.length() <= 0) {
      result = "1";
    }
    return result;
  }

  public synchronized double getDoubleValue() {
    double result = super.getDoubleValue();
    // With zeros disallowed, zero and negative results read as 1. The same rule applies in the two
    // methods below.
    if (!isAllowLeadingZeros_ && result <= 0) {
      result = 1;
    }
    return result;
  }

  public synchronized long getLongValue() {
    long result = super.getLongValue();
    if (!isAllowLeadingZeros_ && result <= 0) {
      result = 1;
    }
    return result;
  }

   public double getParsedValue() {
    double result = super.getParsedValue();
    if (!isAllowLeadingZeros_ && result <= 0) {
      result = 1;
    }
    return result;
  }
}
