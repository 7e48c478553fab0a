/*
 * A read-only viewer that shows an array of XMLData messages as text in a scrollable area, with a
 * single Close button. The caller fills it through set() after construction. Close reports OK and
 * disposes the dialog.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class ELTVFixmlViewDialog extends VDialog {
	private static final long serialVersionUID = 1L;
	protected JPanel buttonPanel_ = new JPanel();
	protected Border mainBorder_ = BorderFactory.createEmptyBorder(5, 5, 0, 5);
	protected JPanel buttonSubPanel_ = new JPanel();
	protected GridLayout buttonSubPanelLayout_ = new GridLayout();
	protected JButton closeButton_ = new JButton();
	protected JScrollPane fixmlScrollPanel_ = new JScrollPane();
	protected JTextArea fixmlPanel_ = new JTextArea();

	public ELTVFixmlViewDialog() {
		this(null, "", true, true);
	}

	public ELTVFixmlViewDialog(Frame parent, String title, boolean modal) {
		this(parent, title, modal, true);
	}

	public ELTVFixmlViewDialog(Frame parent, String title, boolean modal, boolean loadSettings) {
		super(parent, title, modal, loadSettings);
		// This replaces the text area from the field initializer; initComponents then configures
		// and adds this new instance.
		fixmlPanel_ = new JTextArea();
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void set(XMLData[] messages) {
		// A null or empty array leaves the current text unchanged rather than clearing it.
		if (messages != null && messages.length > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < messages.length; i++) {
				// Null entries are skipped; for [a, null, b] the text is a's string, a newline,
				// b's string, and a newline.
				if (messages[i] != null) {
					buffer.append(messages[i].stringValue(true));
					buffer.append("\n");
				}
			}
			fixmlPanel_.setText(buffer.toString());
		}
	}

	private void initComponents() throws Exception {
		fixmlPanel_.setEditable(false);
		((JPanel) getContentPane()).setBorder(mainBorder_);
		((BorderLayout) getContentPane().getLayout()).setHgap(5);
		buttonSubPanel_.setLayout(buttonSubPanelLayout_);
		// The grid has two columns, but only the Close button is added, so it takes the first
		// cell.
		buttonSubPanelLayout_.setColumns(2);
		buttonSubPanelLayout_.setHgap(5);
		buttonSubPanelLayout_.setVgap(0);
		closeButton_.setText("Close");
		closeButton_.setMnemonic('C');
		closeButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButton__actionPerformed(e);
			}
		});
		buttonSubPanel_.add(closeButton_, null);
		buttonPanel_.add(buttonSubPanel_, null);
		// Adding to the viewport makes the text area the scrolled view, so long messages scroll
		// instead of stretching the dialog.
		fixmlScrollPanel_.getViewport().add(fixmlPanel_, null);
		getContentPane().add(fixmlScrollPanel_, java.awt.BorderLayout.CENTER);
		getContentPane().add(buttonPanel_, java.awt.BorderLayout.SOUTH);
	}

	void closeButton__actionPerformed(ActionEvent e) {
		modalResult_ = OK;
		// Disposes the dialog rather than hiding it, and always reports OK whether or not anything
		// was shown.
		dispose();
	}
}
