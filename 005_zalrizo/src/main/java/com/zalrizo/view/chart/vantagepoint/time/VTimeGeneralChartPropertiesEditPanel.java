/*
 * General settings panel for time charts, with a point labels panel built with both flags false
 * and controls that always come out with point drawing and point connecting selected and enabled.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VPointLabelsPropertiesEditPanel;

class VTimeGeneralChartPropertiesEditPanel
    extends VAbstractGeneralChartPropertiesEditPanel {
  private static final long serialVersionUID = 1L;

  public VTimeGeneralChartPropertiesEditPanel() {
    super(false);
  }

  @Override protected VPointLabelsPropertiesEditPanel createPointLabelPropertiesPanel() {
    return new VPointLabelsPropertiesEditPanel(false, false);
  }

  @Override protected void updateControls() {
    // Whatever the prior state, each update ends with both boxes checked and editable.
    drawPointsCheckBox_.setSelected(true);
    drawPointsCheckBox_.setEnabled(true);
    connectPoints_.setSelected(true);
    connectPoints_.setEnabled(true);
  }
}
