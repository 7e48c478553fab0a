/*
 * Parses and holds an inclusive range of character codes clamped to 1..255. createRange splits the
 * text on '-' and the quote character, keeping the delimiters as tokens, and walks them through a
 * small state machine in which each bound is either a decimal number or one quoted character, with
 * '-' between the two bounds. Only after both bounds are read does it call setRange, which clamps
 * and orders them. contains, the getters and toString then read the stored bounds.
 */
package com.zalrizo.util;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * A range of values from a symbol set. 
 */
public class CharacterRange {

  /**
   * Index 0 is the separator between bounds and index 1 is the quote; the parser reads them by
   * position, so reordering this string changes the grammar.
   */
  private static final String DELIMITERS = "-'";

  /**
   * Creates CharacterRange from string presentation
   * @param rangePresentation range such as <code>24-245</code> or <code>'r'-'t'</code>
   * @return parsed range
   * @throws ParseException if the presentation is malformed
   */
  public static CharacterRange createRange(String rangePresentation)
    throws ParseException
  {
    String comments = " in range definition ";
    // States: 1 start, 2 after the lower opening quote, 3 after the lower character, 4 after the
    // lower bound, 5 after '-', 6 after the upper opening quote, 7 after the upper character, 8
    // complete; any token in state 8 falls to the default case.
    int state = 1;
    char lowerBound = 0; 
    StringTokenizer tokenizer =
      new StringTokenizer(rangePresentation, DELIMITERS, true);
    CharacterRange cRange = new CharacterRange();

    while (tokenizer.hasMoreTokens()) {
      // Tokens are trimmed, so a quoted space or blanks around a delimiter become an empty token,
      // which is rejected below.
      String curToken = tokenizer.nextToken().trim();
      if (curToken.length() <= 0) 
        throw new ParseException("Bad number of letters" + comments +
          rangePresentation, 0);
      switch (state) {
        case 1:
          if (DELIMITERS.charAt(1) == curToken.charAt(0))
          {
            state = 2;
          } else {
            try {
              // The cast keeps only the low 16 bits, and setRange later clamps the result into
              // 1..255, so 300 ends up as 255.
              lowerBound = (char)Integer.parseInt(curToken);
              state = 4;
            } catch  (NumberFormatException e) {
              throw new ParseException("\'" + DELIMITERS.charAt(1) +
                "\' " + "or number expected" + comments + rangePresentation, 0); 
            }
          }
          break;
        case 2:
          // A quoted character must be a single token of length one, so 'dr' fails here with
          // Character expected.
          if (curToken.length() == 1 &&
              DELIMITERS.indexOf(curToken.charAt(0)) < 0) {
            lowerBound = curToken.charAt(0);
            state = 3;
          } else {
            throw new ParseException("Character expected" + comments +
              rangePresentation, 0);
          }
          break;
        case 3:
          if (DELIMITERS.charAt(1) == curToken.charAt(0))
          {
            state = 4;
          } else {
            throw new ParseException("\'" + DELIMITERS.charAt(1) +
                "\' " + "expected" + comments + rangePresentation, 0);
          }
          break;
        case 4:
          if (curToken.charAt(0) == DELIMITERS.charAt(0)) {
            state = 5;
          } else {
            throw new ParseException("\'" + DELIMITERS.charAt(0) + "\' " +
              "expected" + comments + rangePresentation, 0);
          }
          break;
        case 5:
          if (DELIMITERS.charAt(1) == curToken.charAt(0))
          {
            state = 6;
          } else {
            try {
              // The lower bound waits until the upper bound is read; the range is set only
              // then.
              cRange.setRange(lowerBound, (char)Integer.parseInt(curToken));
              state = 8;
            } catch  (NumberFormatException e) {
              throw new ParseException("\'" + DELIMITERS.charAt(1) + "\' " +
                "or number expected" + comments + rangePresentation, 0); 
            }
          }
          break;
        case 6:
          if (curToken.length() == 1 &&
            DELIMITERS.indexOf(curToken.charAt(0)) < 0) {
            cRange.setRange(lowerBound, curToken.charAt(0));
            state = 7;
          } else {
            throw new ParseException("Character expected" + comments +
              rangePresentation, 0);
          }
          break;
        case 7:
          if (DELIMITERS.charAt(1) == curToken.charAt(0))
          {
            state = 8;
          } else {
            throw new ParseException("\'" + DELIMITERS.charAt(1) +
              "\' " + "expected" + comments + rangePresentation, 0);
          }
          break;
        default: throw new ParseException("Unexpected end" + comments +
          rangePresentation, 0);
      }
    } 
    // For 24-245 the tokens 24, -, 245 move the state 1 to 4 to 5 to 8; input that stops early,
    // such as 24-, ends in another state and is rejected.
    if (state != 8) {
      throw new ParseException("Unexpected end" + comments + rangePresentation, 0);
    }
    return cRange;
  }

  public CharacterRange() {
    // setRange clamps 0 to 1, so a default range covers 1..255 and isFullSymbolRange returns true.
    this((char)0, (char)255);
  }

  public CharacterRange(char ch1, char ch2) {
    setRange(ch1, ch2);
  }

  /**
   * Both bounds are clamped into 1..255 and swapped when given in reverse, so setRange(200, 10)
   * stores 10..200.
   */
  public void setRange(char ch1, char ch2) {
    if (ch1 < (char)1) ch1 = (char)1;
    if (ch2 < (char)1) ch2 = (char)1;
    if (ch1 > (char)255) ch1 = (char)255;
    if (ch2 > (char)255) ch2 = (char)255;
    if (ch1 <= ch2) {
      lowerBound_ = ch1;
      upperBound_ = ch2;
    } else {
      lowerBound_ = ch2;
      upperBound_ = ch1;
    }
  }
  
  public boolean contains(char ch) {
    return ch >= lowerBound_ && ch <= upperBound_;
  }

  public boolean isFullSymbolRange() {
    return lowerBound_ == (char)1 && upperBound_ == (char)255;
  }

  private char lowerBound_;
  private char upperBound_;

  public char getLowerBound() { return lowerBound_; }
  public char getUpperBound() { return upperBound_; }
  /** @return the lower bound as a one-character text */
  public String getLowerRange() { return String.valueOf(lowerBound_); }
  /** @return the upper bound as a one-character text */
  public String getUpperRange() { return String.valueOf(upperBound_); }

  @Override
  public String toString() {
    // Bounds print as decimal codes, so a range parsed from 'W'-230 prints 87-230.
    return (int)lowerBound_ + "-" + (int)upperBound_;
  }

  public static void main(String[] args) {
    try {
      // The first four inputs print their ranges; the fifth throws at the two-letter quoted token,
      // and its message is printed instead.
      System.out.println(createRange("24-245"));
      System.out.println(createRange("\'W\'-230"));
      System.out.println(createRange("4-'r'"));
      System.out.println(createRange("'r'-'t'"));
      System.out.println(createRange("'dr'-'t'"));
    } catch (ParseException e) {
      System.out.println(e.getMessage());
    }
    System.exit(0);
  }
}
