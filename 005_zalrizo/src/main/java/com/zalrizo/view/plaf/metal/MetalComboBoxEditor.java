/*
 * Metal combo box editor that adds nothing to its base; the nested UIResource variant marks an
 * editor installed by the UI so it can be told apart from one the application sets.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;

import javax.swing.JComboBox;

public class MetalComboBoxEditor extends BasicComboBoxEditor
{
	public static class UIResource extends MetalComboBoxEditor implements javax.swing.plaf.UIResource
	{
		public UIResource( JComboBox comboBox )
		{
			super( comboBox );
		}
	}

	public MetalComboBoxEditor( JComboBox comboBox )
	{
		super( comboBox );
	}
}
