package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.framework.RPTDefaultManagerContentList;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.framework.RPTVReportListPanel;
import com.zalrizo.report.view.framework.wizards.RPTVCreateViewWizard;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for managing reports.
 */

public class RPTVManageReportsDialog extends VDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * RPTVReportListPanel field.
	 */
	private RPTVReportListPanel reportListPanel;
	
	/**
	 * JButton field.
	 */
	private JButton closeButton;
	
	/**
	 * AbstractButton field.
	 */
	private AbstractButton propertiesButton;
	
	/**
	 * AbstractButton field.
	 */
	private AbstractButton newButton;
	
	/**
	 * AbstractButton field.
	 */	
	private AbstractButton openButton;
	
	/**
	 * AbstractButton field.
	 */
	private AbstractButton removeButton;
	
	/**
	 * AbstractButton field.
	 */
	private AbstractButton saveAsButton;
	
	/**
	 * IRPTViewContainer field.
	 */
	protected IRPTViewContainer viewContainer_;

	/**
	 * Constructor for RPTVManageReportsDialog.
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
	public RPTVManageReportsDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		// prepare runs inside the constructor, so subclass overrides of the create methods run
		// before the subclass's own fields are initialized.
		prepare();
	}

	/**
	 * Build the dialog contents.
	 */
	protected void prepare() {
		
		reportListPanel = createReportListPanel();
		reportListPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		JPanel managerSelectionPanel = reportListPanel.getManagerSelectionPanel();
		getContentPane().add(managerSelectionPanel, BorderLayout.NORTH);
		getContentPane().add(reportListPanel, BorderLayout.CENTER);
		managerSelectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		
		closeButton = createCloseButton();
		newButton = createNewButton();
		openButton = createOpenButton();
		saveAsButton = createSaveAsButton();
		propertiesButton = createPropertiesButton();
		removeButton = createRemoveButton();
		
		JPanel eastPanel = new JPanel(new GridBagLayout());
		eastPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		int row = 0;
		eastPanel.add(newButton, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		eastPanel.add(openButton, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0));
		eastPanel.add(saveAsButton, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0));
		
		// An empty panel with no insets and no vertical weight forms a separate row that groups
		// New, Open and Save As apart from Properties and Remove.
		eastPanel.add(new JPanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		
		eastPanel.add(propertiesButton, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0));
		
		eastPanel.add(removeButton, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0));
		
		// This is the only row with vertical weight, so it takes all spare height and pushes Close
		// to the bottom of the panel.
		eastPanel.add(new JPanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
				
		eastPanel.add(closeButton, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
				
		getContentPane().add(eastPanel, BorderLayout.EAST);	
		
		// set cancel button
		setCancelButton(closeButton);
		
		// listen table selection
		JTable reportTable = reportListPanel.getReportTable();
		reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				setButtonsEnabled();
			}
		});
		
		// listen double click on a report name
		reportTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click count above one means a double click, which opens the same properties
				// editor as the Properties button.
				if (e.getClickCount() > 1) {
					editSelectedReport();
				}
			}
		});
		
		// initially all are disabled
		setButtonsEnabled(false);
	}
	
	/**
	 * Set the RPTViewContainer to keep the created report.
	 * @param viewContainer the RPTViewContainer to set to
	 */
	public void setViewContainer(IRPTViewContainer viewContainer) {
		this.viewContainer_ = viewContainer;
	}

	/**
	 * @see com.zalrizo.view.VDialog#makeDefaultSize()
	 */
	@Override
	protected void makeDefaultSize() {
		setSize(600, 500);
	}
	
	/**
	 * Create the reportListPanel. This method can be re-defined by subclasses.
	 * @return the RPTVReportListPanel which is created
	 */
	protected RPTVReportListPanel createReportListPanel() {
		return new RPTVReportListPanel(
				new RPTDefaultManagerContentList(RPTReportManagerRegistry.getInstance()));
	}
	
	/**
	 * Create the close button. This method can be re-defined by subclasses.
	 * @return a JButton that was created
	 */
	protected JButton createCloseButton() {
		JButton button = new JButton("Close");	
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		return button;
	}
	
	/**
	 * Edit the report properties.
	 */
	private void editSelectedReport() {
		IRPTReport report = reportListPanel.getSelectedReport();
		requestDefaultFocus();
		// cursor
		Frame parent = (Frame) getParent();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		IRPTReport editedReport = 
			RPTVDefaultActions.editReportProperties(parent, report);
		// cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// If editing returned a different report object, the old selection is cleared so the table
		// and buttons stop referring to the replaced report.
		if (report != editedReport) {
			reportListPanel.getReportTable().clearSelection();
		}
	}
	
	/**
	 * Create the properties button. This method can be re-defined by subclasses.
	 * @return an AbstractButton that was created
	 */
	protected AbstractButton createPropertiesButton() {
		JButton button = new JButton("Properties...");
		button.setMnemonic('P');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelectedReport();
			}
		});
		return button;
	}
	
	/**
	 * Create the new button. This method can be re-defined by subclasses.
	 * @return an AbstractButton that was created
	 */
	protected AbstractButton createNewButton() {
		JButton button = new JButton("New...");
		button.setMnemonic('N');
		// The permission is checked once, when the button is created, and is not rechecked later.
		button.setEnabled(canCreateReports());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				requestDefaultFocus();
				
				// cursor
				Frame parent = (Frame) getParent();
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				IRPTReport report = RPTVDefaultActions.createReportByWizard((Frame)getParent(), null, true);
				
				// A preview is offered only when a container was set, the wizard returned a
				// report, and the container is not a lockable view that is currently locked.
				if (viewContainer_ != null && report != null) {
					if (!(viewContainer_ instanceof ILockableView) ||
							!((ILockableView) viewContainer_).isViewLocked()) {
						int openViewConfirmChoice = JOptionPane.showConfirmDialog( 
							parent,
							"Would you like to preview the created report?",
							"Open Default View Confirmation",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
						if (openViewConfirmChoice == JOptionPane.YES_OPTION) {	
						
							RPTVCreateViewWizard wizard = new RPTVCreateViewWizard(parent, "View Creation Wizard", true, report);
							if (wizard.showModal() == JOptionPane.OK_OPTION) {
								IRPTView view = RPTViewFactory.getInstance().createView(wizard.getViewSpec());
								if (viewContainer_ != null) {
									// Using the current view count as the index appends the new
									// view after all existing views.
									viewContainer_.insertViewAt(view, viewContainer_.getViewCount());
								}
							}
							// The wizard is disposed whether it was confirmed or cancelled.
							wizard.dispose();
						}
					}
				}	
				
				// cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
				setButtonsEnabled();
			}
		});
		return button;
	}

	/**
	 * Create the open button. This method can be re-defined by subclasses.
	 * @return an AbstractButton that was created
	 */
	protected AbstractButton createOpenButton() {
		JButton button = new JButton("Open...");
		button.setMnemonic('O');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Frame parent = (Frame) getParent();
				requestDefaultFocus();
				
				// cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				String fileName = RPTVDefaultActions.chooseFileName(parent, false,
						"Report Specification", "reportspec");
		
				if (fileName != null) {
					 // The file is loaded into the manager currently chosen in the manager
					 // selection panel.
					 RPTVDefaultActions.createReportFromFile(
							parent, reportListPanel.getSelectedManagerName(), 
							fileName);
				}
				
				setButtonsEnabled();
				
				// cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		return button;
	}
	
	/**
	 * Create the save as button. This method can be re-defined by subclasses.
	 * @return an AbstractButton that was created
	 */
	protected AbstractButton createSaveAsButton() {
		JButton button = new JButton("Save As...");
		button.setMnemonic('S');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Frame parent = (Frame) getParent();
				requestDefaultFocus();
				
				// cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
				IRPTReport report = reportListPanel.getSelectedReport();
				// The button is enabled only when a named report is selected, so a report is
				// expected here.
				String fileName = RPTVDefaultActions.chooseFileName(parent, true,
						"Report Specification", "reportspec", report.getName());
	
				if (fileName != null) {
					try {
						RPTVDefaultActions.saveReportToFile(
								parent, new RPTReportInfo((IRPTReportSpec)report.getSpec(),
										report.getRuntimeInfo().getSourceReportReferences()),
										fileName);
					} catch (RPTAccessException ex) {
						GlobalSystem.getLogFacility().error().write(ex);
					}
				}
				
				// cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
				setButtonsEnabled();
			}
		});
		return button;
	}
	
	/**
	 * Create the remove button. This method can be re-defined by subclasses.
	 * @return an AbstractButton that was created.
	 */
	protected AbstractButton createRemoveButton() {
		JButton button = new JButton("Remove");
		button.setMnemonic('M');
		button.addActionListener(new ActionListener() {
			
			// The two flag arrays are indexed by the option chosen in chooseRemoveOption, in
			// confirmOptions order: 0 "Yes" removes this report and asks again, 1 "Yes to All"
			// removes this and every later report without asking, 2 "No" keeps this report and
			// asks again.
			private final boolean [] removeOnChoice = {true, true, false};
			private final boolean [] askAgainOnChoice = {true, false, true};
			private final String[] confirmOptions = { "Yes", "Yes to All", "No" };
			
			private void confirmRemoveSingle(String reportName) {
				String name = reportName;
				
				String message;
				// Any user other than the current one changes only the wording; removal is still
				// allowed after confirmation.
				UserTicket [] users = getOutsideReportUsers(name);
				if (users.length > 0) {
					message = "Report \"" + reportName + "\" is being used by other users. OK to remove it?";
				} else {
					message = "OK to remove report \"" + reportName + "\"?";
				}

				int confirmChoice = JOptionPane.showConfirmDialog( 
					getParent(),
					message,
					"Remove Report Confirmation",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			
				if (confirmChoice == JOptionPane.YES_OPTION) {
					reportListPanel.removeReport(name);
					reportListPanel.getReportTable().getSelectionModel().clearSelection();
				}
			}
			
			private int chooseRemoveOption(String reportName) {
				String name = reportName;
				String message;
				UserTicket [] users = getOutsideReportUsers(name);
				if (users.length > 0) {
					message = "Report \"" + reportName + "\" is being used by other users. OK to remove it?";
				} else {
					message = "OK to remove report \"" + reportName + "\"?";
				}
				
				return JOptionPane.showOptionDialog(
					getParent(),
					message,
					"Remove Report Confirmation",
					JOptionPane.DEFAULT_OPTION, 
					JOptionPane.QUESTION_MESSAGE, 
					null, 
					confirmOptions, 
					confirmOptions[0]);
			}
			
			public void actionPerformed(ActionEvent e) {		
				requestDefaultFocus();
				// With more than one row selected, the dialog asks per report with a "Yes to All"
				// choice. With one or no row, it uses a plain yes/no confirmation, and does
				// nothing when no name is selected.
				if (reportListPanel.getReportTable().getSelectedRowCount() > 1) {
					boolean removedAny = false;
					String [] names = reportListPanel.getSelectedReportsNames();
					boolean askAgain = true;
					boolean removeThis = true;
					for (int i = 0; i < names.length; ++i) {
						// Null entries in the selected names are skipped and never prompted for.
						if (names[i] != null) {
							if (askAgain) {
								int result = chooseRemoveOption(names[i]);
								// Closing the option dialog returns CLOSED_OPTION (-1), which is
								// not a valid index into the flag arrays. It stops the loop, and
								// reports removed before this point stay removed.
								if (result == JOptionPane.CLOSED_OPTION) {
									break;
								}
								// Once "Yes to All" clears askAgain, removeThis keeps its last
								// value, true, for the rest of the loop.
								removeThis = removeOnChoice[result];
								askAgain = askAgainOnChoice[result];
							}
							if (removeThis) {
								reportListPanel.removeReport(names[i]);
								removedAny = true;
							}
						}
					}
					// The selection is cleared only if something was removed, so answering "No" to
					// every report leaves the selection in place.
					if (removedAny) {
						reportListPanel.getReportTable().getSelectionModel().clearSelection();
					}
				} else {
					String name = reportListPanel.getSelectedReportName();
					if (name != null) {
						confirmRemoveSingle(name);
					}
				}
				setButtonsEnabled();
			}
		});
		return button;
	}
	
	/**
	 * Set all buttons enabled/disabled according to the selection.
	 */
	protected void setButtonsEnabled() {
		// The New and Open buttons are never changed here. New keeps the permission state it got
		// when it was created.
		if (reportListPanel.getReportTable().getSelectedRowCount() > 1) {
			setButtonsEnabled(reportListPanel.getSelectedReports());
		} else {
			setButtonsEnabled(reportListPanel.getSelectedReport());
		}
	}
	
	/**
	 * Request the default focus.
	 */
	public void requestDefaultFocus() {
		reportListPanel.getReportTable().requestFocus();
	}
	
	/**
	 * Set all button enabled/disabled according to the flag value.
	 * @param enabled the boolean value which decides if button enable.
	 */
	protected void setButtonsEnabled(boolean enabled) {
		propertiesButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		saveAsButton.setEnabled(enabled);
	}
	
	/**
	 * Set all button enabled/disabled according to the report.
	 * @param report the IRPTReport which is set to buttons.
	 */
	protected void setButtonsEnabled(IRPTReport report) {
		// A null report and a report with a null name are treated alike, and both disable all
		// three selection buttons.
		String name = (report != null ? report.getName() : null);
		if (name == null) {
			setButtonsEnabled(false);
		} else {
			propertiesButton.setEnabled(true);
			removeButton.setEnabled(RPTVDefaultActions.canRemove(report));
			saveAsButton.setEnabled(canSaveStructure(report));
		}
	}
	
	/**
	 * Set all button enabled/disabled according to the set of reports.
	 * @param reports the IRPTReport array which is set to buttons.
	 */
	protected void setButtonsEnabled(IRPTReport [] reports) {
		// Properties and Save As work on a single report, so they are always disabled for a
		// multi-row selection. Remove is disabled if any named report in the selection cannot be
		// removed. Null reports and reports without a name are ignored.
		propertiesButton.setEnabled(false);
		saveAsButton.setEnabled(false);
		for (int i = 0; i < reports.length; ++i) {
			if (reports[i] != null && reports[i].getName() != null && !RPTVDefaultActions.canRemove(reports[i])) {
				removeButton.setEnabled(false);
				return;
			}
		}
		removeButton.setEnabled(true);
	}

	/**
	 * Check if the structure of the given report can be saved.
	 * @param report the IRPTReport to check
	 * @return the boolean value
	 */
	private boolean canSaveStructure(IRPTReport report) {
		return RPTUtilityFunctions.canSaveReportStructure(report);
	}
	
	/**
     * Check permission to create reports.
     * @return the boolean value which decides if enable create reports operation
     */
    private boolean canCreateReports() {
		UserTicket ticket = GlobalSystem.getUserTicket();
		return SecurityService.checkPermission(
            ticket, GlobalSystem.getProcessType(),
            "CreateReports", ActionPermission.createExecutionParameterContainer());		
    }
    
	/**
	 * @see com.zalrizo.view.VDialog#restoreSettings()
	 */
	@Override
	protected void restoreSettings() {
		// The superclass settings are restored first, then the report list panel's own settings.
		// saveSettings uses the same order.
		super.restoreSettings();
		reportListPanel.restoreSettings();
	}
	
	/**
	 * @see com.zalrizo.view.VDialog#saveSettings()
	 */
	@Override
	protected void saveSettings() {
		super.saveSettings();
		reportListPanel.saveSettings();
	}
	
	/**
	 * Get all UserTickets owning the given report except currently logged in.
	 * @param reportName the name of the report
	 * @return a UserTicket array
	 */
	protected UserTicket [] getOutsideReportUsers(String reportName) {
		// A null result from the panel is treated as no users, so callers can always read length.
		UserTicket [] allUsers = reportListPanel.getReportUsers(reportName);
		if (allUsers == null) {
			return new UserTicket [0];
		}
		// The current user's ticket is excluded, so a report open only by the current user gets
		// the plain confirmation message.
		return UtilityFunctions.excludeFromArray(
				allUsers, new UserTicket [] { GlobalSystem.getUserTicket() });
	}
}
