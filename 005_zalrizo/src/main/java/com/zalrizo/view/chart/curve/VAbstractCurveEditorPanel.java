/*
 * Builds a Swing editor panel for one curve: a titled row at the top with a combo box for the
 * left-hand argument, and a component supplied by the subclass for the right-hand argument in the
 * center. Subclasses supply the argument names, the right-hand component and the curve handling,
 * and can react to argument changes through the leftArgumentChanged hook. getEditorComponent loads
 * a curve into the panel and returns the panel itself.
 */
package com.zalrizo.view.chart.curve;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.chart.ICurve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class VAbstractCurveEditorPanel extends JPanel implements
		ICurveEditor {
	private static final long serialVersionUID = 1L;

	public VAbstractCurveEditorPanel() {
		// prepare runs inside this constructor, before any subclass field initializers run. Any
		// value that a subclass's createRightSideArgumentComponent or getAvailableLeftArguments
		// assigns to a field that also has an initializer is overwritten once that initializer
		// runs.
		prepare();
	}

	protected void prepare() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The left panel is built before the right component, so the combo box exists before the
		// subclass's right-hand component.
		leftSideArgumentPanel_ = createLeftSideArgumentPanel();
		leftSideArgumentPanel_.setBorder(BorderFactory
				.createTitledBorder(" Left-hand Argument "));
		add(leftSideArgumentPanel_, BorderLayout.NORTH);

		JPanel rightSideArgumentPanel = new JPanel(new BorderLayout());

		rightSideArgumentPanel.add(createRightSideArgumentComponent(),
				BorderLayout.CENTER);
		rightSideArgumentPanel.setBorder(BorderFactory
				.createTitledBorder(" Right-hand Argument "));

		add(rightSideArgumentPanel, BorderLayout.CENTER);

	}

	protected VLeftSideArgumentPanel createLeftSideArgumentPanel() {
		return new VLeftSideArgumentPanel();
	}

	public int getLeftSideArgument() {
		return leftSideArgumentPanel_.getSelectedArgumentIndex();
	}

	public Component getEditorComponent(ICurve curve) {
		// The curve's coordinate is used directly as the combo index. With { "x", "y" },
		// coordinate 1 selects "y". A selection change here can fire the listener, and that call
		// runs before setCurve.
		leftSideArgumentPanel_.setSelectedArgument(curve.getCoordinate());

		setCurve(curve);

		// Calls the hook explicitly after setCurve, so it sees the new curve and also runs when
		// the selection did not change.
		leftArgumentChanged(getAvailableLeftArguments()[getLeftSideArgument()]);

		return this;
	}

	public class VLeftSideArgumentPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		public VLeftSideArgumentPanel() {
			prepare();
		}

		protected void prepare() {
			JLabel label = new JLabel("Fields:");
			// This inner panel reads the outer instance's argument list, which is available during
			// the outer constructor.
			comboBoxEditor_ = new VComboBox(getAvailableLeftArguments());
			comboBoxEditor_.setEditable(false);
			comboBoxEditor_.setNullSelectionAllowed(false);
			comboBoxEditor_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events are passed on, so the deselect half of a selection
					// change does not call the hook.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						leftArgumentChanged(e.getItem().toString());
					}
				}
			});

			label.setLabelFor(comboBoxEditor_);

			setLayout(new FlowLayout(FlowLayout.LEFT));

			add(label);
			add(comboBoxEditor_);

			Dimension pDim = comboBoxEditor_.getPreferredSize();
			// Triples only the width of the combo box, which is otherwise sized to its longest
			// entry; the height stays the same.
			pDim.setSize(pDim.width * 3, pDim.height);
			comboBoxEditor_.setPreferredSize(pDim);
		}

		public int getSelectedArgumentIndex() {
			return comboBoxEditor_.getSelectedIndex();
		}

		public void setSelectedArgument(int index) {
			comboBoxEditor_.setSelectedIndex(index);
		}

		VComboBox comboBoxEditor_;
	}

	protected abstract Component createRightSideArgumentComponent();

	public abstract void setCurve(ICurve curve);

	protected abstract String[] getAvailableLeftArguments();

	protected void leftArgumentChanged(String newLeftArgument) {
	}

	VLeftSideArgumentPanel leftSideArgumentPanel_;
}
