/*
 * Keeps an ordered, mutable list of rules plus an optional debug mode. Rules are appended, read by
 * index or removed, and getRules hands out a copy. The raw list accepts duplicates, and equality
 * compares only the rule lists.
 */
package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DebugMode;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of rules. The debug mode is not part of equality.
 */
public class DefaulterRulesContainer implements IDefaulterRulesContainer {
  protected List rules_;

  /**
   * Debugging mode; null when not set.
   */
  private DebugMode debugMode_;

  public DefaulterRulesContainer() {
    this(null);
  }

  /**
   * A null array gives an empty container; otherwise the array's rules are passed to
   * UtilityFunctions.addAll.
   */
  public DefaulterRulesContainer(IDefaulterRule[] rules) {
    rules_ = new ArrayList();
    if (rules != null) {
      UtilityFunctions.addAll(rules_, rules);
    }
  }

  public int getRuleCount() {
    return rules_.size();
  }

  public void addRule(IDefaulterRule rule) {
    rules_.add(rule);
  }

  /**
   * The count is read once before the loop, so passing this container itself appends each of its
   * rules once, doubling the list rather than looping forever.
   */
  public void addRules(IDefaulterRulesContainer rules) {
    int count = rules.getRuleCount();
    for (int i = 0; i < count; ++i) {
      addRule(rules.getRuleAt(i));
    }
  }

  /**
   * @return the rules in their order (a copy)
   */
  public List<IDefaulterRule> getRules() {
    return new ArrayList<IDefaulterRule>(rules_);
  }

  public IDefaulterRule getRuleAt(int index) {
    return (IDefaulterRule) rules_.get(index);
  }

  public IDefaulterRule removeRuleAt(int index) {
    return (IDefaulterRule) rules_.remove(index);
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    return obj instanceof DefaulterRulesContainer && rules_.equals(((DefaulterRulesContainer) obj).rules_);
  }

  /**
   * Reports false while no mode has been set.
   */
  public boolean isDebug() {
    return debugMode_ != null && debugMode_.isDebug();
  }

  /**
   * Passing false stores DebugMode.None rather than null, so afterwards getDebugMode no longer
   * reports the mode as unset.
   */
  public void setDebug(boolean debug) {
    debugMode_ = debug ? DebugMode.Debug : DebugMode.None;
  }

  public DebugMode getDebugMode() {
    return debugMode_;
  }

  public void setDebugMode(DebugMode debugMode) {
    debugMode_ = debugMode;
  }

  public String toString() {
    return toString("");
  }

  /**
   * Each rule goes on its own line, four spaces deeper than ident, and DefaulterRule children
   * print their own nested structure.
   */
  public String toString(String ident) {
    StringBuilder sb = new StringBuilder();
    int count = getRuleCount();
    for (int i = 0; i < count; i++) {
      IDefaulterRule rule = getRuleAt(i);
      sb.append(rule instanceof DefaulterRule ? ((DefaulterRule) rule).toString(ident + "    ") : ident + "    " + rule);
      sb.append("\n");
    }

    return sb.toString();
  }
}
