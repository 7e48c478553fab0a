/*
 * Configures a point legend's visibility and its field style, which is all fields, visible fields
 * or custom. It also holds format strings for timestamp, Px, Qty and custom output, with the
 * custom default left empty.
 */
package com.zalrizo.view.chart;

/**
 * Legend properties of tracking square.
 */
public interface IPointLegendProperties {
  static enum Style { ALL_FIELDS, VISIBLE_FIELDS, CUSTOM };

  public static final String
      DEFAULT_TIMESTAMP_FORMAT = "HH:mm TZ:'<local>'",
      DEFAULT_PX_FIELDS_FORMAT = "#0.##",
      DEFAULT_QTY_FIELDS_FORMAT = "#,###",
      DEFAULT_CUSTOM_FORMAT = ""
      ;

  
  boolean          isVisible();

  Style   getStyle();

  String getTimestampFormat();

  String getPxFieldsFormat();

  String getQtyFieldsFormat();

  String getCustomFormat();

}
