package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;

/**
 * Interface for a single defaulting rule
 */
public interface IDefaulterRule extends IDefaulterRulesContainer {

  /**
   * Returns if the rule should be applied based on some conditions.
   */
  boolean shouldPerform(IDefaulterDataProvider provider) throws DefaulterException;

  /**
   * Actions are indexed from 0 to getActionCount() - 1. Nested rules come from the container
   * methods.
   */
  int getActionCount();

  IDefaulterAction getActionAt(int index);

  /**
   * @return the rule performed instead of this one when its condition does not hold, or null
   */
  IDefaulterRule getElseRule();

  /**
   * @return the comment attached to the rule, or null
   */
  String getComment();
}
