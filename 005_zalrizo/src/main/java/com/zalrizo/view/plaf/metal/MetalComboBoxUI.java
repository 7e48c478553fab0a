/*
 * Metal combo box delegate that installs its own popup and editor, adds a "hidePopup" action and
 * changes arrow-key stepping. When a VComboBox's popup is open and it does not fire action events
 * in the drop list, stepping changes the selection with notification switched off and then
 * restores the earlier setting.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VComboBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class MetalComboBoxUI extends javax.swing.plaf.metal.MetalComboBoxUI
{
	protected ComboPopup createPopup()
	{
		return new com.zalrizo.view.plaf.metal.MetalComboPopup( comboBox );
	}

	protected ComboBoxEditor createEditor()
	{
		return new MetalComboBoxEditor.UIResource( comboBox );
	}

	public static ComponentUI createUI( JComponent c )
	{
		return new MetalComboBoxUI();
	}

	protected void installKeyboardActions()
	{
		super.installKeyboardActions();
		ActionMap am = comboBox.getActionMap();
		am.put( "hidePopup", new HidePopupAction( comboBox ) );
	}

	/**
	 * Gives classes in this package access to the protected arrow button.
	 */
	JButton getArrowButton()
	{
		return arrowButton;
	}

	protected void selectPreviousPossibleValue()
	{
		int si = comboBox.getSelectedIndex();
		// At index 0, or with no selection (-1), nothing changes.
		if ( si > 0 )
		{
			// Example: with index 3 selected and the popup open, index 2 is selected while
			// notification is off, then the earlier notification flag is restored.
			if( comboBox instanceof VComboBox && ( (VComboBox)comboBox ).isPopupVisible() &&
				!( (VComboBox)comboBox ).isFireActionEventInDropList() )
			{
				boolean oldValue = ( (VComboBox)comboBox ).isNotificationEnabled();
				( (VComboBox)comboBox ).setNotificationEnabled( false );
				comboBox.setSelectedIndex( si - 1 );
				( (VComboBox)comboBox ).setNotificationEnabled( oldValue );
			}
			else
			{
				comboBox.setSelectedIndex( si - 1 );
			}

			comboBox.repaint();
		}
	}

	protected void selectNextPossibleValue()
	{
		int si = comboBox.getSelectedIndex();
		// Stops at the last item. With no selection in a three-item model, -1 < 2 selects index 0;
		// with an empty model, -1 < -1 is false and nothing happens.
		if ( si < comboBox.getModel().getSize() - 1 )
		{
			if( comboBox instanceof VComboBox && ( (VComboBox)comboBox ).isPopupVisible() &&
				!( (VComboBox)comboBox ).isFireActionEventInDropList() )
			{
				boolean oldValue = ( (VComboBox)comboBox ).isNotificationEnabled();
				( (VComboBox)comboBox ).setNotificationEnabled( false );
				comboBox.setSelectedIndex( si + 1 );
				( (VComboBox)comboBox ).setNotificationEnabled( oldValue );
			}
			else
			{
				comboBox.setSelectedIndex( si + 1 );
			}

			comboBox.repaint();
		}
	}

	static class HidePopupAction extends AbstractAction
	{
		private JComboBox combo_;

		public HidePopupAction( JComboBox combo )
		{
			combo_ = combo;
		}

		public void actionPerformed( ActionEvent e )
		{
			JComboBox comboBox = (JComboBox)e.getSource();
			if( comboBox.isEnabled() )
			{
				comboBox.setPopupVisible( false );
			}
		}

		/**
		 * Swing checks isEnabled before running a key binding, so while the popup is closed the
		 * key bound to "hidePopup" is not consumed by this action.
		 */
		public boolean isEnabled()
		{
			return combo_.isEnabled() && combo_.isPopupVisible();
		}
	}
}
