package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the list of all internal frames opened inside the desktop pane and
 * allows to activate or close them.
 */
class ShowAllWindowsDialog extends VDialog {
	/**
	 * Dialog listing internal frames by title; the title also serves to find the frame again, so
	 * frames with equal titles cannot be told apart.
	 */
	private static final long serialVersionUID = 1L;
	EmptyBorder mainBorder = new EmptyBorder(5, 5, 5, 5);

	// Panels
	JPanel mainPanel = new JPanel();
	BorderLayout mainBorderLayout = new BorderLayout();
	JPanel outerButtonPanel;
	JPanel buttonPanel;

	GridLayout buttonPanelGridLayout;

	// Buttons
	JButton activateButton;
	JButton cancelButton;
	JButton closeButton;

	JDesktopPane desktop;

	JScrollPane listScrollPane;
	VList windowList;

	// Construction
	public ShowAllWindowsDialog(Frame frame, String title, boolean modal,
	    JDesktopPane aDesktop) {
		super(frame, title, modal);
		// An exception during setup is printed only, and the dialog is still filled in below.
		try {
			jbInit();
			pack();

			// Set the defaultButton to activateButton since
			// it seems pretty likely that this is the button
			// that you will push.
			super.setDefaultButton(activateButton);
			super.setCancelButton(cancelButton);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Has to be set before the frame list is read from it.
		desktop = aDesktop;

		// Cycle through all the opened frames and make a
		// list of their names
		// Force item zero to be selected.
		JInternalFrame allframes[] = desktop.getAllFrames();
		int count = allframes.length;
		Vector v = new Vector();
		for (int i = 0; i < count; i++)
			v.addElement(allframes[i].getTitle());
		windowList.setListData(v.toArray());
		// For an empty list, JList ignores an out-of-range index, so nothing is selected.
		windowList.setSelectedIndex(0);

		windowList.addListSelectionListener(new ListSelectionListener() {
			// The enabled state is derived from the current selection of the list.
			public void valueChanged(ListSelectionEvent e) {
				// If there is only one thing selected and it
				// is selectable, then "activate" is
				// active.
				activateButton.setEnabled(windowList.getMinSelectionIndex() == windowList.getMaxSelectionIndex()
				    && windowList.getMinSelectionIndex() != -1);

				// If there is anything selected then close
				// is valid.
				closeButton.setEnabled(windowList.getMinSelectionIndex() != -1);
			}
		});
		restoreSize();
	}

	/**
	 * Default construction PLEASE ONLY USE THIS IF ABSOLUTELY NECESSARY
	 */
	public ShowAllWindowsDialog() {
		this(null, "", false, new JDesktopPane());
	}

	void jbInit() throws Exception {
		// Components are created through Beans.instantiate with this class's loader instead of
		// with constructors.
		outerButtonPanel = (JPanel) Beans.instantiate(getClass()
		    .getClassLoader(), JPanel.class.getName());
		buttonPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
		    JPanel.class.getName());
		buttonPanelGridLayout = (GridLayout) Beans.instantiate(getClass()
		    .getClassLoader(), GridLayout.class.getName());
		activateButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
		    JButton.class.getName());
		cancelButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
		    JButton.class.getName());
		closeButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
		    JButton.class.getName());
		listScrollPane = (JScrollPane) Beans.instantiate(getClass()
		    .getClassLoader(), JScrollPane.class.getName());
		windowList = (VList) Beans.instantiate(getClass().getClassLoader(),
		    VList.class.getName());
		mainPanel.setLayout(mainBorderLayout);
		buttonPanel.setLayout(buttonPanelGridLayout);
		mainBorderLayout.setHgap(5);
		mainPanel.setBorder(mainBorder);
		buttonPanelGridLayout.setColumns(1);
		buttonPanelGridLayout.setRows(3);
		buttonPanelGridLayout.setVgap(5);
		activateButton.setText("Activate");
		activateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				activateButton_actionPerformed(e);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		closeButton.setText("Close");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButton_actionPerformed(e);
			}
		});
		getContentPane().add(mainPanel);
		mainPanel.add(outerButtonPanel, BorderLayout.EAST);
		outerButtonPanel.add(buttonPanel, null);
		buttonPanel.add(activateButton, null);
		buttonPanel.add(closeButton, null);
		buttonPanel.add(cancelButton, null);
		mainPanel.add(listScrollPane, BorderLayout.CENTER);
		listScrollPane.getViewport().add(windowList, null);
	}

	/**
	 * The default size is the preferred size with some extra room.
	 */
	protected void makeDefaultSize() {
		Dimension size = getPreferredSize();
		// Example: a preferred size of 200x150 gives 250x160.
		setSize(size.width + 50, size.height + 10);
	}

	/**
	 * Activate the selected frame and close down the dialog
	 */
	void activateButton_actionPerformed(ActionEvent e) {
		// Only the first frame whose title matches is activated.
		String selected = (String) (windowList.getSelectedValue());
		JInternalFrame allframes[] = desktop.getAllFrames();
		int count = allframes.length;
		Vector v = new Vector();
		//
		// Find the frame whose title is the selected one
		//
		for (int i = 0; i < count; i++) {
			if (!allframes[i].getTitle().equals(selected))
				continue;
			// An iconified frame is restored before activation. If restoring is vetoed, the
			// message is printed and activation is still attempted.
			if (allframes[i].isIcon())
				try {
					allframes[i].setIcon(false);
				} catch (PropertyVetoException ex) {
					System.err.println(ex.getMessage());
				}
			desktop.getDesktopManager().activateFrame(allframes[i]);
			break;
		}
		// The dialog closes even when no title matched.
		dispose();
	}

	/**
	 * Close the selected frames and update the list
	 */
	void closeButton_actionPerformed(ActionEvent e) {
		Object selected[] = windowList.getSelectedValues();
		if (selected == null)
			return;
		int sc = selected.length;
		JInternalFrame allframes[] = desktop.getAllFrames();
		int count = allframes.length;
		Vector v = new Vector();
		//
		// Skip the ones that match the deleted ones
		//
		for (int i = 0; i < count; i++) {
			boolean found = false;
			for (int s = 0; s < sc; s++)
				if (allframes[i].getTitle().equals((String) selected[s])) {
					desktop.getDesktopManager().closeFrame(allframes[i]);
					allframes[i].dispose();
					found = true;
				}
			if (!found)
				v.addElement(allframes[i].getTitle());
		}
		windowList.setListData(v);
		windowList.repaint();
	}

	/**
	 * Close down the dialog by cancelling it
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		// ANY OTHER changed data is ignored
		dispose();
	}
}
