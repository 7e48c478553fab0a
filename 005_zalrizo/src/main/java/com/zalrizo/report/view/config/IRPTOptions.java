/*
 * Declares the load, save and uninitialize operations for an options object.
 */
package com.zalrizo.report.view.config;

import com.zalrizo.util.xml.XMLData;

public interface IRPTOptions {

  public void load(XMLData data);

  public void save(XMLData data);

  public void uninitialize();
}
