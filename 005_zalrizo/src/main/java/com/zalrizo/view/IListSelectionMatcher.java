package com.zalrizo.view;

/**
 * Interface which helps to make autoselection in the JList.
 * It can find matching objects in the JList model for the input text 
 * and determine if a text matches object.
 */
public interface IListSelectionMatcher
{
	/**
	 * Result of one match: the object, the presentation text that matched, and its match ratio.
	 */
	interface IAutoselectionMatchingInfo
	{
		Object getObject();
		String getMatchedPresentation();
		int getMatchRatio();
	}
	
	IAutoselectionMatchingInfo matchAutoSelection(String aText, Object anObject, boolean anAdaptText);

	boolean textMatchesItem(String aText, Object anObject);
}
