package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.view.plaf.MultiSliderUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

/**
 * Slider component with ability to have several pointers in it.
 *
 */
public class VMultiSlider extends JComponent implements Accessible,
		SwingConstants {
	private static final long serialVersionUID = 1L;
	private static final String UI_CLASS_ID = "MultiSliderUI";
	private boolean paintTicks = false;
	private boolean paintTrack = true;
	private boolean paintLabels = false;
	private boolean inverted = false;

	// ---------------
	// Pointer specific begins

	/**
	 * Pointers may have the same values, but in this case they can't be
	 * differentiated from each other, which might be wrong in cases when they
	 * represent some different objects.
	 * <p/>
	 * Defaults to "false"
	 */
	private boolean sameValuesAllowed = false;

	/**
	 * If true, then if someone double clicked on the slider, then either
	 * corresponding pointer is set (if allowed by {@link #getSameValuesAllowed()}
	 * method) or removed, if present.
	 */
	private boolean pointersOnDblClick = false;

	/**
	 * Models of all pointers of the slider.
	 */
	private Vector pointers = new Vector(1);

	/**
	 * Index of currently selected pointer. If -1, then none selected.
	 */
	private int selectedPointer = -1;

	// Pointer specific ends
	// --------------

	/*
	 * We duplicate BoundedRangeModel functionalities in this class.
	 */
	private int minimum = 0;

	private int maximum = 100;

	private int extent = 0;

	/**
	 * If we have "true", we don't generate change events on latest pointer's
	 * internal model changes.
	 */
	private boolean suppressStateEvents = false;

	/**
	 * Checks that the orientation is either VERTICAL or HORIZONTAL.
	 */
	private void checkOrientation(int orientation) {
		switch (orientation) {
		case VERTICAL:
		case HORIZONTAL:
			break;
		default:
			throw new IllegalArgumentException(
					"orientation must be one of: VERTICAL, HORIZONTAL");
		}
	}

	public VMultiSlider() {
		this(HORIZONTAL, 0, 100);
	}

	/**
	 * Creates a slider with the given orientation and the range 0..100.
	 * 
	 * @param orientation
	 *            an integer specifying HORIZONTAL or VERTICAL
	 */

	public VMultiSlider(int orientation) {
		this(orientation, 0, 100);
	}

	/**
	 * Creates a horizontal slider using the specified min and max.
	 * 
	 * @param min
	 *            minimum value for the slider
	 * @param max
	 *            maximum value for the slider
	 */
	public VMultiSlider(int min, int max) {
		this(HORIZONTAL, min, max);
	}

	/**
	 * Creates a slider using the specified orientation, minimum and maximum.
	 * 
	 * @param orientation
	 *            an integer specifying the orientation of the slider
	 * @param min
	 *            an integer specifying the minimum value of the slider
	 * @param max
	 *            an integer specifying the maximum value of the slider
	 */
	public VMultiSlider(int orientation, int min, int max) {
		// Slider values are used as indices in this selection model, and several separate
		// intervals may be selected.
		this.selectionModel = new DefaultListSelectionModel();
		this.selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
                // On left button double click
				if (e.getClickCount() >= 2 && isEnabled()
						&& isSetPointersOnDblClick()
						&& (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
					// Get clicked out point
					int dblClickPos = getValueForPosition(e.getX(), e.getY());

					// See if such a point exists
					int foundInd = -1;
					int pointersCount = getPointerCount();
					for (int i = 0; i < pointersCount; i++) {
						// Only an exact value match counts, and the first matching pointer is
						// taken.
						if (getPointerValueAt(i) == dblClickPos) {
							foundInd = i;
							break;
						}
					}

					// A double click toggles: an existing pointer at that value is removed even
					// when same values are allowed. Afterwards the last pointer is selected, or -1
					// when none remain.
					if (foundInd < 0) {
						// Nothing found - create the item
						 addPointer(dblClickPos);
                    } else {
						// Remove the item
						removePointerAt(foundInd);
					}

					// Select the latest pointer
					setSelectedPointer(getPointerCount() - 1);
				}
			}
		});

		// min and max are stored without checking that min <= max. An invalid orientation throws
		// before any UI is installed.
		this.minimum = min;
		this.maximum = max;
		extent = 0;

		checkOrientation(orientation);
		orientation_ = orientation;

		updateUI();
	}

	/**
	 * Returns the L&F object that renders this component.
	 * 
	 * @return the MultiSliderUI object that renders this component
	 */
	public MultiSliderUI getUI() {
		return (MultiSliderUI) ui;
	}

	/**
	 * Sets the L&F object that renders this component.
	 * 
	 * @param ui
	 *            the MultiSliderUI L&F object
	 */
	public void setUI(MultiSliderUI ui) {
		super.setUI(ui);
	}

	/*
	 * @see JComponent#updateUI
	 */
	public void updateUI() {
		updateLabelUIs();
		// Labels are updated first. The cast throws ClassCastException if the delegate registered
		// for "MultiSliderUI" is not a MultiSliderUI.
		setUI((MultiSliderUI) UIManager.getUI(this));
	}

	/**
	 * Returns the name of the L&F class that renders this component.
	 * 
	 * @return "MultiSliderUI"
	 * @see JComponent#getUIClassID
	 */
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	// ----------- Notification (Events)
	/**
	 * If one model changes, we don't propagate this event up, but instead mark
	 * that a pointer has changed
	 */
	private class ModelListener implements Serializable,
			ChangeListener {
		private static final long serialVersionUID = 1L;
		private PointerModel pointerModel;

		public ModelListener(PointerModel model) {
			pointerModel = model;
		}

		public void stateChanged(ChangeEvent e) {
			if (!suppressStateEvents) {
				// indexOf gives the pointer's current position, which shifts as earlier pointers
				// are removed.
				int index = pointers.indexOf(pointerModel);

				fireStateChanged(index, SliderChangeEvent.Type.CHANGE);
			}
		}
	}

	/**
	 * Custom slider event, we need to point on the pointer which has changed.
	 */
	public static class SliderChangeEvent extends ChangeEvent {
		/**
		 * Which was the reason of state change, besides it index position
		 */
		public static enum Type {
			CREATE, CHANGE, REMOVE
		}

		private static final long serialVersionUID = 1L;

		/**
		 * Pointer index, which has just changed.
		 */
		private int pointerIndex;

		/**
		 * Which was the reason of state change, besides it index position
		 */
		private Type type;

		/**
		 * Constructs a ChangeEvent object.
		 * 
		 * @param pointerIndex
		 *            the index of pointer, which had just changed.
		 * @param source
		 *            the Object that is the source of the event (typically
		 *            <code>this</code>)
		 * @param type
		 *            the reason of event
		 */
		public SliderChangeEvent(Object source, int pointerIndex, Type type) {
			super(source);

			this.pointerIndex = pointerIndex;
			this.type = type;
		}

		public int getPointerIndex() {
			return pointerIndex;
		}

		public Type getType() {
			return type;
		}
	}

	/**
	 * We need to attach listener to pointer. Thus this method is protected.
	 */
	protected ChangeListener createChangeListener(PointerModel model) {
		return new ModelListener(model);
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/**
	 * Reaches only the pointers present now. Pointers added later do not get this listener.
	 */
	public void addChangeListenerToAllModels(ChangeListener changeListener) {
		for (int i = 0; i < getPointerCount(); i++) {
			getPointerModel(i).addChangeListener(changeListener);
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	public void removeChangeListenerFromAllModels(ChangeListener changeListener) {
		for (int i = 0; i < getPointerCount(); i++) {
			getPointerModel(i).removeChangeListener(changeListener);
		}
	}

	/**
	 * Notify <i>only</i> listeners, that one of models has changed his state.
	 * <p/>
	 * Protected but not private to make it accessible for other classes from
	 * same package or children. (for example, for L&F)
	 * 
	 * @param pointerIndex
	 *            index of changed pointer
	 */
	protected void fireStateChanged(int pointerIndex, SliderChangeEvent.Type type) {
		SliderChangeEvent event = new SliderChangeEvent(this, pointerIndex,
				type);
		ChangeListener[] listeners = listenerList
				.getListeners(ChangeListener.class);
		// getListeners returns a copy, so a listener may add or remove listeners during dispatch.
		for (ChangeListener changeListener : listeners) {
			changeListener.stateChanged(event);
		}
	}

	// -----------------------
	// Pointer specific methods stating here
	/**
	 * If true, then if someone double clicked on the slider, then either
	 * corresponding pointer is set (if allowed by {@link #getSameValuesAllowed()}
	 * method) or removed, if present
	 */
	public boolean isSetPointersOnDblClick() {
		return pointersOnDblClick;
	}

	/**
	 * If true, then if someone double clicked on the slider, then either
	 * corresponding pointer is set (if allowed by {@link #getSameValuesAllowed()}
	 * method) or removed, if present
	 */
	public void setPointersOnDblClick(boolean setPointersOnClick) {
		this.pointersOnDblClick = setPointersOnClick;
	}

	private PointerModel getPointerModel(int index) {
		return (PointerModel) pointers.elementAt(index);
	}

	/**
	 * Get number of pointers on the slider.
	 */
	public int getPointerCount() {
		return pointers.size();
	}

	/**
	 * Add the pointer to the slider. Even it it's duplicated, slider remains in
	 * valid state. Also, checks if it's allowed to put pointer on such
	 * position, by holding option "Pointers may have same values".
	 */
	public void addPointer(int value) {
		// Get old count
		int count = getPointerCount();

		// The empty check has to come first: with no pointers, getClosestPointerValue would look
		// up index -1 and throw. When same values are not allowed, a value already held by a
		// pointer is dropped silently and no event fires.
		if (getSameValuesAllowed() || count <= 0
				|| getClosestPointerValue(value) != value) {
			// Put pointer if same values are allowed, or this is the first
			// point, or no pointer has this value yet
			PointerModel model = new PointerModel(value);
			model.addChangeListener(createChangeListener(model));
			pointers.addElement(model);

			// handle AccessibleContext - AccessibleValue
			if (accessibleContext != null)
				accessibleContext.firePropertyChange(
						AccessibleContext.ACCESSIBLE_VALUE_PROPERTY, null,
						new Integer(model.getValue()));
			
			firePropertyChange("model_added", null, model);
			// The count read before the add equals the new pointer's index.
			fireStateChanged(count, SliderChangeEvent.Type.CREATE);
		}
	}

	/**
	 * Note, this is just a convenient method. Same as invoking consequent
	 * addPointer(value) will do.
	 */
	public void addPointers(int[] pointerValues) {
		for (int pointerValue : pointerValues) {
			addPointer(pointerValue);
		}
	}

	/**
	 * Removes the closest pointer to given <code>value</code>.
	 */
	public void removePointer(int value) {
		removePointerAt(getClosestPointerIndex(value));
	}

	/**
	 * Remove pointer by given index.
	 */
	public void removePointerAt(int index) {
		// Get old count
		int count = getPointerCount();

		// This also covers the -1 that removePointer passes on an empty slider. With pointers
		// present, the index must be valid or elementAt throws.
		if (count > 0) {
			if (getSelectedPointer() == index) {
				// Clear selection if it was on deleted pointer
				setSelectedPointer(-1);
			} else if (getSelectedPointer() > index) {
				setSelectedPointer(getSelectedPointer() - 1);
			}

			// remove listener
			PointerModel model = getPointerModel(index);
			// addPointer attaches a listener to every model, so this array has at least one entry.
			model.removeChangeListener(model.getChangeListeners()[0]);
			pointers.removeElementAt(index);
			// handle AccessibleContext - AccessibleValue
			if (accessibleContext != null)
				accessibleContext.firePropertyChange(
						AccessibleContext.ACCESSIBLE_VALUE_PROPERTY, new Integer(
								model.getValue()), null);

			firePropertyChange("model_removed", model, null);
			// REMOVE carries the index the pointer had. Listeners can no longer read that pointer
			// from the slider.
			fireStateChanged(index, SliderChangeEvent.Type.REMOVE);
		}
	}

	/**
	 * Removes all pointers from the slider.
	 */
	public void removeAllPointers() {
		int count = getPointerCount();
		for (int i = 0; i < count; i++) {
			// Always index 0, since each removal shifts the rest down. The count is read once,
			// before the loop.
			removePointerAt(0);
		}
	}

	/**
	 * Returns the value of the closest pointer to the given value.
	 */
	public int getClosestPointerValue(int value) {
		int index = getClosestPointerIndex(value);
		return getPointerValueAt(index);
	}

	/**
	 * Returns the number of the closest pointer to the given value
	 */
	public int getClosestPointerIndex(int value) {
		if (getPointerCount() > 0) {
			// On equal distance a later pointer wins only if it lies below the value, so the lower
			// pointer is chosen. For value 50 with pointers [40, 60] or [60, 40], the result is
			// the pointer at 40. On an exact duplicate the first one found is kept.
			int minDiff = Math.abs(getPointerModel(0).getValue() - value);
			int index = 0;
			for (int i = 1; i < getPointerCount(); i++) {
				int pointerValue = getPointerModel(i).getValue();
				int diff = Math.abs(pointerValue - value);
				if (diff < minDiff) {
					minDiff = diff;
					index = i;
				} else if (diff == minDiff) {
					// it is possible that we have found two pointers with equal
					// minimal
					// differences to the given value thus we choose pointer 
					// which is more left
					if (pointerValue < value) {
						minDiff = diff;
						index = i;
					}
				}
			}

			return index;
		} else {
			return -1;
		}
	}
	
	/**
	 * Always returns array of nonNull values, even if has zero length, and not
	 * sorted. If sort parameter is true, the returned array of values is sorted
	 * in acsending order.
	 */
	public int[] getPointerValues(boolean sort) {
		int count = getPointerCount();
		// Values are in pointer order unless sort is true.
		int[] pointerValues = new int[count];
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				pointerValues[i] = getPointerValueAt(i);
			}
		}
		if (sort) {
		    Arrays.sort(pointerValues);
		}
		return pointerValues;
	}
	
	/**
	 * Insertion sort into parallel vectors. The strict comparison keeps equal values in insertion
	 * order. Values [30, 10, 20] give indices [1, 2, 0].
	 */
	public int[] getSortedPointerIndices() {
		int count = getPointerCount();
		int[] pointerIndices = new int[count];
		if (count > 0) {
			Vector indices = new Vector(count);
			Vector values = new Vector(count);
			indices.addElement(new Integer(0));
			values.addElement(new Integer(getPointerValueAt(0)));
			for (int i = 1; i < count; i++) {
				int pointerValue = getPointerValueAt(i);
				int j = i;
				while (j > 0 && pointerValue < ((Integer) values.elementAt(j - 1)).intValue()) {
					j--;
				}
				if (j != i) {
					indices.insertElementAt(new Integer(i), j);
					values.insertElementAt(new Integer(pointerValue), j);
				} else {
					indices.addElement(new Integer(i));
					values.addElement(new Integer(pointerValue));
				}
			}
			
			for (int i = 0; i < count; i++) {
				pointerIndices[i] = ((Integer) indices.elementAt(i)).intValue();
			}
		}
		
		return pointerIndices;
	}

	public int getPointerValueAt(int index) {
		return getPointerModel(index).getValue();
	}

	public void setPointerValueAt(int value, int index) {
		PointerModel model = getPointerModel(index);
		int oldValue = model.getValue();
		// The closest-pointer test also counts this pointer, so setting its current value keeps it
		// unchanged. A refused value writes the old value back, which changes nothing. An accepted
		// one is still clamped by the model, and its change reaches listeners as a CHANGE event
		// through ModelListener.
		model.setValue((getSameValuesAllowed() || getClosestPointerValue(value) != value) ? value : oldValue);

		// handle AccessibleContext - AccessibleValue
		if (accessibleContext != null)
			accessibleContext.firePropertyChange(
					AccessibleContext.ACCESSIBLE_VALUE_PROPERTY, new Integer(oldValue), new Integer(model.getValue()));
	}

	/**
	 * Returns value for any given position, which can even not belong to any
	 * pointer. (To do this, UI implementation is requested)
	 */
	public int getValueForPosition(int x, int y) {
		// Needs an installed UI, since the position-to-value mapping lives there.
		return getUI().getValueForPosition(x, y);
	}

	// ------------ / Pointers related methods


	// ------------ Pointer range selection
	public int getSelectedPointer() {
		return selectedPointer;
	}

	public void setSelectedPointer(int selectedPointerIndex) {
		selectedPointer = selectedPointerIndex;
	}

	/**
	 * Color of range selection rectangle
	 */
	protected Color rangeSelectionColor_ = Color.black;

	public void setRangeSelectionColor(Color selectionColor) {
		rangeSelectionColor_ = selectionColor;
	}

	public Color getRangeSelectionColor() {
		return rangeSelectionColor_;
	}
	
	private ListSelectionModel selectionModel = null;
	
	public void setSelectedRange(int start, int end) {
		clearSelection();
		addSelectionRange(start, end);
	}
	
	public void addSelectionRange(int start, int end) {
		// start == end is allowed and selects a single value.
		if (start > end) {
		    throw new IllegalArgumentException("Selection start cannot be greater than end");
		}
		
		selectionModel.addSelectionInterval(start, end);
		this.repaint();
	}
	
	public void clearSelection() {
		selectionModel.clearSelection();
	}
	
	/**
	 * Groups the selected indices into closed runs. The selection {2, 3, 4, 7, 8} gives [[2, 4],
	 * [7, 8]]. An empty selection gives an empty array, never null.
	 */
	public int[][] getSelectionRanges() {
		int[][] ranges = new int[0][];
		
		if (!selectionModel.isSelectionEmpty()) {
			IntArrayList start = new IntArrayList();
			IntArrayList end = new IntArrayList();
			
			int minIndex = selectionModel.getMinSelectionIndex();
			int maxIndex = selectionModel.getMaxSelectionIndex();
			
			int s0 = minIndex;
			// maxIndex is always selected, so the last run is closed there, whether it began
			// earlier or at maxIndex itself.
			for (int i = minIndex; i <= maxIndex; i++) {
				if (i == maxIndex) {
					if (s0 < 0) {
						s0 = i;
					}
					start.add(s0);
					end.add(maxIndex);
				} else if (s0 >= 0 && selectionModel.isSelectedIndex(i)) {
					// continue
				} else if (s0 >= 0){
					// stop
					start.add(s0);
					end.add(i-1);
					s0 = -1;
				} else if (selectionModel.isSelectedIndex(i)) {
					// start
					s0 = i;
				}
			}
			
			ranges = new int[start.size()][];
			for (int i = 0; i < ranges.length; i++) {
				ranges[i] = new int[2];
				ranges[i][0] = start.get(i);
				ranges[i][1] = end.get(i);
			}
		}
		
		return ranges;
	}
	
	public ListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	// ------------ / Pointer range selection

	// Below methods are similar to original slider methods

	/**
	 * Returns the current minimum value of <I>all </I> pointers.
	 * 
	 * @return the value of the minimum
	 * @see #setMinimum
	 */
	public int getMinimum() {
		return minimum;
	}

	/**
	 * Sets the minimum value of the slider and of all its pointers.
	 * 
	 * @see #getMinimum
	 */
	public void setMinimum(int min) {
		int oldMin = minimum;
		minimum = min;

		for (int i = 0; i < getPointerCount(); i++) {
			// DefaultBoundedRangeModel raises each model's value and maximum as needed to stay at
			// or above the new minimum. The "minimum" event below is what standard label tables
			// react to.
			getPointerModel(i).setMinimum(minimum);
		}

		firePropertyChange("minimum", new Integer(oldMin), new Integer(minimum));
	}

	/**
	 * Returns the maximum value of <I>all </I> pointers.
	 * 
	 * @return the value of the maximum
	 * @see #setMaximum
	 */
	public int getMaximum() {
		return maximum;
	}

	/**
	 * Sets the maximum value of the slider and of all its pointers.
	 * 
	 * @see #getMaximum
	 * @see #setExtent
	 */
	public void setMaximum(int max) {
		int oldMax = maximum;

		maximum = max;

		for (int i = 0; i < getPointerCount(); i++) {
			getPointerModel(i).setMaximum(maximum);
		}

		firePropertyChange("maximum", new Integer(oldMax), new Integer(maximum));
	}

	public boolean getValueIsAdjustingAt(int index) {
		return getPointerModel(index).getValueIsAdjusting();
	}

	public void setValueIsAdjustingAt(boolean adjusting, int index) {
		PointerModel model = getPointerModel(index);
		boolean oldValue = model.getValueIsAdjusting();

		// DefaultBoundedRangeModel fires a change when the adjusting flag flips. This flag keeps
		// ModelListener from reporting that as a CHANGE event.
		suppressStateEvents = true;
		model.setValueIsAdjusting(adjusting);
		suppressStateEvents = false;

		// handle AccessibleContext - AccessibleState
		if (oldValue != adjusting) {
			if (accessibleContext != null) {
				accessibleContext.firePropertyChange(
						AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
						oldValue ? AccessibleState.BUSY : null, 
						adjusting ? AccessibleState.BUSY : null);
			}
		}
	}

	public int getExtent() {
		return this.extent;
	}

	/**
	 * Make for all pointers the same extent
	 */
	public void setExtent(int extent) {
		this.extent = extent; 

		for (int i = 0; i < getPointerCount(); i++) {
			// Each model clamps the extent so that value plus extent stays within its maximum. A
			// pointer at 98 with maximum 100 gets 2, while this field keeps 5 for new pointers.
			getPointerModel(i).setExtent(extent);
		}
	}

	/**
	 * Orientation for the slider. The set of legal values is: one of the
	 * constants SwingConstants.HORIZONTAL or SwingConstants.VERTICAL. The
	 * default value is SwingConstants.HORIZONTAL.
	 * 
	 * @see #setOrientation
	 */
	protected int orientation_;

	/**
	 * The spacing between minor tick marks.
	 * 
	 * @see #setMinorTickSpacing
	 */
	protected int minorTickSpacing_;

	/**
	 * The spacing between major tick marks.
	 * 
	 * @see #setMajorTickSpacing
	 */
	protected int majorTickSpacing_;

	/**
	 * If true, the drag sliderPosition will be adjusted by the closest
	 * multiple of minor tick marks.
	 * 
	 * @see #setSnapToTicks
	 */
	protected boolean snapToTicks_ = false;

	/**
	 * Returns the slider's orientation. The value VERTICAL or HORIZONTAL.
	 * 
	 * @return an integer, one of the values VERTICAL or HORIZONTAL
	 * @see #setOrientation
	 */
	public int getOrientation() {
		return orientation_;
	}

	/**
	 * Set the slider orientation to one of SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
	 *
	 * @see #getOrientation
	 */
	public void setOrientation(int orientation) {
		checkOrientation(orientation);
		int oldValue = orientation_;
		orientation_ = orientation;
		firePropertyChange("orientation", oldValue, orientation);
		// handle AccessibleContext - AccessibleState
		if (oldValue != orientation) {
			if (accessibleContext != null) {
				accessibleContext.firePropertyChange(
						AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
						oldValue == VERTICAL ? AccessibleState.VERTICAL : AccessibleState.HORIZONTAL, 
						orientation == VERTICAL ? AccessibleState.VERTICAL : AccessibleState.HORIZONTAL);
			}
		}
		if (orientation != oldValue) {
			revalidate();
		}
	}

	/**
	 * Dictionary of (Integer, JComponent) pairs which indicate where to draw
	 * labels.
	 */
	private Dictionary labelTable;

	/**
	 * Returns the dictionary of labels to be drawn at given values.
	 * 
	 * @see #setLabelTable
	 * @see #createStandardLabels
	 */
	public Dictionary getLabelTable() {
		return labelTable;
	}

	/**
	 * Sets the labels to be drawn. The parameter is a Dictionary containing
	 * the positions of the labels (as Integers) and the labels themselves,
	 * JLabel objects.
	 * 
	 * @see #createStandardLabels
	 */
	public void setLabelTable(Dictionary labels) {
		Dictionary oldTable = labelTable;
		labelTable = labels;
		updateLabelUIs();
		firePropertyChange("labelTable", oldTable, labelTable);
		if (labels != oldTable) {
			revalidate();
			repaint();
		}
	}

	/*
	 * Updates the UI of every label component and resizes it to its preferred
	 * size.
	 */
	protected void updateLabelUIs() {
		if (getLabelTable() == null) {
			return;
		}
		Enumeration labels = getLabelTable().keys();
		while (labels.hasMoreElements()) {
			Object label = getLabelTable().get(labels.nextElement());
			if (label instanceof JComponent) {
				JComponent component = (JComponent) label;
				component.updateUI();
				component.setSize(component.getPreferredSize());
			}
		}
	}

	/**
	 * Create a label table displaying labels for every <code>increment</code>
	 * values starting at <code>getMinimum</code>. For each label the label
	 * value is created with {@link #createStandardLabelValueAt}
	 * 
	 * @param increment
	 *            the difference in value between successive labels
	 */
	public Hashtable createStandardLabels(int increment) {
		return createStandardLabels(increment, getMinimum());
	}

	/**
	 * This method has the same contract as the
	 * {@link #createStandardLabels(int)} method except it takes an additional
	 * paramater stipulating where the labels will start.
	 * 
	 * @param increment
	 *            the difference in value between successive labels
	 * @param start
	 *            the value of the first label
	 * @see #createStandardLabels(int)
	 */
	public Hashtable createStandardLabels(int increment, int start) {
		// start must lie within minimum..maximum, both ends inclusive.
		if (start > getMaximum() || start < getMinimum()) {
			throw new IllegalArgumentException(
					"Slider label start point out of range.");
		}

		if (increment <= 0) {
			throw new IllegalArgumentException(
					"Label incremement must be > 0");
		}
		class SmartHashtable extends Hashtable implements
				PropertyChangeListener {
			private static final long serialVersionUID = 1L;

			class LabelUIResource extends JLabel implements UIResource {
				private static final long serialVersionUID = 1L;
				
				public LabelUIResource(String text, int alignment) {
					super(text, alignment);
				}
			}

			int increment = 0;

			int start = 0;

			boolean startAtMin = false;

			public SmartHashtable(int increment, int start) {
				super();
				this.increment = increment;
				this.start = start;
				// When the labels start at the minimum, they keep starting there after the minimum
				// changes. A table built with any other start keeps that start.
				startAtMin = start == getMinimum();
				createLabels();
			}

			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals("minimum") && startAtMin) {
					start = getMinimum();
				}
				if (e.getPropertyName().equals("minimum")
						|| e.getPropertyName().equals("maximum")) {
					Enumeration keys = keys();
					Object key = null;
					Hashtable hash = new Hashtable();

					// Save the labels that were added by the developer
					while (keys.hasMoreElements()) {
						key = keys.nextElement();
						Object value = get(key);
						// Labels the caller put into the table survive regeneration. Generated
						// ones are recognized by their LabelUIResource type.
						if (!(value instanceof SmartHashtable.LabelUIResource)) {
							hash.put(key, value);
						}
					}

					clear();
					createLabels();

					// Add the saved labels
					keys = hash.keys();
					while (keys.hasMoreElements()) {
						key = keys.nextElement();
						put(key, hash.get(key));
					}

					VMultiSlider slider = (VMultiSlider) e.getSource();
					// Reinstalls the same table so its labels' UIs and sizes are refreshed.
					if (slider.getLabelTable() == this) {
						slider.setLabelTable(this);
					}
				}
			}

			void createLabels() {
				// With start 0, maximum 95 and increment 10, labels go 0, 10, ..., 90, with none
				// at 95.
				for (int labelIndex = start; labelIndex <= getMaximum(); 
						labelIndex += increment) {
					Integer labelKey = new Integer(labelIndex);
					put(labelKey, new LabelUIResource(createStandardLabelValueAt(labelIndex), JLabel.CENTER));
				}
			}
		}
		
		SmartHashtable table = new SmartHashtable(increment, start);
		// Only the newest standard table listens for minimum and maximum changes; the one
		// installed before stops regenerating. The new table is registered even if it is never
		// passed to setLabelTable.
		if (getLabelTable() != null && getLabelTable() instanceof PropertyChangeListener) {
			removePropertyChangeListener((PropertyChangeListener)getLabelTable());
		}
		addPropertyChangeListener(table);
		return table;
	}

	/**
	 * Returns the text of the standard label for the given value. By default
	 * it is the <code>String</code> equivalent of the value. Subclasses may
	 * override this to supply custom label texts.
	 */
	public String createStandardLabelValueAt(int val) {
		return String.valueOf(val);
	}

	/**
	 * Tells if all pointers should have different values.
	 * 
	 * @return true if some pointer values can be equal, false otherwise.
	 */
	public boolean getSameValuesAllowed() {
		return this.sameValuesAllowed;
	}

	/**
	 * Sets whether several pointers may have the same value.
	 * 
	 * @see #getSameValuesAllowed
	 */
	public void setSameValuesAllowed(boolean sameValuesAllowed) {
		this.sameValuesAllowed = sameValuesAllowed;
	}
	
	/**
	 * Returns the inverted property.
	 * 
	 * @see #setInverted
	 */
	public boolean getInverted() {
		return inverted;
	}

	/**
	 * If <code>inverted</code> is true, then all smaller values are drawn on
	 * the right (for horizontal slider) or on the bottom (for vertical slider).
	 * 
	 * @see #getInverted
	 */
	public void setInverted(boolean b) {
		boolean oldValue = inverted;
		inverted = b;
		firePropertyChange("inverted", oldValue, inverted);
		if (inverted != oldValue) {
			repaint();
		}
	}

	/**
	 * Gets the major tick spacing.
	 * 
	 * @return the spacing between major ticks
	 * @see #setMajorTickSpacing
	 * @see #setMinorTickSpacing
	 * @see #setPaintTicks
	 */
	public int getMajorTickSpacing() {
		return majorTickSpacing_;
	}

	/**
	 * This method sets the major tick spacing.
	 * If <code>labelsTable == null</code>, <code>majorTickSpacing</code>
	 * is > 0 and labels are painted then
	 * <code>setLabelTable(createStandardLabels(majorTickSpacing))</code>
	 * is called.
	 * 
	 * @param n
	 *            the spacing between major ticks
	 * @see #getMajorTickSpacing
	 * @see #getMinorTickSpacing
	 * @see #createStandardLabels
	 * @see #setPaintTicks
	 */
	public void setMajorTickSpacing(int n) {
		int oldValue = majorTickSpacing_;
		majorTickSpacing_ = n;
		// Labels are created here only if no table exists yet and labels are already painted. The
		// sample turns labels on first, while the spacing is still 0, so the table is built here
		// with labels every 10.
		if (labelTable == null && getMajorTickSpacing() > 0 && getPaintLabels()) {
			setLabelTable(createStandardLabels(getMajorTickSpacing()));
		}

		firePropertyChange("majorTickSpacing", oldValue, majorTickSpacing_);

		if (majorTickSpacing_ != oldValue && getPaintTicks()) {
			repaint();
		}
	}

	/**
	 * Gets the value for minor ticks.
	 * 
	 * @return the spacing between minor ticks
	 * @see #setMinorTickSpacing
	 * @see #setMajorTickSpacing
	 * @see #setPaintTicks
	 */
	public int getMinorTickSpacing() {
		return minorTickSpacing_;
	}

	/**
	 * This method sets the minor tick spacing.
	 * 
	 * @param n
	 *            the spacing between minor ticks
	 * @see #getMinorTickSpacing
	 * @see #getMajorTickSpacing
	 * @see #setPaintTicks
	 */
	public void setMinorTickSpacing(int n) {
		int oldValue = minorTickSpacing_;
		minorTickSpacing_ = n;
		firePropertyChange("minorTickSpacing", oldValue, minorTickSpacing_);

		if (minorTickSpacing_ != oldValue && getPaintTicks()) {
			repaint();
		}

	}

	/**
	 * Tell if sliderPosition should be adjusted to the nearest tick.
	 * 
	 * @return the snapToTicks property
	 * @see #setSnapToTicks
	 */
	public boolean getSnapToTicks() {
		return snapToTicks_;
	}

	/**
	 * Sets whether the slider knob should snap to the closest tick when
	 * dragged.
	 * 
	 * @param snapToTicks
	 *            whether or not to snap to ticks
	 * @see #getSnapToTicks
	 */
	public void setSnapToTicks(boolean snapToTicks) {
		boolean oldValue = snapToTicks_;
		snapToTicks_ = snapToTicks;
		firePropertyChange("snapToTicks", oldValue, snapToTicks_);
	}

	/**
	 * Returns true if tick marks are to be painted.
	 * 
	 * @return true if tick marks are to be painted
	 * @see #setPaintTicks
	 * @see #setMajorTickSpacing
	 * @see #setMinorTickSpacing
	 */
	public boolean getPaintTicks() {
		return paintTicks;
	}

	/**
	 * Determines whether tick marks are painted on the slider.
	 * 
	 * @param b
	 *            whether or not to paint tick marks
	 * @see #getPaintTicks
	 * @see #setMajorTickSpacing
	 * @see #setMinorTickSpacing
	 */
	public void setPaintTicks(boolean b) {
		boolean oldValue = paintTicks;
		paintTicks = b;
		firePropertyChange("paintTicks", oldValue, paintTicks);

		if (paintTicks != oldValue) {
			revalidate();
			repaint();
		}
	}

	/**
	 * Returns true if tracks are to be painted. The default value is true.
	 * 
	 * @return true if tracks are to be painted
	 * @see #setPaintTrack
	 */
	public boolean getPaintTrack() {
		return paintTrack;
	}

	/**
	 * Determines whether the track is painted on the slider. The default
	 * value is true.
	 * 
	 * @param b
	 *            whether or not to paint the slider track
	 * @see #getPaintTrack
	 */
	public void setPaintTrack(boolean b) {
		boolean oldValue = paintTrack;
		paintTrack = b;
		firePropertyChange("paintTrack", oldValue, paintTrack);

		if (paintTrack != oldValue) {
			repaint();
		}
	}

	/**
	 * Returns the <code>paintLabels</code> property.
	 * 
	 * @see #setPaintLabels
	 */
	public boolean getPaintLabels() {
		return paintLabels;
	}

	/**
	 * Determines whether labels are painted on the slider. If no label table
	 * exists and the major tick spacing is positive, standard labels are
	 * created.
	 * 
	 * @param b
	 *            whether or not to paint labels
	 * @see #getPaintLabels
	 * @see #setMajorTickSpacing
	 * @see #setMinorTickSpacing
	 */
	public void setPaintLabels(boolean b) {
		boolean oldValue = paintLabels;
		paintLabels = b;
		// This does not depend on b: turning labels off also creates the standard table if none
		// exists and the major spacing is positive.
		if (labelTable == null && getMajorTickSpacing() > 0) {
			setLabelTable(createStandardLabels(getMajorTickSpacing()));
		}

		firePropertyChange("paintLabels", oldValue, paintLabels);

		if (paintLabels != oldValue) {
			revalidate();
			repaint();
		}
	}

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        // Reinstalls the UI after default serialization. This is skipped when a subclass returns
        // another class id.
        if ((ui != null) && getUIClassID().equals(UI_CLASS_ID)) {
            ui.installUI(this);
        }
    }


	/**
	 * Returns a string representation of this <code>VMultiSlider</code>.
	 * This method is intended to be used only for debugging purposes.
	 * 
	 * @return a string representation of this <code>VMultiSlider</code>.
	 */
	protected String paramString() {
		String paintTicksString = (paintTicks ? "true" : "false");
		String paintTrackString = (paintTrack ? "true" : "false");
		String paintLabelsString = (paintLabels ? "true" : "false");
		String isInvertedString = (inverted ? "true" : "false");
		String snapToTicksString = (snapToTicks_ ? "true" : "false");
		String orientationString = (orientation_ == HORIZONTAL ? "HORIZONTAL"
				: "VERTICAL");
		return super.paramString() + ",isInverted=" + isInvertedString
				+ ",majorTickSpacing=" + majorTickSpacing_ + ",minorTickSpacing="
				+ minorTickSpacing_ + ",orientation=" + orientationString
				+ ",paintLabels=" + paintLabelsString + ",paintTicks="
				+ paintTicksString + ",paintTrack=" + paintTrackString
				+ ",snapToTicks=" + snapToTicksString;
	}

	/**
	 * Stripped down DefaultBoundedRangeModel
	 */
	public class PointerModel extends DefaultBoundedRangeModel {
		private static final long serialVersionUID = 1L;

		public PointerModel(int pointerValue) {
			super();

			// setRangeProperties does not clamp the value. DefaultBoundedRangeModel widens this
			// model's own range to hold it and shrinks the extent to fit. With range 0..100 and
			// extent 5, a pointer added at 98 keeps 98 and gets extent 2. A pointer added at 50
			// and then moved with setPointerValueAt(98, i) ends at 95, because setValue keeps
			// value plus extent within the maximum.
			setRangeProperties(pointerValue, extent, minimum, maximum, false);
		}
	}

	// ////////////////
	// Accessibility support
	// ////////////////

	/**
	 * Gets the <code>AccessibleContext</code> associated with this
	 * slider. A new <code>AccessibleVMultiSlider</code> instance is created
	 * if necessary.
	 *
	 * @return an <code>AccessibleVMultiSlider</code> that serves as the
	 *         <code>AccessibleContext</code> of this slider
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleVMultiSlider();
		}
		return accessibleContext;
	}


	/**
	 * This class implements accessibility support for the
	 * <code>VMultiSlider</code> class.
	 */
	protected class AccessibleVMultiSlider extends AccessibleJComponent implements
			AccessibleValue {
		private static final long serialVersionUID = 1L;

		/**
		 * Gets the state of this object.
		 *
		 * @return an instance of AccessibleState containing the current state
		 * of the object
		 * @see AccessibleState
		 */
		public AccessibleStateSet getAccessibleStateSet() {
			AccessibleStateSet states = super.getAccessibleStateSet();
			if (getOrientation() == VERTICAL) {
				states.add(AccessibleState.VERTICAL);
			} else {
				// getOrientation() == HORIZONTAL
				states.add(AccessibleState.HORIZONTAL);
			}
			return states;
		}

		/**
		 * Get the role of this object.
		 *
		 * @return an instance of AccessibleRole describing the role of the
		 * object
		 * @see AccessibleRole
		 */
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.SLIDER;
		}

		/**
		 * Gets the <code>AccessibleValue</code> associated with this object.
		 *
		 * @return this object
		 */
		public AccessibleValue getAccessibleValue() {
			return this;
		}

		// AccessibleValue Methods

		/**
		 * A multi-slider has no single current value.
		 *
		 * @return always null
		 */
		public Number getCurrentAccessibleValue() {
			// There is no single current value across several pointers.
			return null;
		}

		/**
		 * Accepts Integer values without changing any pointer.
		 *
		 * @return True if the given number is an Integer.
		 */
		public boolean setCurrentAccessibleValue(Number n) {
			// Accepts any Integer but moves no pointer. Any other Number returns false.
			if (n instanceof Integer) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Get the minimum value of this object as a Number.
		 *
		 * @return the slider minimum as an Integer.
		 */
		public Number getMinimumAccessibleValue() {
			return Integer.valueOf(getMinimum());
		}

		/**
		 * Get the maximum value of this object as a Number.
		 *
		 * @return the slider maximum as an Integer.
		 */
		public Number getMaximumAccessibleValue() {
			return Integer.valueOf(getMaximum());
		}

	} // class AccessibleVMultiSlider

	public static void main(String[] args) {
		VUtilityFunctions.setOwnLookAndFeel(
				VUtilityFunctions.WINDOWS_LF);

		// Generate slider which will select pointer ranges on some pointers
		// change
		final VMultiSlider horSlider = createSampleSlider();
		horSlider.setOrientation(HORIZONTAL);
		horSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				selectPointerRanges(horSlider);
			}
		});

		final VMultiSlider verSlider = createSampleSlider();
		verSlider.setOrientation(VERTICAL);
		verSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				selectPointerRanges(verSlider);
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(horSlider, BorderLayout.NORTH);
		panel.add(verSlider, BorderLayout.CENTER);

		JFrame frame = new JFrame("Multi-slider test");
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500, 200);
		frame.setVisible(true);
	}

	private static VMultiSlider createSampleSlider() {
		// Create slider
		VMultiSlider slider = new VMultiSlider(0, 100);
		slider.setRangeSelectionColor(Color.blue);
		slider.setSelectedRange(0, 100);
		slider.setSameValuesAllowed(false);
		slider.setExtent(5);
		// Make painted ticks, labels and tracks
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setPaintTrack(true);
		slider.setMinorTickSpacing(5);
		slider.setMajorTickSpacing(10); // note, labels are set to
		// "setMajorTickSpacing"
		// Make pointers setting on dbl click
		slider.setPointersOnDblClick(true);

		return slider;
	}

	/*
	 * Implementation of slider change listener (this should be created by user)
	 */
	private static void selectPointerRanges(VMultiSlider slider) {
		int minPos;
		int maxPos;
		int prevPos;
		int pointerValues[];

		minPos = slider.getMinimum();
		maxPos = slider.getMaximum();

		// clear selection range
		slider.clearSelection();

		// after clearing selection range check if there
		// must be range from minimum to closest pointer
		pointerValues = slider.getPointerValues(true);
		prevPos = minPos;
		// Selects alternate spans: from the minimum to the first pointer, from the second to the
		// third, and so on. A trailing odd pointer runs to the maximum. With range 0..100,
		// pointers [20, 50, 70] give [0, 20] and [50, 70], pointers [20, 50] give [0, 20] and [50,
		// 100], and no pointers give [0, 100].
		for (int i = 0; i <= pointerValues.length; i++) {
			if ((i == pointerValues.length) && (prevPos >= 0)) {
				if (prevPos < maxPos) {
					// selection beyond the last pointer
					// or if there is no any pointer than distance
					// defined by minimum and maximum
					slider.addSelectionRange(prevPos, maxPos);
				}
			} else if (i < pointerValues.length) {
				if ((i % 2) == 0) {
					// selection range between two pointers
					if (prevPos < pointerValues[i]) {
						slider.addSelectionRange(prevPos, pointerValues[i]);
					}
					prevPos = -1;
				} else {
					// stored value for next selection range
					prevPos = pointerValues[i];
				}
			}
		}
	}
}
