package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.view.framework.RPTVManagerRegistryPanel;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Frame;

/**
 * Dialog showing the report manager registry.
 */
public class RPTVManagerRegistryDialog extends VAbstractOKCancelContainerDialog {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for RPTVManagerRegistryDialog.
	 * @param owner the <code>Frame</code> from which this <code>Dialog</code>
	 *      is displayed, or <code>null</code> if this <code>Dialog</code>
	 *      has no owner
	 * @param title the <code>String</code> to display in this <code>Dialog</code>'s
	 *      title bar, or <code>null</code> if this <code>Dialog</code> has no
	 *      title
	 * @param modal the <code>boolean</code> that indicates whether 
	 *      this <code>Dialog</code> should block input to other application windows
	 *      when it is shown
	 */
	public RPTVManagerRegistryDialog(Frame owner, String title, boolean modal) {
		// Passes null as the source reports.
		this(owner, title, modal, null);
	}

	/**
	 * Constructor for RPTVManagerRegistryDialog.
	 * @param owner the <code>Frame</code> from which this <code>Dialog</code>
	 *      is displayed, or <code>null</code> if this <code>Dialog</code>
	 *      has no owner
	 * @param title the <code>String</code> to display in this <code>Dialog</code>'s
	 *      title bar, or <code>null</code> if this <code>Dialog</code> has no
	 *      title
	 * @param modal the <code>boolean</code> that indicates whether 
	 *      this <code>Dialog</code> should block input to other application windows
	 *      when it is shown
	 * @param sources the array of IRPTReport objects passed to the registry panel as source reports
	 */
	public RPTVManagerRegistryDialog(Frame owner, String title, boolean modal, IRPTReport [] sources) {
		// The cast requires getContentComponent to return the panel built by
		// createManagerRegistryPanel. Overriding createContentComponent with another component
		// type breaks this cast and getSelectedReports.
		super(owner, title, modal);
		((RPTVManagerRegistryPanel) getContentComponent()).setSourceReports(sources);
	}

	/**
	 * @see com.zalrizo.view.VAbstractOKCancelContainerDialog#createContentComponent()
	 */
	@Override
	protected Component createContentComponent() {
		// The content is always the panel from createManagerRegistryPanel, which the casts in this
		// class depend on.
		return createManagerRegistryPanel();
	}
	
	/**
	 * @see com.zalrizo.view.VDialog#makeDefaultSize()
	 */
	@Override
	protected void makeDefaultSize() {
		setSize(800, 600);
	}

	/**
	 * Create the RPTVManagerRegistryPanel.
	 * @return a RPTVManagerRegistryPanel which is created 
	 */
	protected RPTVManagerRegistryPanel createManagerRegistryPanel() {
		return new RPTVManagerRegistryPanel(RPTReportManagerRegistry.getInstance());
	}
	
	/**
     * Returns the array of reports selected in the dialog.
	 * @return the array of IRPTReports
	 */
	public IRPTReport[] getSelectedReports() {
		return ((RPTVManagerRegistryPanel) getContentComponent()).getSelectedReports();
	}
}
