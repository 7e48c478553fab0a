package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.edit.view.RPTViewSpecEditorRegistry;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.framework.RPTVViewListPanel;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog window for managing views in IRPTViewContainer.
 */
public class RPTVManageViewsDialog extends VDialog {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * IRPTViewContainer field
	 */
	private IRPTViewContainer viewContainer;
	
	/**
	 * RPTVViewListPanel field
	 */
	private RPTVViewListPanel viewListPanel;

	/**
	 * AbstractButton field
	 */
	private AbstractButton removeButton;

	/**
	 * JButton field
	 */
	private JButton closeButton;
	
	/**
	 * AbstractButton field
	 */
	private AbstractButton propertiesButton;
	
	/**
	 * JButton field
	 */
	private JButton hideShowButton;
	
	/**
	 * boolean field
	 */
	private boolean removable;

	/**
	 * String [] field
	 */
	private String [] protectedNames;
	
	/**
	 * Constructor for RPTVManageViewsDialog.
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
	public RPTVManageViewsDialog(Frame owner, String title, boolean modal) {
		this(owner, title, modal, true, null);
	}
	
	/**
	 * Constructor for RPTVManageViewsDialog.
	 * @param owner the <code>Frame</code> from which this <code>Dialog</code>
	 *      is displayed, or <code>null</code> if this <code>Dialog</code>
	 *      has no owner
	 * @param title the <code>String</code> to display in this <code>Dialog</code>'s
	 *      title bar, or <code>null</code> if this <code>Dialog</code> has no
	 *      title
	 * @param modal the <code>boolean</code> that indicates whether 
	 *      this <code>Dialog</code> should block input to other application windows
	 *      when it is shown
	 * @param removable the <code>boolean</code> that indicates
	 *   if the ability to remove views should be enabled
	 * @param protectedNames the <code>String[]</code> is an array
	 *   of view names, which need to remain in view container
	 */
	public RPTVManageViewsDialog(Frame owner, String title, boolean modal, 
			boolean removable, String [] protectedNames) {
		
		super(owner, title, modal);
		
		// Both fields must be set before prepare, which reads removable to decide whether the
		// Remove button exists.
		this.removable = removable;
		this.protectedNames = protectedNames;

		prepare();
	}

