package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of rules. The debug flag is not part of equality.
 */
public class DefaulterRulesContainer implements IDefaulterRulesContainer {
  protected List rules_;

  /**
   * Debugging flag.
   */
  private boolean debug_;

  public DefaulterRulesContainer() {
    this(null);
  }

  /**
   * A null array yields an empty container.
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
   * Appends the other container's rules in order. The rule objects are shared, not copied.
   */
  public void addRules(IDefaulterRulesContainer rules) {
    int count = rules.getRuleCount();
    for (int i = 0; i < count; ++i) {
      addRule(rules.getRuleAt(i));
    }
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
    // Only the rule lists are compared, in order.
    return obj instanceof DefaulterRulesContainer && rules_.equals(((DefaulterRulesContainer) obj).rules_);
  }

  public boolean isDebug() {
    return debug_;
  }

  public void setDebug(boolean debug) {
    debug_ = debug;
  }

  public String toString() {
    return toString("");
  }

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
