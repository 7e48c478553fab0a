/*
 * Editable tree settings that start from the sorting-order provider and font of an existing
 * settings object, or keep the inherited values when it is null, and let setters replace either
 * one afterwards.
 */
package com.zalrizo.report.view.util.basetree.edit;

import com.zalrizo.report.view.util.basetree.IRPTTreeSettings;
import com.zalrizo.report.view.util.basetree.IRPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;

import java.awt.Font;

public class RPTTreeSettingsEditable extends RPTTreeSettings 
{
	public RPTTreeSettingsEditable(IRPTTreeSettings settings)
	{
		if(settings != null)
		{
			sortingOrderInfo_ = settings.getSortingOrderProvider();
			font_ = settings.getFont();
		}
	}
	
	public void setSortingOrderProvider(IRPTTreeSortingOrderInfo sortingOrderProvider)
	{
		sortingOrderInfo_ = sortingOrderProvider;
	}
	
	public void setFont(Font font)
	{
		font_ = font;
	}

}
