package com.zalrizo.view.defaulting;

import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.defaulting.action.VDefaulterActionsPanel;

import java.util.List;

/**
 * Validates defaulting rules and returns the part of them that passed
 * validation.
 */
public interface IRuleValidator
  {
  /**
   * Validate rules.
   * 
   * @param sourceRules
   *          The IDefaulterRulesContainer to validate.
   * @param authorizer
   *          Defines the action types allowed to be registered. Actions of
   *          types not allowed by the authorizer are eliminated.
   * @param errorTypesToDetect
   *          The error types to detect. If <code>null</code> all error types
   *          are detected.
   * @return IDefaulterRulesContainer containing the rules and actions that
   *         passed the validation.
   */
  IDefaulterRulesContainer getValidRules(IDefaulterRulesContainer sourceRules, VDefaulterActionsPanel.IActionRegistrationAuthorizer authorizer, String[] errorTypesToDetect);
  
  /**
   * Check if the last validation found any errors.
   * 
   * @return boolean true if errors were detected.
   */
  boolean hasErrors();

  /**
   * Get the map with the data that describes the errors found by the last
   * validation.
   * 
   * @return OrderedMap<String, List<String>> the error map
   */
  OrderedMap<String, List<String>> getErrorMap();
  }
