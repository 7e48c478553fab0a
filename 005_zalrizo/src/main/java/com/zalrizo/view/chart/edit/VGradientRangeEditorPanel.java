package com.zalrizo.view.chart.edit;

import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.VColorGradientBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.GradientRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * An editor panel to edit gradient ranges.
 *
 */
public class VGradientRangeEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Color chooser which allows to select colors for gradient. */
	protected static JColorChooser chooser_;

	/** A slider which determines the inclusive range of the gradient. */
	protected Slider slider_;

	/** A box to display the gradient. */
	protected VColorGradientBox gradientBox_;

	/** Min value of domain range which slider represents. */
	private double minValue = 0;

	/** Max value of domain range which slider represents. */
	private double maxValue = 0;

	/** Constructs new color gradient editor panel. */
	public VGradientRangeEditorPanel() {
		// Overrides of prepare and the create methods run here, before any subclass field
		// initializers.
		prepare();
	}

	/* ------------------------------------------------------------------ */
	/* Initialization */
	/* ------------------------------------------------------------------ */

	/** Prepares the panel. */
	protected void prepare() {
		slider_ = createSlider();
		gradientBox_ = createGradientBox();

		final JPanel pColorButtons = new JPanel(new BorderLayout(5, 5));
		pColorButtons.add(createEditFirstColorButton(), BorderLayout.WEST);
		pColorButtons.add(createEditLastColorButton(), BorderLayout.EAST);

		final JPanel pColorsEditor = new JPanel(new BorderLayout(5, 5));
		pColorsEditor.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Colors"));
		pColorsEditor.add(gradientBox_, BorderLayout.NORTH);
		pColorsEditor.add(pColorButtons, BorderLayout.SOUTH);

		final JPanel pValuesEditor = new JPanel(new BorderLayout(5, 5));
		pValuesEditor.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Values"));
		pValuesEditor.add(slider_, BorderLayout.SOUTH);

		setLayout(new BorderLayout(5, 5));
		add(pColorsEditor, BorderLayout.NORTH);
		add(pValuesEditor, BorderLayout.SOUTH);
	}

	/** @return a new slider. Called from constructor. */
	protected Slider createSlider() {

		// The range 0..1000 gives a resolution of one thousandth of the domain. Labels every 100
		// steps give 11 labels, at 0, 100, ..., 1000.
		final Slider slider = new Slider(0, 1000);

		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setMinorTickSpacing(20);
		slider.setMajorTickSpacing(100);
		// At 0 the upper bound equals the domain minimum until setGradientRange moves the slider.
		slider.setValue(0);

		return slider;
	}

	/** @return a new gradient box. Called from constructor. */
	protected VColorGradientBox createGradientBox() {
		final VColorGradientBox gradientBox = new VColorGradientBox();
		gradientBox.setPreferredSize(new Dimension(400, 15));
		return gradientBox;
	}

	/** @return a new button to edit first color of gradient. */
	protected AbstractButton createEditFirstColorButton() {
		final JButton button = new JButton("Change...");

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final ColorGradient gradient = gradientBox_.getColorGradient();
				final Color newColor = editColor(gradient.getFromValue());
				if (null != newColor) {
					// A cancelled dialog or an unchanged color returns null and leaves the current
					// gradient in place.
					gradientBox_.setColorGradient(new ColorGradient(newColor, gradient.getToValue()));
				}
			}
		});

		return button;
	}

	/** @return a new button to edit last color of gradient. */
	protected AbstractButton createEditLastColorButton() {
		final JButton button = new JButton("Change...");

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final ColorGradient gradient = gradientBox_.getColorGradient();
				final Color newColor = editColor(gradient.getToValue());
				if (null != newColor) {
					gradientBox_.setColorGradient(new ColorGradient(gradient.getFromValue(), newColor));
				}
			}
		});

		return button;
	}

	/** Rebuilds slider's labels. Call it after slider's min or max values have been changed. */
	protected void updateSliderLabels() {
		slider_.updateLabels();
	}

	/* ------------------------------------------------------------------ */
	/* Properties */
	/* ------------------------------------------------------------------ */

	/** @return min value of domain range which slider represents. */
	protected double getMinValue() {
		return minValue;
	}

	/** Sets min value of domain range which slider represents. */
	protected void setMinValue(double value) {
		minValue = value;
		// Labels are rebuilt on every change, so setting both bounds rebuilds them twice.
		updateSliderLabels();
	}

	/** @return max value of domain range which slider represents. */
	protected double getMaxValue() {
		return maxValue;
	}

	/** Sets max value of domain range which slider represents. */
	protected void setMaxValue(double value) {
		maxValue = value;
		updateSliderLabels();
	}

	/** @return currently set gradient range. */
	protected GradientRange<Color> getGradientRange() {
		// slider size
		final int sliderSize = slider_.getMaximum() - slider_.getMinimum();

		double min = getMinValue();
		// Only the upper bound follows the slider. With min 0, max 50 and the slider at 400 of
		// 0..1000: 0 + 50 * 400 / 1000 = 20.
		double max = min + (getMaxValue() - min) * slider_.getValue() / sliderSize;

		// The lower bound is always the domain minimum, whatever the slider shows.
		return new GradientRange<>(gradientBox_.getColorGradient(), getMinValue(), max);
	}

	/** Sets current gradient range. */
	protected void setGradientRange(GradientRange<Color> range) {
		final double rangeMax = range.getMax();

		// This is the inverse of getGradientRange, rounded to the nearest slider step. With min 0,
		// max 50 and a range max of 20: round(1000 * 20 / 50) = 400.
		final int sliderValue = slider_.getMinimum() + (int) Math.round((slider_.getMaximum() - slider_.getMinimum())
				* (rangeMax - getMinValue()) / (getMaxValue() - getMinValue()));
		slider_.setValue(sliderValue);

		// The range must hold a ColorGradient, otherwise the cast throws ClassCastException.
		gradientBox_.setColorGradient((ColorGradient) range.getGradient());
	}

	/* ------------------------------------------------------------------ */
	/* Utilities */
	/* ------------------------------------------------------------------ */

	/**
	 * Called from colors editing actions. Opens a dialog to select new color with given initial value.
	 *
	 * @param initialColor
	 * @return User select color or null if no color has been selected ( by cancel for sth similar actions)
	 */
	protected Color editColor(Color initialColor) {
		// The chooser is static, so it is created once and shared by all panels.
		if (chooser_ == null) {
			chooser_ = new JColorChooser();
		}
		chooser_.setColor(initialColor);
		Color newColor = JColorChooser.showDialog(VUtilityFunctions.getParentFrame(this), "Choose color", initialColor);

		// A null result tells callers to keep the current gradient. initialColor must be non-null,
		// because equals is called on it.
		if ((newColor == null) || initialColor.equals(newColor)) {
			return null;
		}

		return newColor;
	}

	/* ------------------------------------------------------------------ */
	/* Helper classes */
	/* ------------------------------------------------------------------ */

	/** Specialized slider which allows to display double numbers as labels. */
	protected class Slider extends JSlider {
		private static final long serialVersionUID = 1L;

		/** Constructs the slider. */
		public Slider(int arg1, int arg2) {
			super(arg1, arg2);
		}

		/** Creates a label for given value which should represent its value in double format. */
		public String createStandardLabelValueAt(int index) {
			final int sliderSize = getMaximum() - getMinimum();
			final double rangeSize = getMaxValue() - getMinValue();
			final double step = rangeSize / sliderSize;
			// The position is mapped onto the domain and rounded to two decimals. With min 0, max
			// 1 and index 333: step 0.001, 0.333 becomes "0.33".
			return String.valueOf(Math.round((getMinValue() + step * index) * 100) / 100.0);
		}

		/** Updates labels to reflect changes in min / max values. */
		public void updateLabels() {
			// Labels go at every major tick, starting at the slider minimum.
			setLabelTable(createDoubleLabels(getMajorTickSpacing(), getMinimum()));
		}

		/**
		 * Creates label table for slider, from which labels get double values.
		 *
		 * @param labelIncrement
		 *            Number of ticks between labels (not pixels)
		 * @param labelStart
		 *            First label to display (must be within range for slider)
		 * @return Dictionary containing labels (values) and the slider positions (keys) at which they appear
		 */
		public Hashtable createDoubleLabels(final int labelIncrement, final int labelStart) {
			// The start must lie inside the slider range, and the increment must be positive so
			// the label loop ends.
			if (labelStart > getMaximum() || labelStart < getMinimum()) {
				throw new IllegalArgumentException("Slider label start point out of range.");
			}

			if (labelIncrement <= 0) {
				throw new IllegalArgumentException("Label incremement must be > 0");
			}

			class SliderLabelTable extends Hashtable implements PropertyChangeListener {
				private static final long serialVersionUID = 1L;

				int increment = 0;
				int start = 0;
				boolean startAtMin = false;

				SliderLabelTable(int labelIncrement, int labelStart) {
					increment = labelIncrement;
					start = labelStart;

					// When true, labels move with the minimum if it changes later.
					startAtMin = (start == getMinimum());

					createDoubleLabels();

				}

				public void propertyChange(PropertyChangeEvent e) {
					// Events come from this slider. Only minimum and maximum changes alter label
					// positions and texts.
					if (e.getPropertyName().equals("minimum") && startAtMin) {
						start = getMinimum();
					}
					if (e.getPropertyName().equals("minimum") || e.getPropertyName().equals("maximum")) {

						Enumeration keys = Slider.this.getLabelTable().keys();
						Object key = null;
						Hashtable customLabels = new Hashtable();
						while (keys.hasMoreElements()) {
							key = keys.nextElement();
							Object value = Slider.this.getLabelTable().get(key);
							// Entries that are not SliderLabel were put in by other code and are
							// kept across the rebuild.
							if (!(value instanceof SliderLabel)) {
								customLabels.put(key, value);
							}
						}
						// Clearing first drops keys that fall outside a reduced maximum.
						this.clear();
						createDoubleLabels();
						keys = customLabels.keys();
						while (keys.hasMoreElements()) {
							key = keys.nextElement();
							put(key, customLabels.get(key));
						}
						((JSlider) e.getSource()).setLabelTable(this);

					}

				}

				protected void createDoubleLabels() {
					// Labels go at start, start + increment, and so on up to the maximum
					// inclusive.
					for (int labelIndex = start; labelIndex <= getMaximum(); labelIndex += increment) {
						put(new Integer(labelIndex),
								new SliderLabel(createStandardLabelValueAt(labelIndex), SwingConstants.CENTER));
					}
				}

				/**
				 * This type marks generated labels so propertyChange can tell them from custom
				 * ones.
				 */
				class SliderLabel extends JLabel implements UIResource {
					private static final long serialVersionUID = 1L;

					public SliderLabel(final String text, final int alignment) {
						super(text, alignment);
					}
				}

			}

			SliderLabelTable table = new SliderLabelTable(labelIncrement, labelStart);

			// We only want one label table change listener on at time...
			if (getLabelTable() != null && getLabelTable() instanceof PropertyChangeListener) {
				removePropertyChangeListener((PropertyChangeListener) getLabelTable());
			}
			addPropertyChangeListener(table);

			return table;
		}
	}
}
