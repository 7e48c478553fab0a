/*
 * A rule that pairs nested rules and actions with an optional condition, an optional else rule and
 * a descriptive comment. shouldPerform decides whether the rule applies by checking its condition
 * against an IDefaulterDataProvider. The comment is neither compared in equals nor printed by
 * toString.
 */
package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;

/**
 * A rule whose nested rules and actions apply only when its optional condition holds; otherwise
 * its optional else rule applies.
 */
public class DefaulterRule extends AbstractDefaulterRule {
  private IDefaulterRuleCondition condition_;
  private IDefaulterRule elseRule_;
  private String comment_;

  /**
   * Leaves the condition, comment and else rule null and both lists empty.
   */
  public DefaulterRule() {
  }

  public DefaulterRule(String comment) {
    this(null, null, comment);
  }

  public DefaulterRule(IDefaulterAction[] actions, String comment) {
    this(null, actions, comment);
  }

  public DefaulterRule(IDefaulterRuleCondition condition, IDefaulterAction[] actions, String comment) {
    super(actions);
    setCondition(condition);
    setComment(comment);
  }

  /**
   * With no condition the rule always applies; otherwise the condition's result is returned, and
   * any DefaulterException it throws propagates.
   */
  public boolean shouldPerform(IDefaulterDataProvider provider) throws DefaulterException {
    IDefaulterRuleCondition condition = getCondition();
    return condition == null || condition.evaluate(provider);
  }

  public IDefaulterRuleCondition getCondition() {
    return condition_;
  }

  public void setCondition(IDefaulterRuleCondition condition) {
    this.condition_ = condition;
  }

  /**
   * The else rule is performed, with its own condition and else rule, when the condition of this
   * rule does not hold; an if / else-if / else chain is a chain of else rules.
   */
  public IDefaulterRule getElseRule() {
    return elseRule_;
  }

  public void setElseRule(IDefaulterRule elseRule) {
    elseRule_ = elseRule;
  }

  public String getComment() {
    return comment_;
  }

  public void setComment(String comment) {
    comment_ = comment;
  }

  /**
   * Two rules are equal when their nested rules, actions, conditions and else rules all match,
   * with lists compared in order. Conditions are compared through
   * UtilityFunctions.propertiesEqual, and the comment and debug mode are ignored.
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof DefaulterRule) {
      DefaulterRule rule = (DefaulterRule) obj;
      return
          rules_.equals(rule.rules_) &&
          actions_.equals(rule.actions_) &&
          UtilityFunctions.propertiesEqual(condition_, rule.condition_) &&
          (elseRule_ == null ? rule.elseRule_ == null : elseRule_.equals(rule.elseRule_));
    }

    return false;
  }

  public String toString() {
    return toString("");
  }

  /**
   * Prints the condition, or "Unconditionally", on the first line. Nested rules follow four spaces
   * deeper and actions two spaces deeper, then "Else " and the else rule printed with the same
   * ident. A nested DefaulterRule's text already ends in a newline, so the extra line break leaves
   * a blank line after it.
   */
  public String toString(String ident) {
    StringBuilder sb =
        new StringBuilder(ident + (getCondition() != null ? getCondition() : "Unconditionally") + "\n");
    int count = getRuleCount();
    for (int i = 0; i < count; i++) {
      IDefaulterRule rule = getRuleAt(i);
      sb.append(rule instanceof DefaulterRule ? ((DefaulterRule) rule).toString(ident + "    ") : ident + "    " + rule);
      sb.append("\n");
    }
    count = getActionCount();
    for (int i = 0; i < count; i++) {
      sb.append(ident + "  " + getActionAt(i) + "\n");
    }
    if (getElseRule() != null) {
      sb.append(ident + "Else ");
      sb.append(getElseRule() instanceof DefaulterRule ? ((DefaulterRule) getElseRule()).toString(ident) : getElseRule().toString());
    }

    return sb.toString();
  }
}
