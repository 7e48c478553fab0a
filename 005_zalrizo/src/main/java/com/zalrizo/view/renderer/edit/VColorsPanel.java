/*
 * Builds a panel that lets the user pick a foreground and a background color, each with its own
 * VColorSelectorPanel. The two selectors sit in an inner grid-bag panel as two rows, each a label
 * followed by its selector. Callers read and write both colors through the getters and setters.
 * reset and isDefaultState compare against the defaults of the settings object passed to
 * init(IFieldsMetaDataRendererSettings), so that init must run before either of them.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class is a panel to choose foreground and background colors of a field.
 * It uses two VColorSelectorPanels;
 */
class VColorsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Null until init(settings) is called; reset and isDefaultState dereference it.
     */
    protected IFieldsMetaDataRendererSettings settings_;
	protected VColorSelectorPanel foregroundColorPanel_;
	protected VColorSelectorPanel backgroundColorPanel_;
	
	/**
	 * Constructor of class.
	 */
	public VColorsPanel() {
		this(false);
	}

	/**
	 * ignoreEnableState goes unchanged to both selectors; the no-argument constructor passes
	 * false.
	 */
	public VColorsPanel(boolean ignoreEnableState) {
		foregroundColorPanel_ = new VColorSelectorPanel(ignoreEnableState);
		backgroundColorPanel_ = new VColorSelectorPanel(ignoreEnableState);
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 5));
		JPanel panelColor = new JPanel();
		this.add(panelColor, BorderLayout.CENTER);
		// The layout is installed before init adds anything, so the GridBagConstraints passed by
		// init are applied by the layout from createLayout.
		panelColor.setLayout(createLayout());
		// createLayout and init are called from the constructor, so subclass overrides run before
		// the subclass's own fields are initialised.
		init(panelColor);
	}

	/**
	 * One constraints object is reused and changed between adds, which works because GridBagLayout
	 * keeps its own copy on each add. Labels get weight 0, and each selector gets REMAINDER width
	 * to end its row, plus weight 1 to take the spare width.
	 */
	protected void init(JPanel panelColor) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panelColor.add(new JLabel("Foreground:"), gridBagConstraints);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets.left = 5;
		panelColor.add(foregroundColorPanel_, gridBagConstraints);
		// Restore label settings for the second row; the top inset of 5 stays set for both
		// components of that row, spacing it from the first.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.insets.top = 5;
		gridBagConstraints.insets.left = 0;
		panelColor.add(new JLabel("Background:"), gridBagConstraints);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets.left = 5;
		panelColor.add(backgroundColorPanel_, gridBagConstraints);
	}

	protected LayoutManager createLayout() {
		return new GridBagLayout();
	}

	/**
	 * Only stores the settings; the shown colors are not changed until reset is called.
	 */
	public void init(IFieldsMetaDataRendererSettings settings) {
		settings_ = settings;
	}

	public void setForegroundColor(Color color) {
		foregroundColorPanel_.setColor(color);
	}
	
	public Color getForegroundColor() {
		return foregroundColorPanel_.getColor();
	}

	public void setBackgroundColor(Color color) {
		backgroundColorPanel_.setColor(color);
	}

	public Color getBackgroundColor() {
		return backgroundColorPanel_.getColor();
	}
	
	public void reset() {
		setForegroundColor(settings_.getDefaultForeground());
		setBackgroundColor(settings_.getDefaultBackground());
	}
	
	/**
	 * The current colors are the receivers of equals, so both selectors must hold a non-null
	 * color.
	 */
	public boolean isDefaultState() {
		return getForegroundColor().equals(settings_.getDefaultForeground()) &&
		       getBackgroundColor().equals(settings_.getDefaultBackground());
	}
	
	/**
	 * Adds ActionListener for background color panel.
	 */
	public void setUpdateBackgroundColorListener(ActionListener listener) {
		// Despite the "set" prefix, each call adds another listener and keeps the earlier ones.
		backgroundColorPanel_.addActionListener(listener);
	}
	
	/**
	 * Adds ActionListener for foreground color panel.
	 */
	public void setUpdateForegroundColorListener(ActionListener listener) {
		foregroundColorPanel_.addActionListener(listener);
	}
}
