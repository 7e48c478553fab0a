/*
 * Per-field rendering settings: a colouring rule, a format and a replacement map.
 */
package com.zalrizo.view.renderer;

import java.text.Format;

public interface IValueRendererInfo {
  IColoringRule getRule();
  
  boolean equalsToDefault(IValueRendererInfo rendererInfo);
  
  Format getFormat();

  ReplacementMap getReplacementMap();

  boolean isDefaultState();

  ValueRendererInfo clone();

}
