/*
 * Declares a single callback that receives one alert to process.
 */
package com.zalrizo.view.alert;

public interface IAlertProcessor {
  void processAlert(IAlert alert);
}
