package com.zalrizo.appadmin.view;

/**
 * This interface combines functionallity to save/load
 * preferences based on provided key.
 */
interface IPersistingSizes
{
  /**
   * Load all requested persisting preferences
   */
  void loadSizes(String  key);

  /**
   * Save all requested persisting preferences
   */
  void saveSizes(String  key);
}
