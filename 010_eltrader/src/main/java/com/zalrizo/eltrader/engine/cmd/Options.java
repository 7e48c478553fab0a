/*
 * Parses a command's argument array into positional parameters and named options, checked against
 * a table of OptionInfo entries keyed by name. The constructor builds that table before parsing,
 * because parce and putOption both look names up in it. Parameters and options share one ArrayMap,
 * with the parameters put at indexes 0 to requiredArgsCount - 1 before any option is added.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.util.ArrayMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Options {
  private ArrayMap options_ = new ArrayMap();
  private Map validOptions_;
  private int requiredArgsCount_ = 0;

  public Options(String args[], OptionInfo[] validOptions, int requiredArgsCount) {
    setValidOptions(validOptions);
    requiredArgsCount_ = requiredArgsCount;
    this.parce(args);
  }

  private boolean isOptionStart(String option) {
    return (option.length() > 0 && (option.charAt(0) == '-' || option.charAt(0) == '/'));
  }
  /**
   * Throws IllegalArgumentException when fewer than requiredArgsCount tokens are given, or when a
   * required token starts with '-' or '/'. Later tokens that start with neither are not stored.
   */
  protected void parce(String [] args) {
    if (args.length < requiredArgsCount_) {
      throw new IllegalArgumentException("");
    }

    int i = 0;
    int equalsPos = 0;
    String name = null;
    OptionInfo info = null;

    for (i = 0; i < requiredArgsCount_; i++) {
      if (isOptionStart(args[i])) {
        throw new IllegalArgumentException("");
      }
      putParameter(i, args[i]);
    }
    for (i = requiredArgsCount_; i < args.length; i++) {
      if (isOptionStart(args[i])) {
        // A token such as "-mask=ab*" splits at the first '=' into the name "mask" and the value
        // "ab*", and putOption rejects the name if it is unknown.
        if ((equalsPos = args[i].indexOf("=")) > 0) {
          putOption(args[i].substring(1, equalsPos), args[i].substring(equalsPos + 1));
        } else {
          name = args[i].substring(1);

          if (!validOptions_.containsKey(name)) {
            throw new IllegalArgumentException("Unknown option \"" + name + "\" is specified.");
          }

          info = (OptionInfo) validOptions_.get(name);
          // An option that needs a value takes the next token, so "-mask ab*" stores "ab*" under
          // "mask" and the loop moves past that token.
          if (info.isValueNeeds()) {
            i++;
            putOption(name, args[i]);
          } else {
            putOption(name);
          }
        }
      }
    }
  }
  public void setValidOptions(OptionInfo [] validOptions) {
    validOptions_ = new HashMap();
    for (int i = 0; i < validOptions.length; i++) {
      validOptions_.put(validOptions[i].getName(), validOptions[i]);
    }
  }
  /**
   * A flag is stored with its own name as its value, so containsOption returns true and getOption
   * returns that name.
   */
  public void putOption(String name) {
    putOption(name, name);
  }
  public void putOption(String name, String value) {
    if (validOptions_.containsKey(name)) {
      Iterator iterator = validOptions_.keySet().iterator();
      String n = null;
      while (iterator.hasNext()) {
        n = (String) iterator.next();
        // Rejects a value that contains any known option name after '-' or '/'. For example, when
        // "reset" is a valid option, the value "x-reset" throws.
        if (value.indexOf("-" + n) >= 0 || value.indexOf("/" + n) >= 0) {
          throw new IllegalArgumentException("Illegal value \"" + value + "\" for option \"" + name + "\"");
        }
      }
      options_.add(name, value);
    } else {
      throw new IllegalArgumentException("Unknown option \"" + name + "\" is specified.");
    }
  }

  public int getOptionCount() {
    return options_.size();
  }

  public void putParameter(int index, String value) {
    options_.add(index, value, value);
  }

  public String getParameter(int index) {
    String result = "";
    // The index is checked against all stored entries, options included, and "" is returned for an
    // index past the end.
    if (getOptionCount() > index) {
      result = (String)options_.get(index);
    }
    return result;
  }

  public String getOption(String name) {
    return getOption(name, null);
  }

  public String getOption(String name, String def) {
    String result = def;
    if (containsOption(name)) {
      result = (String) options_.get(name);
    }
    return result;
  }
  public boolean containsOption(String name) {
    return options_.containsKey(name);
  }

  public String toString() {
    String option = "";
    String value = "";
    int count = options_.size();
    StringBuffer result = new StringBuffer();
    for (int i = 0 ; i < count; i++) {
      option = (String) options_.getKey(i);
      value = (String) options_.get(i);
      // Positional parameters are stored with the value as their key
      if (option.equals(value)) {
        result.append("\"").append(option).append("\"");
      } else {
        result.append("-").append(option);
        // An option whose value is empty prints as just "-name".
        if (!value.equals("")) {
          result.append("=").append("\"").append(value).append("\"");
        }
      }
      if (i + 1 < count) {
        result.append(" ");
      }
    }
    return result.toString();
  }
}
