/*
 * Swing panel for editing selection synchronisation: a "Synchronize selection" checkbox and an
 * "Apply to All Tabs" button laid out in a top-left grid. setSynchronizationParameters copies a
 * parameters object into the checkbox, and getSynchronizationParameters builds a new one from it.
 * The panel attaches no action to the button itself; callers get it through
 * getApplySelectionToAllButton and add their own listener.
 */
package com.zalrizo.report.view.util.sync.edit;

import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class RPTVBaseSynchronizationParametersEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JPanel syncControlsPanel_; 

	protected JCheckBox coordinateSelectionCheckBox_;

	private JButton applyToAllButton;

	/**
	 * Field initialisers run before the constructor body, so this layout exists when prepare
	 * installs it.
	 */
	private GridBagLayout syncControlsLayout = new GridBagLayout ();

	public RPTVBaseSynchronizationParametersEditorPanel () {
		super();
		prepare();
	}
	
	// ======================================================================================
	// creation
	
	protected void prepare() {
	    setLayout(new BorderLayout());
	
	    JPanel syncParamsPanel = new JPanel();
	    syncParamsPanel.setLayout(new BorderLayout());
	
	    syncControlsPanel_ = new JPanel ();
	    syncControlsPanel_.setLayout(syncControlsLayout);
	    
	    coordinateSelectionCheckBox_ = new JCheckBox("Synchronize selection");
	    applyToAllButton = new JButton("Apply to All Tabs");
	
	    // Anchor NORTHWEST and fill NONE keep the checkbox at its preferred size in the top-left
	    // cell.
	    syncControlsPanel_.add(
	    		    coordinateSelectionCheckBox_,
	    		    new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	
	    // Fill HORIZONTAL stretches the button across its cell; the zero left inset sits it
	    // against the checkbox.
	    syncControlsPanel_.add(
	    			applyToAllButton, 
	    			new GridBagConstraints (1, 0, 1, 1, 1D, 0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
	
	    // The grid sits on the west side so it keeps its preferred width instead of stretching.
	    syncParamsPanel.add(syncControlsPanel_, "West");
	    
		// Placing the group in the north region pins the controls to the top of the panel.
		add(syncParamsPanel, "North");
	
	}

	// ======================================================================================
	// service api

	public RPTBaseSynchronizationParameters getSynchronizationParameters () {
		// Returns a new object on each call, holding only the checkbox state.
		return new RPTBaseSynchronizationParameters (coordinateSelectionCheckBox_.isSelected());
	}

	public void setSynchronizationParameters (ISynchronizationParameters syncParams) {
		// Parameters of any other type, or null, leave the checkbox unchanged.
		if (syncParams instanceof RPTBaseSynchronizationParameters) {
			RPTBaseSynchronizationParameters params = (RPTBaseSynchronizationParameters)syncParams;
			coordinateSelectionCheckBox_.setSelected(params.isSelectionCoordinated());
		}
	}
	
	/**
	 * The caller supplies the button's behaviour by adding a listener.
	 */
	public JButton getApplySelectionToAllButton() {
		return applyToAllButton;
	}

}
