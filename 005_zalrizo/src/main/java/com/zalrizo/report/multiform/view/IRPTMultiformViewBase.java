/*
 * Members shared by multiform views and specs: the spec class they report, and the extra
 * interfaces used when building their proxies.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.report.view.IRPTViewSpec;

public abstract interface IRPTMultiformViewBase
{
  public abstract Class<? extends IRPTViewSpec> getViewSpecClass();

  public abstract Class<?>[] getAdditionalViewInterfaces();

  public abstract void setAdditionalViewInterfaces(Class<?>[] paramArrayOfClass);
}
