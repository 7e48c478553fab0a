/*
 * A multiform view that can make another keyed delegate active.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.report.view.IRPTView;

public abstract interface IRPTMultiformView
  extends IRPTMultiformViewBase
{
  public abstract IRPTView switchDelegate(String paramString);
}
