/*
 * Provides a dialog that edits an expression in a VExprEditorPanel and closes with an OK or CANCEL
 * result. The constructor builds the panel, wires the OK and Cancel buttons into the button panel,
 * then sets the default and cancel buttons and packs. OK closes the dialog only after the panel's
 * check passes. When no title is given, the panel's preparePanel override picks a title from the
 * kind of expression.
 */
package com.zalrizo.view;

import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A dialog for editing expressions.
 */
public class VExprEditorDialog extends VDialog {

	/**
	 * For "safe writing" operation.
	 */
	static final private long serialVersionUID = 1L;
	
	private static String storableKey = "ExprEditorDialog"; //$NON-NLS-1$
	protected VExprEditorPanel exprPanel_;

	public VExprEditorDialog(Frame frame, boolean modal) {
		this(frame, null, modal);
	}

	public VExprEditorDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// The button fields declared at the end of the class are initialized after super returns
		// and before this body runs, so initControls finds them non-null.
		try {
			exprPanel_ = createExpressionPanel();
			initControls();
			prepareDialog();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		this.setTitle(title);
		// A null or empty title turns on automatic titling, which the panel's preparePanel
		// override reads.
		autoTitle = title == null || title.length() == 0;
	}

	@Override
	protected String getStorableKey(){
		return storableKey;
	}

	protected void cancelButton__actionPerformed(ActionEvent e) {
		modalResult_ = CANCEL;
		dispose();
	}

	protected void okButton__actionPerformed(ActionEvent e) {
		// If the check fails, modalResult_ is left unchanged and the dialog stays open.
		if (getExprPanel().performChecking(true, true)) {
			modalResult_ = OK;
			dispose();
		}
	}

	protected void prepareDialog() {
		setDefaultButton(okButton_);
		setCancelButton(cancelButton_);
		pack();
	}
	@Override
	protected Dimension getPreferredMinimumSize(){
		return new Dimension(600, 400);
	}

	protected VExprEditorPanel createExpressionPanel() {
			return new VExprEditorPanel (VExprEditorPanel.BOOL_EXPRESSION) {
			static final private long serialVersionUID = 1L;
			@Override
			protected void preparePanel() {
				super.preparePanel();
				if (autoTitle) {
					// Kind 0 gets a Bool title and kind 1 a Math title; any other kind keeps the
					// current title.
					switch (getKindOfExpression()) {
						case 0:
							VExprEditorDialog.this.setTitle("Edit Bool Expression");
						break;
						case 1:
							VExprEditorDialog.this.setTitle("Edit Math Expression");
						break;
					}
				}
			}
		};
	}

	private void initControls() throws Exception {
		// init controls
		cancelButton_ .setText("Cancel");
		cancelButton_ .addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButton__actionPerformed(e);
				}
			});
		okButton_ .setText("OK");
		okButton_ .addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton__actionPerformed(e);
				}
			});
		buttonPanel_ .addButton(okButton_);
		buttonPanel_ .addButton(cancelButton_);
		// set main layout
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(exprPanel_, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
	}
	
	public VExprEditorPanel getExprPanel() {
		return exprPanel_;
	}

	public static void main(String[] args) {
		VExprEditorDialog dialog1 = new VExprEditorDialog(null, "test", true);
		dialog1.setVisible(true);
		System.exit(0);
	}
	protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel();
	protected JButton cancelButton_ = new JButton();
	protected JButton okButton_ = new JButton();
	private boolean autoTitle;
}
