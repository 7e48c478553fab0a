package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

/**  
 * Standard View Spec for flow tables.
 * 
 * @see ELTTableViewSpec
 * 
 */
public class ELTFlowTableViewSpec extends ELTTableViewSpec {
	/**
	 * Table spec plus an upper limit on the messages the flow table view holds.
	 */
	private static final long serialVersionUID = 1L;

	// Data members
	private int maximumMessages = 1000; // Max number of messages the table viewer can contain.

	/**
	 * Main Constructor. Allows to create the view with the fields.
	 * @param fieldNames Array containing the fields to be displayed.
	 * @param maximumMessages The maximum number of messages that can be 
	 * displayed by the table view.
	 * @see FieldsMetaData#getFieldsNames()
	 */
	public ELTFlowTableViewSpec(String[] fieldNames, int maximumMessages) {
		super(fieldNames);
		// The value is stored as given, with no range check, so zero or negative values pass
		// through.
		setMaximumMessages(maximumMessages);
	}

	/**
	 * Returns the maximum number of messages that can be displayed.
	 * @return the maximumMessages
	 */
	public int getMaximumMessages() {
		return maximumMessages;
	}

	/**
	 * @param maximumMessages the maximumMessages to set
	 */
	public void setMaximumMessages(int maximumMessages) {
		this.maximumMessages = maximumMessages;
	}
}
