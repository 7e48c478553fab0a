/*
 * Immutable, half-open range into a template text, optionally tied to that text.
 */
package com.zalrizo.util.text;

/**
 * The place of a piece of a template text: from start (inclusive) to end (exclusive).
 */
public class SyntaxPosition {
  private final int start;
  private final int end;
  private final String text;

  public SyntaxPosition(int start, int end) {
    // Positions built without text report null from text().
    this(start, end, null);
  }

  /**
   * @param text the template text the position belongs to
   */
  public SyntaxPosition(int start, int end, String text) {
    this.start = start;
    this.end = end;
    this.text = text;
  }

  public int start() {
    return start;
  }

  public int end() {
    return end;
  }

  /**
   * Returns the template text the position belongs to, or null when it is not known.
   */
  public String text() {
    return text;
  }

  /**
   * Prints the half-open form: start 3 and end 7 give "[3, 7)", covering 4 characters.
   */
  public String toString() {
    return "[" + start + ", " + end + ")";
  }
}
