package com.zalrizo.util.defaulting.rules;

import com.zalrizo.util.defaulting.DebugMode;

/**
 * A read-only view of an ordered rule list, indexed from 0 to getRuleCount() - 1.
 */
public interface IDefaulterRulesContainer {

  /**
   * A type of the template, which contains defaulter rules.
   */
  static final String INCLUDE_DEFAULTER_TEMPLATE_TYPE = "DefaulterRules";

  /**
   * A type of the template, which contains rules for editor handler.
   */
  static final String INCLUDE_EDITOR_HANDLER_TEMPLATE_TYPE = "EditorHandlerRules";

  int getRuleCount();

  IDefaulterRule getRuleAt(int index);

  boolean isDebug();

  /**
   * @return how much the defaulter logs for these rules, or null when it is not set
   */
  DebugMode getDebugMode();
}
