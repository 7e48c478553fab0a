/*
 * Contract for a named set of value renderers with header, cell and row-header defaults. It can be
 * tied to a source schema it was derived from, return a renderer composed from two names, and save
 * itself to XMLData. The save overloads add a mode and a choice between the full and the cut
 * renderer map. clone returns the concrete RendererSchema.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.xml.XMLData;

import java.awt.Color;
import java.awt.Font;

public interface IRendererSchema {
  IValueRenderersMap getRenderers();

  IValueRenderer getRenderer(Object value);

  boolean containsRenderer(Object type);

  String getName();

  String getSourceSchemaName();

  /**
   * Takes two renderer names and returns one renderer combining them.
   */
  IValueRenderer getComposedRenderer(String name1, String name2);

  Color getDefaultHeaderBackground();

  Color getDefaultHeaderForeground();

  Font getDefaultHeaderFont();

  Color getDefaultForegroundColor();

  Color getDefaultBackgroundColor();
  
  Font getDefaultFont();

  int getDefaultAlignment();

  int getDefaultLeftMargin();

  int getDefaultRightMargin();

  Color getRowHeaderBackground();

  boolean isEmpty();
  IRendererSchema getSourceRendererSchema();
  
  
  boolean isUseDefaultLikeReplacementIfNotDefined(); // use default format (rendering etc.) for [ Like: <field_name> ] replacements instead of replacements of alias by this field
  
  IValueRenderersMap getCutRenderers();
  
  String getRendererSettingsKey();

  
  void save(XMLData data);
  void save(XMLData data, String mode);
  void save(XMLData data, String mode, boolean cutRenderers);

  RendererSchema clone();
}
