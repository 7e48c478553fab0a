/*
 * Extends the charting library's DoubleStringFormatter so its format string can be read and
 * replaced.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.visualizeinc.vantagepoint.jdk12.jfc.DoubleStringFormatter;

public interface IDoubleStringFormatter extends DoubleStringFormatter {
    String getFormat();
    void setFormat(String format);
}
