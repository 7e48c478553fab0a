/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.DoubleStringFormatter
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Turns a number into the text of a label.
 */
public interface DoubleStringFormatter {

  String formatDouble(double d, boolean scientific, int maxLength, boolean drawTrailingZeros, boolean withCommas);
}
