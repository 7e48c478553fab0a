/*
 * Source of rendering switches, the zebra settings, the renderer schema, and per-field renderer
 * info looked up by field name.
 */
package com.zalrizo.view.renderer;

public interface IRendererInfoProvider {
  boolean isApplyRowRules();
  boolean isApplySelectionRowRules();
  boolean isApplyZebra();
  boolean isTextSlidingEnabled(); 
  boolean isTextWrappingEnabled();
  boolean isWordWrappingEnabled();
  
  String getRendererSettingsKey();

  ZebraRuleSettings getZebraSettings();
  IValueRendererInfo getValueRendererInfo(String fieldName);
  IRendererSchema getRendererSchema();
  
}
