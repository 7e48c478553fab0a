/*
 * A multiform view spec, which also carries a map from each delegate key to an included resource
 * name.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.report.view.IRPTViewSpec;

import java.util.Map;

public abstract interface IRPTMultiformViewSpec extends IRPTMultiformViewBase, IRPTViewSpec
{
  public abstract void setKeyToIncludedResourceNameMap(Map<String, String> paramMap);

  public abstract Map<String, String> getKeyToIncludedResourceNameMap();
}
