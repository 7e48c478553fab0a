/*
 * Extends the color gradient range editor with a field combo box above it that lists sorted
 * numeric field identifiers. Range editing is enabled only while a field is selected. A spec is
 * built from the selected field, the edited ranges and the follow-zoom flag. Loading a spec
 * selects its field and fills in the ranges, or clears everything when that field cannot be
 * selected.
 */
package com.zalrizo.view.chart.format.rules.gradient;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VEtchedBorder;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.chart.edit.VColorGradientRangeSetEditorPanel;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VGradientChartFormatRuleSpecEditorPanel extends VColorGradientRangeSetEditorPanel
{
	private static final long serialVersionUID = 1L;
	
	protected JComboBox propertyComboBox_;
	@Override
	protected void prepareComponents()
	{
		super.prepareComponents();
		// prepareLayout adds propertyComboBox_ to the panel, so this method must have run before
		// it.
		propertyComboBox_ = createPropertyComboBox();
		propertyComboBox_.setRenderer( new PresentationListCellRenderer());
	}
	
	@Override
	protected void prepareLayout()
	{
		super.prepareLayout();
		JPanel propertyPanel = new JPanel( new java.awt.FlowLayout( java.awt.FlowLayout.LEFT, 5, 5));
		propertyPanel.add( new JLabel("Field:"));
		propertyPanel.add( propertyComboBox_);
		// The field row sits in the north region above the superclass content, with a lowered
		// etched line beneath it.
		add( propertyPanel, BorderLayout.NORTH);
		propertyPanel.setBorder(BorderFactory.createCompoundBorder( new VEtchedBorder( VEtchedBorder.LOWERED, VEtchedBorder.DRAW_BOTTOM), BorderFactory.createEmptyBorder( 0, 0, 5, 0)));
		prepareComboBox();
	}
	
	protected JComboBox createPropertyComboBox()
	{
		VSortedComboBox comboBox = new VSortedComboBox();
		AutoFilterBuilder.enableAutoCompletion( comboBox);
		return comboBox;
	}
	
	protected void prepareComboBox()
	{
		propertyComboBox_.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e)
				{
					// Each selection change re-evaluates the flag, so clearing the selection locks
					// the range editors.
					setEnableRangeEditing( propertyComboBox_.getSelectedItem() != null);
				}
			}
		);
	}
	
	public void setChartPointMetaData( IChartPointMetaData metadata)
	{
		IFieldsMetaData fieldsMetaData = metadata != null ? metadata.getFieldsMetaData() : null; 
		// Null metadata or missing field metadata yields an empty combo box with nothing selected.
		setFieldIdentifiers( fieldsMetaData != null ? UtilityFunctions.getNumericFieldIds( fieldsMetaData) : new Object[0]);
	}
	
	protected void setFieldIdentifiers( Object[] fieldIds)
	{
		// Sorts the caller's array in place; the elements must be mutually comparable, or a
		// ClassCastException follows.
		Arrays.sort( fieldIds);
		propertyComboBox_.removeAllItems();
		for ( int i = 0, len = fieldIds.length; i < len; ++i)
		{
			propertyComboBox_.addItem( fieldIds[ i]);
		}
		// No field is preselected after the list is rebuilt.
		propertyComboBox_.setSelectedItem( null);
	}
	
	protected Object getSelectedFieldIdentifier()
	{
		return propertyComboBox_.getSelectedItem();
	}
	
	public GradientChartFormatRuleSpec getFormatRuleSpec()
	{
		GradientChartFormatRuleSpec result = null;
		Object selected = getSelectedFieldIdentifier(); 
		// With no field selected there is no spec, and null is returned.
		if ( selected != null)
		{
			result = new GradientChartFormatRuleSpec( selected, getGradientRanges(), isFollowZoomMode());
		}
		return result;
	}
	
	public void setFormatRuleSpec( GradientChartFormatRuleSpec ruleSpec)
	{
		Object fieldId = ruleSpec.getFieldIdentifier();
		propertyComboBox_.setSelectedItem( fieldId);
		// The selection is compared back because the combo box can keep its previous item when
		// fieldId is not in the list; in that case the panel is cleared rather than showing ranges
		// under a different field.
		if ( fieldId != null && fieldId.equals( propertyComboBox_.getSelectedItem()))
		{
			setGradientRanges( ruleSpec.getGradientRangeSet());
			setFollowZoomMode( ruleSpec.isFollowZoom());
		}
		else
		{
			clearData();
		}
	}
	
	@Override
	public void clearData()
	{
		// The field selection is dropped before the superclass clears the ranges.
		propertyComboBox_.setSelectedItem( null);
		super.clearData();
	}
	
	public static void main(String[] args)
	{
		try
		{
			// A failure to set the look and feel is ignored, and the current one stays in place.
			UIManager.setLookAndFeel( new WindowsLookAndFeel());
		}
		catch (Exception e)
		{}
		// Opens the bare panel in an 800 by 400 window that exits the application when closed.
		JFrame f = new JFrame("");
		f.setBounds( 100, 100, 800, 400);
		VGradientChartFormatRuleSpecEditorPanel panel = new VGradientChartFormatRuleSpecEditorPanel();
		f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		f.getContentPane().add( panel);
		f.setVisible( true);
	}

}
