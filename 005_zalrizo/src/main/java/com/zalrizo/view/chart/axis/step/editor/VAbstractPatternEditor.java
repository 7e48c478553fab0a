/*
 * Base panel for the recurrence-step editors, plus helpers that subclasses combine into their
 * forms. createNumField builds a 50-pixel-wide spinner with a floor of 1. VDefaultTimeEditorPanel
 * pairs a radio button with the widgets added after it, and enables those widgets only while the
 * button is selected. EditorsGroup places several such panels' buttons in one ButtonGroup, so
 * choosing one panel deselects the others, and then pushes the enabled state into the chosen
 * panel.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.IRecurrencePatternEditor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

abstract class VAbstractPatternEditor extends JPanel implements IRecurrencePatternEditor
{
	private static final long serialVersionUID = 1L;

	protected static VSpinEdit createNumField()
	{
		VSpinEdit spin = new VSpinEdit( false );
		// The spinner keeps its own preferred height and only its width is fixed, so it fits on a
		// single flow row.
		spin.setPreferredSize( new Dimension( 50, (int)spin.getPreferredSize().getHeight() ) );
		spin.setMinValue( 1.0 );
		return spin;
	}
	
	
	protected static class VDefaultTimeEditorPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		
		private JRadioButton	ctrlButton;
		
		VDefaultTimeEditorPanel( JRadioButton controlButton )
		{
			super();
			
			this.ctrlButton = controlButton;
			// Deselecting the button disables the panel's other widgets, and selecting it enables
			// them again through the overridden setEnabled.
			this.ctrlButton.addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					VDefaultTimeEditorPanel.this.setEnabled( e.getStateChange() == ItemEvent.SELECTED );
				}	
			} );
			
			setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
			add( ctrlButton );
		}		
		
		/**
		 * These defaults return null and ignore the argument; the concrete panels override them
		 * with their own fields.
		 */
		public IRecurrencePattern getPattern()
		{
			return null;
		}

		public void setPattern( IRecurrencePattern p )
		{
		}
		
		public final JRadioButton getCtrlButton()
		{
			return ctrlButton;
		}

		public void setEnabled( boolean b )
		{
			super.setEnabled( b );
			
			// The control button is skipped below, so it stays clickable. The other children are
			// enabled only when both b and the selection are true; for example, setEnabled(true)
			// on an unselected panel leaves its spinner disabled.
			b = b && ctrlButton.isSelected();
			
			for( int i = 0; i < getComponentCount(); i++ )
				if( getComponent(i) != ctrlButton )
					VUtilityFunctions.setEnabledRecursively( getComponent(i), b );
		}
	}
	
	
	protected static class EditorsGroup extends ButtonGroup
	{
		private static final long serialVersionUID = 1L;
		
		void add( VDefaultTimeEditorPanel editor )
		{
			add( editor.getCtrlButton() );
		}
		
		/**
		 * Selects the panel's button in the group, making it the group's single chosen panel.
		 */
		void setSelected( VDefaultTimeEditorPanel editor )
		{
			setSelected( editor.getCtrlButton().getModel(), true );
			// ButtonGroup does nothing when the model is already selected, so no item event fires
			// then; this call applies the enabled state in that case as well.
			editor.setEnabled(editor.getCtrlButton().isEnabled() );
		}
	}
	
}
