package com.zalrizo.view.chart.edit;

import com.zalrizo.view.VColorSelectorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An edit panel for chart data containing thickness, color and line formatting.
 *
 */
public class VLineFormatEditPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Allows user to select the color of line. */
	private VColorSelectorPanel colorSelector = new VColorSelectorPanel();

	/** Allows user to select the thickness of line. */
	private VLineThicknessChooser thicknessChooser = new VLineThicknessChooser();

	/** Panel which holds the thickness selector. */
	private JPanel thicknessPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	/** Label to describe the thickness chooser. */
	private JLabel thicknessLabel = new JLabel();

	/** Constructs a new edit panel. */
	public VLineFormatEditPanel() {
		// A failure in initLayout is only printed. The panel is still created, possibly partly
		// laid out.
		try {
			initLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Initializes panel's components */
	private void initLayout() throws Exception {

		setLayout(new GridBagLayout());

		thicknessLabel.setText("Line thickness: ");
		thicknessLabel.setLabelFor(thicknessChooser);

		thicknessPanel.add(thicknessLabel);
		thicknessPanel.add(thicknessChooser);

		GridBagConstraints constraints = new GridBagConstraints();
		// REMAINDER ends the row, so the thickness panel sits alone in the first row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 0, 5, 0);
		add(thicknessPanel, constraints);

		constraints.gridwidth = 1;
		// The insets are mutated in place. GridBagLayout copies constraints on add, so components
		// added earlier keep their values.
		constraints.insets.set(0, 0, 0, 5);
		add(new JLabel("Color:"), constraints);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The color selector takes all extra horizontal space.
		constraints.weightx = 1;
		add(colorSelector, constraints);

		constraints.weightx = 0;
		// An empty filler takes all extra vertical space and pushes the rows to the top.
		constraints.weighty = 1;
		constraints.insets.set(0, 0, 0, 0);
		// Component is abstract, so an anonymous subclass is needed for the filler.
		add(new Component() {
			private static final long serialVersionUID = 1L;
		}, constraints);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/* ----------------------------------------- */
	/* Properties */
	/* ----------------------------------------- */

	/** Sets the thickness of line to show */
	public void setLineThickness(int thickness) {
		thicknessChooser.setThickness(thickness);
	}

	/** @return the select thickness of line */
	public int getLineThickness() {
		return thicknessChooser.getThickness();
	}

	/** Sets the color of line to show. */
	public void setLineColor(Color color) {
		colorSelector.setColor(color);
	}

	/** @return the color of line used by this editor. */
	public Color getLineColor() {
		return colorSelector.getColor();
	}
}
