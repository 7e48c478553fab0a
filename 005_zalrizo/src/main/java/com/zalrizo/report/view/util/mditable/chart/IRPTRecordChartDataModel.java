/*
 * Contract for a chart data model fed with report records through consumer methods, configured
 * from chart data info and able to return every stored record.
 */
package com.zalrizo.report.view.util.mditable.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.IRPTRecordConsumer;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.view.chart.model.IChartDataModel;

public interface IRPTRecordChartDataModel extends IRPTRecordConsumer, IChartDataModel {

	void setChartDataInfo(IRPTChartDataInfo chartDataInfo);
	
	IRPTRecord[] getAllRecords();
}
