package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.edit.view.IRPTElementSpecEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Trigger spec editor contract. It adds visibility control for the identifier and description
 * editors, and an editable mode.
 */
public interface IRPTTriggerElementSpecEditor extends IRPTElementSpecEditor  {

	/**
	 * Tests if the  Identifier of the trigger is visible
	 * @return boolean true if the trigger identifiers editor is visible, false otherwise
	 */
	abstract public boolean isTriggerIdEditorVisible();
	/**
	 * This method makes the trigger Id field visible or hidden.
	 * @param newVal boolean true if the the trigger Id field must be visible, false otherwise.
	 */
	 abstract public void setTriggerIdEditorVisible(boolean newVal);

	/**
	 * Tests if the  description of the trigger is visible	
	 * @return boolean true if the trigger description editor is visible, false otherwise
	 */
	abstract public boolean isTriggerDescriptionEditorVisible();
	
	/**
	 * This method makes the trigger Description field visible or hidden.
	 * @param newVal boolean true if the the trigger Description field must be visible, false otherwise.
	 */
	  abstract public void setTriggerDescriptionEditorVisible(boolean newVal);


	 /**
	   * Tests if the editor is editable
	   * @return boolean true if the editor is editable, false otherwise
	   */
    abstract public boolean isEditable();

    /**
     * This method Sets the editor editable mode
     * @param newValue boolean true if the editor must be set to be editable, false otherwise
     */
    abstract public void  setEditable( boolean newValue); 

	/**
	 * Label plus field. Horizontal mode uses flow layout and gives the field a preferred width of
	 * 220 pixels. Vertical mode uses a 5-pixel empty border, and the field stretches to the right
	 * of the label.
	 */
	public static class EditPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		JComponent field_;
	    private static final int PREFERRED_FIELD_WIDTH = 220;
		private JLabel label;

	    public EditPanel( String fieldName, JComponent field, boolean horizontal) {
			field_ = field;
			JPanel fieldPanel = new JPanel();
			// ": " is appended to the label, e.g. "Trigger identifier" becomes "Trigger
			// identifier: ".
			label = new JLabel( fieldName + ": ");
			if (!horizontal) {
				this.setBorder( new EmptyBorder( 5, 5, 5, 5));
				this.setLayout( new BorderLayout( 0, 0));
				fieldPanel.setLayout( new BorderLayout( 5, 5));
				fieldPanel.add( label, BorderLayout.WEST);
				fieldPanel.add( field, BorderLayout.CENTER);
				this.add( fieldPanel, BorderLayout.CENTER);
			}
			else {
				this.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0));
				fieldPanel.setLayout( new FlowLayout());
				// Only the width is forced. The height keeps the field's own preferred height.
				field.setPreferredSize( new Dimension( PREFERRED_FIELD_WIDTH, field.getPreferredSize().height));
				fieldPanel.add( label);
				fieldPanel.add( field_);
				this.add( fieldPanel);
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.Component#setEnabled(boolean)
		 */
		public void setEnabled(boolean enabled) {
			// Only the field and the label change state. The panel's own enabled flag is left as
			// it was, because super.setEnabled is not called.
			field_.setEnabled( enabled);
			label.setEnabled( enabled);
		}
	}


}
