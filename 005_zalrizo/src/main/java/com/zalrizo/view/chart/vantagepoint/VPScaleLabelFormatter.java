/*
 * Formats axis scale labels. Each value is first divided by the label scale, then formatted with
 * the user's decimal pattern if a valid one is set, or with the default double formatter
 * otherwise.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.view.chart.vantagepoint.axis.IDoubleStringFormatter;

class VPScaleLabelFormatter extends DecimalFormat implements IDoubleStringFormatter {

  private static final long serialVersionUID = 1L;

  /**
   * Divisor applied before formatting. A zero scale gives an infinite or NaN result, which is
   * shown as "Infinite" or "Unknown".
   */
  private double labelScale = 1.0d;
  private boolean formatEnabled = false;

  public double getLabelScale() {
    return labelScale;
  }

  public void setLabelScale(double labelScale) {
    this.labelScale = labelScale;
  }

  /**
   * A null, blank or rejected pattern turns custom formatting off, and getFormat then returns an
   * empty string.
   */
  public void setFormat(String format) {
    formatEnabled = format != null && format.trim().length() > 0;
    if (formatEnabled) {
      try {
        applyPattern(format);
      } catch (Exception e) {
        formatEnabled = false; // invalid format
      }
    }
  }

  public String getFormat() {
    return formatEnabled ? toPattern() : "";
  }

  /**
   * For example, value 2500 with scale 1000 gives 2.5, which pattern "#0.0" shows as "2.5". The
   * cut, fraction-digit, spacing and scientific options are used only when no custom pattern is
   * set.
   */
  public String formatDouble(double value, boolean cut, int maxFractionDigits, boolean spaceDelimited, boolean scientificOption) {
    double transformedValue = value / labelScale;
    String label;
    // the scaled value may be NaN or infinite
    if(Double.isNaN(transformedValue)) {
      label = "Unknown";
    } else if(Double.isInfinite(transformedValue)) {
      label = "Infinite";
    } else {
      label = formatEnabled ? format(transformedValue)
          : FixedDoubleStringFormatterDefault.staticFormatDouble(transformedValue, cut, maxFractionDigits, spaceDelimited, scientificOption);
    }
    return label;
  }
}
