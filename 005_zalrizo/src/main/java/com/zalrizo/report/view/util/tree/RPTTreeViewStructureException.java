/*
 * Signals a wrong level-settings structure for one tree level, carrying the level identifier and
 * the causing exception under the level-settings error code.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.util.IValueProvider;

public class RPTTreeViewStructureException extends RPTViewStructureException
{
	protected static final String LEVEL_SETTINGS_STRUCTURE_IS_WRONG = "LevelSettingsStructureIsWrong";
	
	protected static final String LEVEL_ID = "levelId";
	
	protected static final String ERROR = "error";
	
	protected Object levelId_;
	
	protected RPTTreeViewStructureException()
	{
	}
	
	public RPTTreeViewStructureException(Object levelId, Throwable throwable)
	{
		super(throwable);
		
		setErrorCode(LEVEL_SETTINGS_STRUCTURE_IS_WRONG);
		
		levelId_ = levelId;
	}
	
	/**
	 * Answers the levelId key with the stored level and the error key with the triggering
	 * exception's message; any other key gives null.
	 */
	public IValueProvider getValueProvider()
	{
		return new IValueProvider()
		{
			public Object getValue(Object key)
			{
				if (key.equals(LEVEL_ID))
				{
					return levelId_ ;
				}
				
				if (key.equals(ERROR))
				{
					return getTriggeringExceptionMessage();	
				}
				
				return null;
			}
		};
	}
}
