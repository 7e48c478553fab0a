package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.IRPTSubViewSettings;

/**
 * <code>IRPTTreeSelectionViewSettings</code> is the interface that defines the basic settings for each Tree level.Just
 * as any other view operating with data of a report (field data, details), the particular data to operate with should
 * not be included in settings, because there should be created a new instance of particular settings for each Tree
 * level, being initialized with real data.
 *
 * @see IRPTTreeSelectionView
 */
public interface IRPTTreeSelectionViewSettings extends IRPTSubViewSettings {

  /**
   * Returns the "target level" (root of chart referenced data).
   */
  public Object getTargetLevelId();
}
