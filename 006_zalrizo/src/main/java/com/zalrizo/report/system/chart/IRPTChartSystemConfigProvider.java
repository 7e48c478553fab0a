/*
 * Chart element system configuration: a coordinate calculator registry, plus calculators read one
 * at a time through a count and a position accessor.
 */
package com.zalrizo.report.system.chart;

import com.zalrizo.report.chart.IRPTCoordinateCalculator;
import com.zalrizo.report.chart.RPTCoordinateCalculatorRegistry;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTChartSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	RPTCoordinateCalculatorRegistry getCoordinateCalculatorRegistry();

	int getCoordinateCalculatorCount();

	IRPTCoordinateCalculator getCoordinateCalculatorAt(int position);
}
