/*
 * Declares a reaction handler for an alert and a per-alert activity check.
 */
package com.zalrizo.view.alert;

public interface IAlertUserReactionProcessor {
  void processReactionOnAlert(IAlert alert);

  boolean isActive(IAlert alert);
}
