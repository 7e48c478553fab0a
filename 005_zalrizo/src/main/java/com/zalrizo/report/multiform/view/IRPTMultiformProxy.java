/*
 * Contract for an object that holds several delegates under string keys, with one key marked
 * active, plus an optional resource name.
 */
package com.zalrizo.report.multiform.view;

import java.util.Map;

import javax.annotation.CheckForNull;

public abstract interface IRPTMultiformProxy
{
  public abstract void setActiveKey(String paramString);

  public abstract String getActiveKey();

  public abstract Object getDelegate(String paramString);

  public abstract void putDelegate(String paramString, Object paramObject);

  public abstract Map<String, ? extends Object> getKeyToDelegateObjectMap();

  public abstract void setMultiformViewResourceName(String paramString);

  /**
   * May return null, as the CheckForNull annotation marks.
   */
  @CheckForNull
  public abstract String getMultiformViewResourceName();
}
