/*
 * Exposes series settings both by index and as a map keyed by string.
 */
package com.zalrizo.view.chart;

import java.util.Map;

public interface ISeriesesProperties {
  int getSeriesesCount();

  ISeriesProperties getSeriesPropertiesAt(int index);

  Map<String, ISeriesProperties> getSeriesesProperties();
}
