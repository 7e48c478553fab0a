package com.zalrizo.view;

import javax.swing.JComponent;

/**
 * An interface for providing tool-tip for presentation.
 */
public interface IToolTipValueProvider
{
	/**
	 * Returns the tool-tip text for the presentation.
	 *
	 * @param component	the component
	 * @param value		the value
	 * @param index1	the first index
	 * @param index2	the second index
	 * @return the tool-tip text
	 */
	public String getToolTipText(JComponent component, Object value, int index1, int index2);
	/**
	 * Returns true if the tool-tip text should be shown always.
	 *
	 * @return true if the tool-tip text should be shown always
	 */
	public boolean shouldShowAlways();
}
