/*
 * Extends the table spec editor with a Messages box holding a non-negative number field for the
 * maximum message count, placed below the inherited field-selection panel. getEditorComponent
 * first lets the parent fill the field lists and then copies the limit from the given spec;
 * getResultsViewSpec combines the selected fields with the field's value into a flow table spec.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Standard Spec Editor for {@link ELTFlowTableViewSpec}
 * 
 * @see ELTTableViewSpec
 * 
 */
public class ELTFlowTableViewSpecEditor extends ELTTableViewSpecEditor {
	private static final long serialVersionUID = 1L;
	
	JPanel optionsPanel_ = new JPanel();
	BorderLayout optionsLayout_ = new BorderLayout();
	JPanel sizePanel_ = new JPanel();
	BorderLayout sizeLayout_ = new BorderLayout();
	JPanel editPanel_ = new JPanel();
	JLabel editLabel_ = new JLabel();
	VNumEditField sizeField_ = new VNumEditField();
		
	
	/**
	 * Main Constructor.
	 */
	public ELTFlowTableViewSpecEditor() {
		super();  
		
		optionsPanel_.setLayout(optionsLayout_);

		sizePanel_.setBorder(
		BorderFactory.createCompoundBorder(
		                new TitledBorder("Messages"),
		                BorderFactory.createEmptyBorder(0,5,5,5)));
        
		sizePanel_.setLayout(sizeLayout_);
		editLabel_.setText("Maximum messages:");
		sizeField_.setPreferredSize(new Dimension(75, 21));
		// Starts at 1000, matching the default limit held by ELTFlowTableViewSpec.
		sizeField_.setLongValue(1000L);
		sizeField_.setAllowNegative(false);
		
		editPanel_.add(editLabel_, null);
		editPanel_.add(sizeField_, null);
		sizePanel_.add(editPanel_, BorderLayout.WEST);
		optionsPanel_.add(sizePanel_, BorderLayout.CENTER);
		add(optionsPanel_, BorderLayout.SOUTH);
	}

	/**
	 * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor#getResultsViewSpec()
	 */
	public IELTResultsViewSpec getResultsViewSpec() {
		return new ELTFlowTableViewSpec(getSelectedFields(), getMaximumMessages());
	}

    /**
     * @return the number of maximum messages to be managed by the table viewer.
     */
    public int getMaximumMessages() {
    	// The field holds a long; the cast keeps only the low 32 bits, so a value above
    	// Integer.MAX_VALUE wraps around.
    	return (int)sizeField_.getLongValue();
    }
    
    /**
     * Sets the maximum ammount of messages to be managed by the table viewer
     * @param maximumMessages 
     */
    public void setMaximumMessages(int maximumMessages) {
    	sizeField_.setLongValue(maximumMessages);
    }

    /**
	 * @see com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewSpecEditor#getEditorComponent(com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec)
	 */
	@Override
    public Component getEditorComponent(IELTResultsViewSpec spec) {
		super.getEditorComponent(spec);
		
		// The parent constructor calls this method with null before this class's fields are
		// initialized, so skipping the limit on null keeps sizeField_ from being used while it is
		// still null; on null the field also keeps its current value.
		if ( spec != null )
		{
			// A non-null spec must be an ELTFlowTableViewSpec or this cast throws
			// ClassCastException.
			setMaximumMessages( ( ( ELTFlowTableViewSpec ) spec ).getMaximumMessages() );
		}
		
		return this;
	}
}
