package com.zalrizo.view;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label with styles aimed to display fractions.
 */
public class VFractionLabel
    extends JLabel {

  /**
   * The normal display mode mode
   */
  public static final int NORMAL_MODE = 0;

  /**
   * The fraction display mode mode with the dividend and divisor separated by the char '/'
   */
  public static final int FRACTION_MODE = 1;

  /**
   * The fraction display mode mode with the dividend and divisor separated by the char
   * Drawing.Symbol.FRACTION_DIVIDER
   */
  public static final int FRACTION_BY_LINE_MODE = 2;

  /**
   * The fit fraction display mode mode. An appropiate fraction is searched automatically to approximate the value
   * shown (useful to build scales display).
   */
  public static final int FIT_FRACTION_MODE = 3;

  /**
   * The formatted fraction display mode mode with the dividend and divisor separated by the char
   * Drawing.Symbol.FRACTION_DIVIDER_TALL
   */
  public static final int FRACTION_FORMATTED_MODE = 4;

  private static final long serialVersionUID = 1L;

  /** The value to be displayed. */
  private double value = 0;

  /** The divider to be used in fraction display modes. */
  private int divider = 32;

  /**
   * The precision to be used in decimal display modes and in the search of the best fit in FIT_FRACTION_MODE.
   */
  private int precision = 2;

  private boolean optimalAlignment = true;

  /** If the value is YES, the component displays the UNDEFINITE_MESSAGE instead of the value */
  private boolean undefinedValue = false;

  /** The message shown when the component is not defined */
  public static final String UNDEFINITE_MESSAGE = "N/A";

  private int fractionMode = FRACTION_BY_LINE_MODE;

  private boolean alwaysShowSign = false;

  /** Creates a fraction label. */
  public VFractionLabel() {
    // Defaults to value 0 with trailing alignment.
    this(0.0, SwingConstants.TRAILING);
  }

  public VFractionLabel(double value) {
    this(value, SwingConstants.TRAILING);
  }

  public VFractionLabel(double value, int alignment) {
    super("", alignment);
    // Any exception here is printed and swallowed, so construction always completes.
    try {
      init();
      setValue(value);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init() throws Exception {

  }

  @Override
  public void updateUI() {

    // Always installs the same shared UI instance, whatever the look and feel. JLabel's
    // constructor also calls this.
    setUI(VFractionLabelUI.VFractionLabelUI_);
    invalidate();
  }

  /**
   * Does not repaint, so the change shows at the next repaint.
   */
  public void setUndefinedValue(boolean b) {
    undefinedValue = b;
  }

  public boolean isUndefinedValue() {
    return undefinedValue;
  }

  public void setValue(double newValue) {
    // Setting a value always clears the undefined flag. The text is the plain decimal form, so 0.5
    // gives "0.5".
    setUndefinedValue(false);
    value = newValue;
    setText(String.valueOf(value));
    this.repaint();
  }

  public double getValue() {
    return this.value;
  }

  public void setDivider(int newDivider) {
    this.divider = newDivider;
    this.repaint();
  }

  public int getDivider() {
    return this.divider;
  }

  public void setFractionMode(int newFractionMode) {
    this.fractionMode = newFractionMode;
    this.repaint();
  }

  public int getFractionMode() {
    return this.fractionMode;
  }

  public void setOptimalAlignment(boolean optimalAlignment) {
    this.optimalAlignment = optimalAlignment;
    this.repaint();
  }

  public boolean isOptimalAlignment() {
    return this.optimalAlignment;
  }

  public void setPrecision(int newPrecision) {
    this.precision = newPrecision;
    this.repaint();
  }

  public int getPrecision() {
    return this.precision;
  }

  public void setAlwaysShowSign(boolean alwaysShowSign) {
    // Unlike the other setters, this one does not repaint.
    this.alwaysShowSign = alwaysShowSign;
  }

  public boolean isAlwaysShowSign() {
    return alwaysShowSign;
  }
}
