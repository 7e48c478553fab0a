/*
 * A dialog that shows an HTML page in an ELTVHtmlPanel above a single Close button. All
 * constructors chain to the five-argument one, which shows the optional URL, builds the layout and
 * then packs the dialog.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class ELTVEngineConfigHelpDialog extends VDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * No owner, titled Help, non-modal and resizable.
	 */
	ELTVEngineConfigHelpDialog(String url) {
		this(null, "Help", false, true, url);
	}
	
	ELTVEngineConfigHelpDialog(Frame frame, String title, boolean modal, String url) {
		this(frame, title, modal, true, url);
	}

	ELTVEngineConfigHelpDialog(Frame frame, String title, boolean modal, boolean resizable, String url) {
		super(frame, title, modal, resizable);

		// With a null url the panel stays empty until showURL is called.
		if (null != url)
			panel_.showURL(url);

		// A failure while building components is only printed; the dialog is still packed.
		try {
			initComponents();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		prepareDialog();
	}

	public void showURL(String url) {
		panel_.showURL(url);
	}

	public void showURL(URL url) {
		panel_.showURL(url);
	}

	protected void prepareDialog() {
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void initComponents() throws Exception {
		// This preferred size, together with the button panel, sets the size that pack produces.
		panel_.setPreferredSize(new Dimension(400, 300));
		closeButton_.setText("Close");
		closeButton_.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeButton__actionPerformed(e);
			}
		});
		buttonPanel_.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		buttonPanel_.addButton(closeButton_);
		getContentPane().add(panel_, BorderLayout.CENTER);
		getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
	}

	void closeButton__actionPerformed(ActionEvent evt) {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Field initializers run before the constructor body, so panel_ already exists when the
	 * constructor shows the url.
	 */
	protected ELTVHtmlPanel panel_ = new ELTVHtmlPanel();
	protected JButton closeButton_ = new JButton();
	protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
}
