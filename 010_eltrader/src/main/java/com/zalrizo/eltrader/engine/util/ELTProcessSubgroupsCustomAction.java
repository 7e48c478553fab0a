/*
 * Applies a nested set of defaulting rules to the repeating subgroups inside a message field
 * group. `initialize` parses a parameter of the form "name" or "name::index" and resolves the name
 * to a repeating-group tag through field metadata. It then builds a `Defaulter` and a reusable
 * helper from the advanced XML rules. `perform` points that helper at each selected subgroup in
 * turn, runs the nested defaulter on it, and finally detaches the helper. `initialize` must run
 * before `perform`, and if no rules were loaded `perform` does nothing.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

public class ELTProcessSubgroupsCustomAction implements IDefaulterCustomAction
{
	private static final String GROUP_INDEX_SEPARATOR = "::";
	
	/**
	 * Tag of the repeating group whose subgroups are defaulted, taken from the field metadata
	 * rather than from the parameter text.
	 */
	private int groupTag_;
	
	/**
	 * Either -1, meaning every subgroup, or a single non-negative subgroup position.
	 */
	private int groupIndex_;
	
	/**
	 * One helper instance is reused for every subgroup and every call; it stays null when no rules
	 * were loaded, which turns `perform` into a no-op.
	 */
	private ELTFieldGroupDefaulterHelper helper_;
	
	private IDefaulter defaulter_;

	public Object getActionType()
	{
		return "ProcessSubgroupsCustomAction";
	}

	public void initialize(Object param, XMLData advancedParams)
	{
		if (param != null)
		{
			// For example, "Grp::2" yields the tokens "Grp" and "2", so the name is "Grp" and the
			// index is 2.
			String tokens[] = UtilityFunctions.getTokensWithFullDelimeter(param.toString(), GROUP_INDEX_SEPARATOR);
			
			String groupName; 
			
			if(tokens.length == 1)
			{
				groupName = tokens[0];
				groupIndex_ = -1;//All groups shall be processed
			}
			else if(tokens.length == 2)
			{
				groupName = tokens[0];
				// Non-numeric text after the separator makes `parseInt` throw a
				// `NumberFormatException`.
				groupIndex_ = Integer.parseInt(tokens[1]);
				
				if(groupIndex_ < 0)
					throw new IllegalArgumentException("Group index can not be negative");
			}
			else
				throw new IllegalArgumentException("Imvalid param sysntax: " + param + 
						"should be 'group name'[" + GROUP_INDEX_SEPARATOR + "'group index']");
			
			final AbstractFieldMetaData metadata = ELTUtilityFunctions.getMetaDataForField(groupName);
			
			// 28 is the field type of a repeating group
			if(metadata != null && metadata.getType() == Value.typeNumInGroup)
			{
				groupTag_ = metadata.getTag();
							
				try 
				{
					// Rules are read from the "Defaults" part when it exists; otherwise the whole
					// advanced XML is treated as the rules document.
					XMLData rulesData = advancedParams.getDocumentPart("Defaults", false);
					
					if(rulesData == null)
						rulesData = advancedParams;
					
					IDefaulterRulesContainer rules = 
						XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(rulesData);
					
					// With zero rules no defaulter or helper is created, so the action is
					// configured but inert.
					if(rules.getRuleCount() > 0)
					{
						defaulter_ = new Defaulter(rules);
						helper_ = new ELTFieldGroupDefaulterHelper();
					}
				}
				catch (DefaulterException ex) 
				{
					// A rules conversion failure is only logged, leaving `helper_` null so that
					// later `perform` calls do nothing.
					ELTSystem.getLogFacility().error().write(ex);
				}
			}
			else
				throw new IllegalArgumentException("Invalid group field specified: " + groupName);
		}
		else 
			throw new IllegalArgumentException("Group field is not specified.");
	}
	
	public void perform(IDefaulterHelper helper)  
			throws DefaulterException
	{
		if(helper_ == null)
			return;
		
		if(helper instanceof IELTFieldGroupDefaulterHelper)
		{
			ELTFieldGroup fields = ((IELTFieldGroupDefaulterHelper)helper).getFieldGroup();
			
			int subgroupCount = fields.getFieldGroupCount(groupTag_);
			
    		// With index 3 and only 3 subgroups (positions 0 to 2), this raises an action
    		// execution error before anything is defaulted.
    		if(groupIndex_ != -1 && groupIndex_ >= subgroupCount)
    			throw DefaulterException.createActionExecutionError(getActionType(), 
    					new IndexOutOfBoundsException("Action was parametrized with group index " + groupIndex_ +
    									", but subgroup count is " + subgroupCount));
			
			try
			{
	    		if(groupIndex_ != -1)
	    		{
	    			ELTFieldGroup subgroup = fields.getFieldGroup(groupTag_, groupIndex_);
	    			
	    			helper_.setFieldGroup(subgroup);
	    			
	    			defaulter_.applyDefaulting(helper_, true);
	    		}
	    		else
	    		{
	    			for(int i = 0 ; i < subgroupCount; ++i)
	    			{
	        			ELTFieldGroup subgroup = fields.getFieldGroup(groupTag_, i);
		    			
		    			helper_.setFieldGroup(subgroup);
		    			
		    			defaulter_.applyDefaulting(helper_, true);
	    			}
	    		}
			}
			finally
			{
				// Runs even when defaulting throws, so the shared helper never keeps a reference
				// to a subgroup after `perform` returns.
				helper_.setFieldGroup(null);
			}

		}
		else
		{
			// Any other helper type cannot supply the field group, so it is reported as an action
			// execution error.
			throw DefaulterException.createActionExecutionError(getActionType(), 
					new IllegalArgumentException("Helper should be instance of " + 
							IELTFieldGroupDefaulterHelper.class.getName()));
		}
	}

	public String toString(IFieldsMetaData fieldsMetaData)
	{
		return getActionType().toString();
	}
	

}
