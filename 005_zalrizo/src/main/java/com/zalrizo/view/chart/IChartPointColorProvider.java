/*
 * Supplies a color for a chart point given its integer index.
 */
package com.zalrizo.view.chart;

import java.awt.Color;

public interface IChartPointColorProvider {

  Color getPointColor(int index);
}
