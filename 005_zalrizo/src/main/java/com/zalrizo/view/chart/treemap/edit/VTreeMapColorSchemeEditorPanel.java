/*
 * Joins the inherited gradient range editor with a default color picker placed below it, and turns
 * a tree map color scheme into those two parts and back again. colorSelector_ is created in
 * prepareLayout, so that method must run before the scheme accessors are called.
 */
package com.zalrizo.view.chart.treemap.edit;

import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.chart.edit.VColorGradientRangeSetEditorPanel;
import com.zalrizo.view.chart.treemap.TreeMapColorScheme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor panel for the tree map color scheme object.
 *
 */
public class VTreeMapColorSchemeEditorPanel extends VColorGradientRangeSetEditorPanel {

	private static final long serialVersionUID = 1L;

	private VColorSelectorPanel colorSelector_;


	@Override
	protected void prepareLayout() {
		super.prepareLayout();

		colorSelector_ = new VColorSelectorPanel();

		JPanel defColorPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 5, 5)
		);
		defColorPanel.add(new JLabel("Default color:"));
		defColorPanel.add(colorSelector_);

		this.add(defColorPanel, BorderLayout.SOUTH);
	}


	/**
	 * The scheme itself is passed on as the gradient range set, and only its default color goes to
	 * the picker.
	 */
	public void setColorScheme(TreeMapColorScheme scheme) {
		setGradientRanges(scheme);
		colorSelector_.setColor(scheme.getDefaultColor());
	}

	/**
	 * Builds a new scheme on each call from the current ranges and color, so later edits do not
	 * change a scheme that was returned earlier.
	 */
	public TreeMapColorScheme getColorScheme() {
		return new TreeMapColorScheme(
				getGradientRanges(),
				colorSelector_.getColor()
		);
	}
	
}
