/*
 * Contract for the renderer settings attached to one set of field metadata. It creates and
 * converts field values by integer id, handles null values and their display text, and supplies
 * the comparator and the value converter. It holds named renderer schemas that can be looked up,
 * added and removed, plus a default schema, and storeSettings persists them. It also exposes
 * defaults for colours, blinking, alignment, fonts and number or date formats, flags for which
 * row, selection-row and zebra rules are allowed or on by default, and listeners for
 * default-renderer changes.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueConverter;

import java.awt.Color;
import java.awt.Font;
import java.util.TimeZone;

public interface IFieldsMetaDataRendererSettings {
  IFieldsMetaData getFieldsMetaData();
  
  String getName();

    /**
     * Value factories and checks keyed by a field type id; a null value is displayed using
     * getTextOnNullValue.
     */
    Object createEmptyValue(int id);
    Object createValue(String withText, int id);
    Object convertValueToStandardType(Object value);
    String getTextOnNullValue();
    boolean isNullValue(Object value);
  
  IComparator<?> getComparator();
  
  IValueConverter getValueConverter();

  TimeZone getDefaultTimeZone();

  IRendererSchema getDefaultRendererSchema();

  boolean isEmpty();

  String[] getRendererSchemaNames();

  IRendererSchema getRendererSchema(String name);

  /**
   * Takes the concrete RendererSchema class, while lookups return the IRendererSchema interface.
   */
  void putRendererSchema(RendererSchema schema);

  void removeRendererSchema(String name);

  /**
   * Declared to throw BadConfigFileException when the settings cannot be written.
   */
  void storeSettings() throws BadConfigFileException;

  void addDefaultRenderersListener(IDefaultRendererListener listener);

  void removeDefaultRenderersListener(IDefaultRendererListener listener);

  String[] getDefaultDecimalFormats();

  String[] getDefaultDateTimeFormats();

  Color getDefaultForeground();

  Color getDefaultBackground();

  Color getDefaultBlinkingForeground();

  Color getDefaultBlinkingBackground();

  long getDefaultBlinkingInterval();

  int getDefaultBlinkingTimeout();

  boolean getDefaultOverrideZebraSettings();

  int getDefaultAlignment();

  Font getDefaultFont();

  boolean isXmlFormatSupport();

  boolean isRowRuleAllowed();
  boolean isSelectionRowRuleAllowed();
  boolean isApplyRowRulesByDefault();
  boolean isApplySelectionRowRulesByDefault();
  boolean isZebraAllowed();
  
  boolean isUseDefaultLikeReplacementIfNotDefined(); // use default format (rendering etc.) for [ Like: <field_name> ] replacements instead of replacements of alias by this field
  

  /**
   * Type tests on the same integer ids that the value factories take.
   */
  boolean isIntegerType(int id);
  boolean isFloatType(int id);
  boolean isDateTimeType(int id);
  
  String[] getAllLevelIdentifiers();

  /**
   * Derives a selection background from a given normal background.
   */
  Color getSelectionBackground(Color background);

}
