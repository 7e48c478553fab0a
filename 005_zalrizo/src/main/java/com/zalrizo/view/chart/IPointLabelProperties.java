/*
 * Adds a label-line visibility flag, defaulting to true, to the label font and format settings.
 */
package com.zalrizo.view.chart;

/**
 * Chart point labels properties.
 */
public interface IPointLabelProperties extends ILabelProperties {
  boolean DEFAULT_LABEL_LINES_VISIBLE_STATE = true;

  boolean isLabelLinesVisible();
}