	/**
	 * Build the dialog contents.
	 */
	protected void prepare() {

		viewListPanel = createViewListPanel();
		viewListPanel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateState();
			}
		});
		viewListPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		getContentPane().add(viewListPanel, BorderLayout.CENTER);
		
		closeButton = createCloseButton();
		propertiesButton = createPropertiesButton();
		// When removable is false, removeButton stays null. Every later use of it is guarded by
		// the removable flag.
		if (removable) {
			removeButton = createRemoveButton();
		}
		hideShowButton = createHideShowButton();
		
		JPanel rightButtonsPanel = new JPanel(new GridBagLayout());
		rightButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		rightButtonsPanel.add(propertiesButton, new GridBagConstraints( 
				0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));

		if (removable) {
			// Grid rows are fixed: Properties 0, Remove 1, Hide/Show 2, filler 4, Close 5. Rows 1
			// and 3 stay empty when their component is absent.
			rightButtonsPanel.add(removeButton, new GridBagConstraints( 
					0, 1, 1, 1, 1.0, 0.0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 0, 0)); //top padding
		}

		rightButtonsPanel.add(hideShowButton, new GridBagConstraints( 
				0, 2, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0)); //top padding
		
		rightButtonsPanel.add(new JPanel(), new GridBagConstraints( 
				0, 4, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		
		rightButtonsPanel.add(closeButton, new GridBagConstraints( 
				0, 5, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));

		
		getContentPane().add(rightButtonsPanel, BorderLayout.EAST);
		
		// set cancel button
		setCancelButton(closeButton);
		// With no view selected, updateState reads no container, so it can run before
		// setViewContainer.
		updateState(); 
	}

	/**
	 * @see com.zalrizo.view.VDialog#makeDefaultSize()
	 */
	@Override
	protected void makeDefaultSize() {
		setSize(600, 500);
	}

	/**
	 * Create view list panel.
	 * @return a RPTVViewListPanel which is created
	 */
	protected RPTVViewListPanel createViewListPanel() {
		return new RPTVViewListPanel();
	}	
	
	/**
	 * Create hide/show button.
	 * @return a JButton which is created
	 */
	protected JButton createHideShowButton() {
		JButton button = new JButton("Show");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IRPTView view = viewListPanel.getSelectedView();
				if (view != null) {
					boolean isVisible = viewContainer.isVisible(view);
					viewContainer.setVisible(view, !isVisible);
					// The label is read back from the container after the toggle, so it matches
					// the container's actual state.
					updateState();
				}
			}
		});
		return button;
	}
	
	/**
	 * Create close button.
	 * @return a JButton that was created
	 */
	protected JButton createCloseButton() {
		JButton button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				// The panel stops watching the container when the dialog is closed.
				viewListPanel.stopWatchViewContainer();
			}
		});
		return button;
	}
	
	/**
	 * Create properties button. This method may be overriden by subclasses.
	 * @return a AbstractButton which is created
	 */
	protected AbstractButton createPropertiesButton() {
		JButton button = new JButton("Properties...");
		button.setMnemonic('P');
		button.setEnabled(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IRPTView view = viewListPanel.getSelectedView();
				if (view != null) {
					RPTVUtilityFunctions.editViewProperties((Frame) getParent(), view,
							RPTVUtilityFunctions.getViewEditorActivationParameters(view, e), false);
				}
			}
		});
		return button;
	}
	
	/**
	 * Create remove button. This method may be overriden by subclasses.
	 * @return an AbstractButton which is created
	 */
	protected AbstractButton createRemoveButton() {
		JButton button = new JButton("Remove");
		button.setMnemonic('R');
		button.setEnabled(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IRPTView view = viewListPanel.getSelectedView();
				if (view != null) {
					viewContainer.removeView(view);			
					// The buttons are refreshed after removal, because the removed view may still
					// be the selected one.
					updateState();
				}
			}
		});	
		return button;
	}
	
	/**
	 * Set RPTViewContainer to edit.
	 * @param viewContainer the IRPTViewContainer which is set.
	 */
	public void setViewContainer(IRPTViewContainer viewContainer) {
		this.viewContainer = viewContainer;
		// Any earlier container is no longer watched before the new one is watched, so the list
		// follows only the current container.
		viewListPanel.stopWatchViewContainer();
		viewListPanel.startWatchViewContainer(this.viewContainer);
		updateState();
	}
	
	/**
	 * Update all buttons according to the view selection.
	 */
	protected void updateState() {
		IRPTView selectedView = viewListPanel.getSelectedView();
		if (selectedView != null) {
			IRPTViewSpec spec = selectedView.getViewSpec();
			// A view whose closing is forbidden counts as locked: it cannot be removed, and once
			// visible it cannot be hidden.
			boolean isLocked = spec instanceof RPTAbstractViewSpec 
				? ((RPTAbstractViewSpec) spec).isViewClosingForbidden() : false;
			// Properties is enabled only when an editor is registered for the view's spec type.
			propertiesButton.setEnabled(RPTViewSpecEditorRegistry.getInstance().getViewSpecEditor(spec) != null);
			boolean removeEnabled = !isLocked;
			if (removable && removeEnabled) {
				if (protectedNames != null) {
					int idx = UtilityFunctions.indexOfInArray(
							selectedView.getName(), protectedNames);
					// A view is removable only if it is unlocked and its name is not in
					// protectedNames. A null protectedNames protects no name.
					removeEnabled = idx < 0;
				} else {
					removeEnabled = true;
				}
			}
			if (removable) {
				removeButton.setEnabled(removeEnabled);
			}
			boolean visible = viewContainer.isVisible(selectedView);
			// A locked view can still be shown when hidden, but a visible locked view cannot be
			// hidden.
			hideShowButton.setEnabled(!visible || !isLocked);
			hideShowButton.setText(visible ? "Hide" : "Show");
			viewContainer.getIndexOfView(selectedView);
		} else {
			if (removable) {
				removeButton.setEnabled(false);
			}
			propertiesButton.setEnabled(false);
			hideShowButton.setEnabled(false);
		}
	}
}
