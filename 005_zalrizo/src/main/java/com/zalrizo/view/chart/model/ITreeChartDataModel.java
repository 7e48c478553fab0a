/*
 * Chart model built from a replaceable TreeNode array, with changes reported by node index and
 * nodes fetched by index.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.util.TreeNode;

public interface ITreeChartDataModel extends IChartDataModel {

    public void setTreeNodes(final TreeNode[] treeNodes, final boolean updateViews);

	public void nodesChanged(final int[] nodeIndexes);

    public void setChartDataInfo(final IRPTChartDataInfo oldInfo);

    public TreeNode getNodeByIndex(int index);

}
