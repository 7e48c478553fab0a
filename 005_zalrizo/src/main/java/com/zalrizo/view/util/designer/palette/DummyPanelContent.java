package com.zalrizo.view.util.designer.palette;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Default implementation of a panel content that displays a string
 * describing a panel content as "dummy content."
 * 
 */
public class DummyPanelContent implements VCustomizablePanel.ICustomPanelContent {

	/**
	 * Instantiates this class.
	 */
	public DummyPanelContent() {
		// The field initializer runs before this body, so panel_ already exists here. The label
		// fills the centre of the BorderLayout.
		panel_.add(new JLabel("Dummy Content Implementation"), BorderLayout.CENTER);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getContentComponent() {
		return panel_;
	}

	private JPanel panel_ = new JPanel(new BorderLayout());
}
