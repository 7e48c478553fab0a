package com.zalrizo.util.text;

/**
 * The place of a piece of a template text: from start (inclusive) to end (exclusive).
 */
public class SyntaxPosition {
  private final int start;
  private final int end;

  public SyntaxPosition(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int start() {
    return start;
  }

  public int end() {
    return end;
  }

  public String toString() {
    return "[" + start + ", " + end + ")";
  }
}
