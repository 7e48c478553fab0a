/*
 * Provides a lazily created singleton with no persisted state: load and save do nothing, and
 * uninitialize only clears the static instance so the next getInstance builds a new object.
 */
package com.zalrizo.report.view.config;

import com.zalrizo.util.xml.XMLData;

public class RPTCustomButtonWizardOptions implements IRPTOptions {

  public static final String OPTION_NAME = "CustomButtonWizardOptions";

  private static RPTCustomButtonWizardOptions instance = null;

  /**
   * Protected constructor.
   */
  protected RPTCustomButtonWizardOptions() {

  }

  /**
   * Used to get the unique instance of the singleton.
   * 
   */
  public static RPTCustomButtonWizardOptions getInstance() {

    if (instance == null) {
      instance = new RPTCustomButtonWizardOptions();
    }
    return instance;
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#uninitialize()
   */
  public void uninitialize() {

    // Callers that still hold the old instance keep a usable object; only later getInstance calls
    // see a new one.
    instance = null;
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#load(com.zalrizo.util.xml.XMLData)
   */
  public void load(XMLData data) {

    // Noop
  }

  /**
   * @see com.zalrizo.report.view.config.IRPTOptions#save(com.zalrizo.util.xml.XMLData)
   */
  public void save(XMLData data) {

    // Noop
  }
}
