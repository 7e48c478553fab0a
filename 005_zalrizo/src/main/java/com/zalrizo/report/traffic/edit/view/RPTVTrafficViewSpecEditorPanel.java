/*
 * Form for editing a traffic view spec: a view name field above two tabs, one selecting source
 * reports and one with a maximum row count and a message font. prepareEditorComponent fills the
 * controls from a spec, or from a default one. updateForReport overwrites the name and sources
 * from a report. getViewSpec builds a new spec from whatever the controls hold at that moment.
 */
package com.zalrizo.report.traffic.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.traffic.view.RPTTrafficViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.util.RPTVViewNameEditingPanel;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class RPTVTrafficViewSpecEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	protected static final String FORMAT_PAGE_NAME = "Format";
	protected static final String SOURCES_PAGE_NAME = "Source Reports";
	protected VFontEditPanel fontEditor_;
	protected VNumEditField maxRowCount_;
	protected RPTVViewNameEditingPanel viewNameEditorPanel_;
	/**
	 * Tab order follows the addTab calls in prepare: index 0 is Source Reports, index 1 is Format.
	 */
	protected JTabbedPane tabPane_ = new JTabbedPane();
	protected RPTVReportReferenceSelectorPanel referencesPanel_;
	private RPTTrafficViewSpec viewSpec;
	
	public RPTVTrafficViewSpecEditorPanel()
	{
		prepare();
	}
	
	protected void prepare()
	{
		viewNameEditorPanel_ = createViewNameEditorPanel();
	    
		// The references panel must exist before it is added as the first tab below.
		referencesPanel_ = createReferencesPanel();
		
		setLayout(new BorderLayout(5, 5));
		
		// Max rows field
	    maxRowCount_ = new VNumEditField();
	    maxRowCount_.setAllowNegative(false);
	    maxRowCount_.setIntegerDigits(5);
	    maxRowCount_.setColumns(5);
	    
	    // Label and field area
	    JLabel maxRowCountLabel = new JLabel("Max row count: ");
	    maxRowCountLabel.setDisplayedMnemonic('r');
	    maxRowCountLabel.setLabelFor(maxRowCount_);
	    JPanel maxRowCountHolderPanel = new JPanel();
	    maxRowCountHolderPanel.setLayout(new BorderLayout());
	    maxRowCountHolderPanel.add(maxRowCountLabel, BorderLayout.WEST);
	    maxRowCountHolderPanel.add(maxRowCount_, BorderLayout.CENTER);
		
		// North panel
	    JPanel northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());
		northPanel.add(maxRowCountHolderPanel, BorderLayout.WEST);
		northPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		// Font editor panel
		fontEditor_ = new VFontEditPanel();
		
		JPanel formatPanel = new JPanel();
		formatPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		formatPanel.setLayout(new BorderLayout());
		formatPanel.add(northPanel, BorderLayout.NORTH);
		formatPanel.add(fontEditor_, BorderLayout.CENTER);
		
		tabPane_.addTab(SOURCES_PAGE_NAME, referencesPanel_);		
		tabPane_.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
	    tabPane_.addTab(FORMAT_PAGE_NAME, formatPanel);
	    
	    add(viewNameEditorPanel_, BorderLayout.NORTH);
	    add(tabPane_, BorderLayout.CENTER);
	}
	
	protected RPTVViewNameEditingPanel createViewNameEditorPanel()
	{
		return new RPTVViewNameEditingPanel();
	}
	
    /**
     * Focus also goes to the view name editor, so typing starts in the name.
     */
    public void requestFocus()
    {
    	super.requestFocus();
    	viewNameEditorPanel_.requestFocus();
    }
	
    protected void prepareEditorComponent(IRPTViewSpec spec_, IRPTEditorActivationParameters parameters_)
	{		
		// Without a spec, a default RPTTrafficViewSpec supplies the initial values.
		viewSpec = spec_ != null ? (RPTTrafficViewSpec)spec_ : new RPTTrafficViewSpec();
		
	    // View name
	    viewNameEditorPanel_.setViewName(viewSpec.getViewName());
	    
	    // "Format" tab
	    maxRowCount_.setLongValue(viewSpec.getMaxRowCount());
		// With no font in the spec, the font editor keeps whatever font it showed before.
		if(viewSpec.getMessageFont() != null)
			fontEditor_.setFontValue(viewSpec.getMessageFont());
		
		// "Source Reports" tab
		referencesPanel_.setReportReferences(viewSpec.getSourceReportReferences(),
			viewSpec.getUnavailableSourceReportReferences());
		
		// Opens on the Format tab, index 1.
		tabPane_.setSelectedIndex(1);
	}
    
    /**
     * The name takes the report name, and the given sources are shown with no unavailable
     * references.
     */
    public void updateForReport(IRPTReportSpec spec_, IRPTReportReference[] sources_)
    {
    	viewNameEditorPanel_.setViewName(spec_.getReportName());
    	referencesPanel_.setReportReferences(sources_, null);
    }
    
    /**
     * Each call creates a new spec; the row count is narrowed from long to int, and the font is
     * taken as the editor currently holds it.
     */
    public IRPTViewSpec getViewSpec()
    {
    	return new RPTTrafficViewSpec(viewNameEditorPanel_.getViewName(), 
    			(int)maxRowCount_.getLongValue(), 
    			fontEditor_.getFontValue(), 
    			referencesPanel_.getReportReferences(),
    			referencesPanel_.getUnavailableReportReferences());
    }
    
	protected RPTVReportReferenceSelectorPanel createReferencesPanel()
	{
		RPTVReportReferenceSelectorPanel panel = new RPTVReportReferenceSelectorPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		return panel;
	}	
}
