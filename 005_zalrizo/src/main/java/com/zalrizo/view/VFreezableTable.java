package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.basic.BasicTableHeaderUI;
import com.zalrizo.view.plaf.basic.BasicTableUI;
import com.zalrizo.view.print.PrintingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.ViewportLayout;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p> Class VFreezableTable represents an extension of the
 * <code>VSortedTable</code> class. It implements
 * the freezing areas functionality, both vertically and horizontally.
 * </p>
 */
public class VFreezableTable extends VSortedTable implements
		PropertyChangeListener {
	/**
	 * the serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/** This property indicates when the freezing area is set for the table */
	public static final String FROZEN_AREA_PROPERTY = "frozenArea";

	/** Name of the stored frozen rows count setting */
	public static final String FROZEN_ROWS_PROPERTY = "frozenRows";

	/** Name of the stored frozen columns count setting */
	public static final String FROZEN_COLUMNS_PROPERTY = "frozenColumns";

	/**
	 * This property indicates when the width of the vertical divider changes
	 */
	public static final String VERTICAL_DIVIDER_WIDTH_PROPERTY = "verticalDividerWidth";

	/**
	 * This property indicates when the width of the horizontal divider changes
	 */
	public static final String HORIZONTAL_DIVIDER_WIDTH_PROPERTY = "horizontalDividerWidth";

	/** This property indicates when the divider color changes */
	public static final String DIVIDER_COLOR_PROPERTY = "dividerColor";

	/** This property indicates when the scroll style changes */
	public static final String SCROLL_STYLE_PROPERTY = "scrollStyle";

	/**
	 * This property indicates when the width of the excluded
	 * (visible/scrollable) area changes
	 */
	public static final String EXCLUDED_AREA_WIDTH_PROPERTY = "excludedAreaWidth";

	/**
	 * This property indicates when the height of the excluded
	 * (visible/scrollable) area changes
	 */
	public static final String EXCLUDED_AREA_HEIGHT_PROPERTY = "excludedAreaHeight";

	/**
	 * This property indicates when the excluded rows selection mode changes
	 */
	public static final String EXCLUDED_ROWS_SELECTION_MODE_PROPERTY = "excludedRowsSelectionMode";

	/** This property indicates when the reordering mode changes */
	public static final String REORDERING_MODE_PROPERTY = "reorderingMode";

	/** This property indicates when the print mode changes */
	public static final String PRINT_MODE_PROPERTY = "printMode";

	/**
	 * This value of <code>scrollStyle</code> property sets the fitful scrolling
	 * style
	 */
	public static final int SCROLL_STYLE_FITFUL = 0;

	/**
	 * This value of <code>scrollStyle</code> property sets the smooth scrolling
	 * style
	 */
	public static final int SCROLL_STYLE_SMOOTH = 1;

	/**
	 * This value of <code>scrollStyle</code> property sets the advanced smooth
	 * scrolling style
	 */
	public static final int SCROLL_STYLE_ADVANCED_SMOOTH = 2;

	/**
	 * This value of <code>printMode</code> property indicates whole table
	 * printing
	 */
	public static final int PRINT_MODE_WHOLE = 0;

	/**
	 * This value of <code>printMode</code> property indicates only visible
	 * area of the table
	 */
	public static final int PRINT_MODE_VISIBLE = 1;

	/**
	 * This value of <code>excludedRowsSelectionMode</code> determines that when
	 * rows visible area(height) shrinks cutting off selected rows, selection in
	 * these rows just remains as is
	 */
	public static final int EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE = 0;

	/**
	 * This value of <code>excludedRowsSelectionMode</code> determines that when
	 * rows visible area(height) shrinks cutting off selected rows, these rows
	 * will then be unselected.
	 */
	public static final int EXCLUDED_ROWS_SELECTION_MODE_UNSELECT_ON_HIDE = 1;

	/**
	 * This value of <code>excludedRowsSelectionMode</code> determines that
	 * individual selected rows cannot be cut off when shrinking the visible
	 * (scrollable) area
	 */
	public static final int EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE = 2;

	/**
	 * This value of <code>excludedRowsSelectionMode</code> property set by
	 * default
	 */
	private static final int DEFAULT_EXCLUDED_ROWS_MODE = EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE;

	/**
	 * This value of <code>verticalDividerWidth</code> and
	 * <code>horizontalDividerWidth</code> properties is set by default
	 */
	private static final int DEFAULT_DIVIDER_WIDTH = 1;

	/**
	 * This value of <code>frozenAreaDividerColor</code> property is set by
	 * default
	 */
	private static final Color DEFAULT_DIVIDER_COLOR = Color.black;

	/**
	 * This is the default value of <code>scrollStyle</code> property
	 */
	private static final int DEFAULT_SCROLL_STYLE_VALUE = SCROLL_STYLE_ADVANCED_SMOOTH;

	/**
	 * This value of <code>reorderingMode</code> property allows reordering of
	 * any columns - either frozen or not
	 */
	public static final int REORDERING_MODE_ANY = 0;

	/**
	 * This value of <code>reorderingMode</code> property allows moving of only
	 * frozen columns into the frozen area, and unfrozen into unfrozen one
	 */
	public static final int REORDERING_MODE_INSIDE_GROUP = 1;

	/**
	 * This value of <code>reorderingMode</code> property disables moving
	 * columns between frozen and unfrozen areas, but it allows reordering of
	 * frozen and unfrozen columns within their areas
	 */
	public static final int REORDERING_MODE_KEEP_FROZEN_ORDER = 2;

	/**
	 * This is the default value of <code>reorderingMode</code> property
	 */
	private static final int DEFAULT_REORDERING_MODE = REORDERING_MODE_ANY;

	/**
	 * This is the default value of <code>printMode</code> property
	 */
	private static final int DEFAULT_PRINT_MODE = PRINT_MODE_WHOLE;

	/**
	 * the horizontal scroll bar installed into the enclosing scroll pane
	 */
	private FreezableHorizontalScrollBar horizontalScrollBar;

	/**
	 * internal field to keep horizontal scrollbar policy while freezing feature
	 * is applied
	 */
	private int horizontalScrollBarPolicy;

	/**
	 * the vertical scroll bar installed into the enclosing scroll pane
	 */
	private FreezableVerticalScrollBar verticalScrollBar;

	/**
	 * internal field to keep vertical scrollbar policy while freezing feature
	 * is applied
	 */
	private int verticalScrollBarPolicy;

	/**
	 * This dialog asks user for two numbers: rows and columns
	 * to be frozen
	 */
	protected static class RowsColumnsNumberDialog extends VDialog {
		/**
		 * the serial version UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * the OK button
		 */
		private JButton okButton;

		/**
		 * the Cancel button
		 */
		private JButton cancelButton;

		/**
		 * label for rows
		 */
		private JLabel rowsLabel;

		/**
		 * label for columns
		 */
		private JLabel columnsLabel;

		/**
		 * rows field
		 */
		private VNumEditField rowsField;

		/**
		 * columns field
		 */
		private VNumEditField columnsField;

		/**
		 * the main panel
		 */
		private JPanel mainPanel;

		/**
		 * the main panel layout
		 */
		private BorderLayout borderLayout;

		/**
		 * panel to group field components
		 */
		private JPanel formPanel;

		/**
		 * components layout
		 */
		private GridBagLayout gridBagLayout;

		/**
		 * buttonPanel
		 */
		private VEqualSizeButtonPanel buttonPanel;

		/**
		 * Builds and arranges the dialog components using a call of the
		 *         super's constructor with the given parameters
		 * 
		 * @param frame
		 *            the dialog's parent frame
		 * @param title
		 *            the dialog's title
		 * @param modal
		 *            specifies whether the dialog should be modal or not
		 */
		public RowsColumnsNumberDialog(Frame frame, String title, boolean modal) {
			super(frame, title, modal);
			try {
				okButton = (JButton) Beans.instantiate(getClass()
						.getClassLoader(), JButton.class.getName());
				cancelButton = (JButton) Beans.instantiate(getClass()
						.getClassLoader(), JButton.class.getName());
				borderLayout = (BorderLayout) Beans.instantiate(getClass()
						.getClassLoader(), BorderLayout.class.getName());
				mainPanel = (JPanel) Beans.instantiate(
						getClass().getClassLoader(), JPanel.class.getName());
				buttonPanel = (VEqualSizeButtonPanel) Beans.instantiate(
						getClass().getClassLoader(),
						VEqualSizeButtonPanel.class.getName());
				rowsLabel = (JLabel) Beans.instantiate(
						getClass().getClassLoader(), JLabel.class.getName());
				columnsLabel = (JLabel) Beans.instantiate(getClass()
						.getClassLoader(), JLabel.class.getName());
				rowsField = (VNumEditField) Beans.instantiate(getClass()
						.getClassLoader(), VNumEditField.class.getName());
				columnsField = (VNumEditField) Beans.instantiate(getClass()
						.getClassLoader(), VNumEditField.class.getName());
				formPanel = (JPanel) Beans.instantiate(
						getClass().getClassLoader(), JPanel.class.getName());
				gridBagLayout = (GridBagLayout) Beans.instantiate(getClass()
						.getClassLoader(), GridBagLayout.class.getName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			okButton.setText("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleOkAction(e);
				}
			});
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCancelAction(e);
				}
			});
			rowsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			rowsLabel.setText("Rows number to be frozen:");
			rowsLabel.setLabelFor(rowsField);
			rowsLabel.setDisplayedMnemonic('R');
			columnsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			columnsLabel.setText("Columns number to be frozen:");
			columnsLabel.setLabelFor(columnsField);
			columnsLabel.setDisplayedMnemonic('C');
			buttonPanel.addButton(okButton);
			buttonPanel.addButton(cancelButton);
			mainPanel.setLayout(borderLayout);
			mainPanel.add(formPanel, BorderLayout.NORTH);
			mainPanel.add(new JPanel(), BorderLayout.CENTER);
			formPanel.setLayout(gridBagLayout);
			formPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			formPanel.add(rowsLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 5), 0, 0));
			formPanel.add(columnsLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 5), 0, 0));
			formPanel.add(rowsField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 0, 3, 0), 50, 0));
			formPanel.add(columnsField, new GridBagConstraints(1, 1, 1, 1, 1, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 0, 3, 0), 50, 0));
			rowsField.setAllowNegative(false);
			columnsField.setAllowNegative(false);
			rowsField.setFractional(false);
			columnsField.setFractional(false);
			// Three integer digits, with no negatives and no fractions, limit each field to 0
			// through 999. The cast to int in the getters is therefore exact.
			rowsField.setIntegerDigits(3);
			columnsField.setIntegerDigits(3);
			getContentPane().add(mainPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			setDefaultButton(okButton);
			setCancelButton(cancelButton);
		}

		/**
		 * This method returns rows number from <code>rowsField</code>
		 * 
		 * @return <code>rowsField</code> numeric value
		 */
		public int getRowsNumber() {
			return (int) rowsField.getLongValue();
		}

		/**
		 * This method returns columns number from <code>columnsField</code>
		 * 
		 * @return <code>columnsField</code> numeric value
		 */
		public int getColumnsNumber() {
			return (int) columnsField.getLongValue();
		}

		/**
		 * This action handler is called when the OK button is pressed. It sets
		 * appropriate return value and finishes the dialog.
		 * 
		 * @param event
		 *            is ignored
		 */
		private void handleOkAction(ActionEvent event) {
			// 0 signals OK. setFrozenArea(Frame) only applies the fields for this result.
			modalResult_ = OK;
			dispose();
		}

		/**
		 * This action handler is called when the Cancel button is pressed. It
		 * sets appropriate return value and finishes the dialog.
		 * 
		 * @param event
		 *            is ignored
		 */
		private void handleCancelAction(ActionEvent event) {
			// 1 signals Cancel, and setFrozenArea(Frame) then returns false without changes.
			modalResult_ = CANCEL;
			dispose();
		}
	}

	/**
	 * <p> Viewport of the table that keeps the frozen view position while the
	 * table has a frozen area. </p>
	 */

	public class FreezableViewport extends JViewport {
		/**
		 * the serial version UID
		 */
		private static final long serialVersionUID = 1L;

		private void invalidateViewSize() {
			isViewSizeSet = false;
		}

		/**
		 * Changes the view's origin to be at the given point. Frozen directions
		 * keep the frozen view position.
		 * 
		 * @param p
		 *            a Point object giving the view's x,y position
		 * @see #getViewPosition
		 */
		public void setViewPosition(Point p) {
			try {
				if (hasFrozenArea()) {
					// In a frozen direction the viewport stays at the position captured when
					// freezing began. Scrolling in that direction is done by changing the excluded
					// area, not by moving the view. A direction that is not frozen follows the
					// requested point as usual.
					super.setViewPosition(new Point(hasFrozenColumns() ? getFrozenViewPosition().x
							: p.x, hasFrozenRows() ? getFrozenViewPosition().y
							: p.y));
				} else {
					super.setViewPosition(p);
				}
			} catch (Throwable e0) {
			}
		}

		@Override
		protected LayoutManager createLayoutManager() {
			return new ViewportLayout() {
				/**
				 * the serial version UID
				 */
				private static final long serialVersionUID = 1L;

				public void layoutContainer(Container parent) {
					Component viewComponent = ((JViewport) parent).getView();
					super.layoutContainer(parent);
					if (isAlignedToBottom()) {
						Rectangle bounds = viewComponent.getBounds();
						if (bounds.height < FreezableViewport.this.getHeight()) {
							// A bottom aligned view that is shorter than the viewport is moved
							// down so its last row touches the bottom edge. For example, with a
							// viewport 300 high and a view 200 high, the view's y becomes 101. The
							// extra pixel matches the one-pixel shift in getCellRect. Listeners
							// are notified because the layout moved the view without calling
							// setViewPosition.
							viewComponent.setBounds(bounds.x, parent
									.getHeight()
									- bounds.height + 1, bounds.width,
									bounds.height);
							FreezableViewport.this.fireStateChanged();
						}
					}
				}
			};
		}
	}

	/**
	 * <p> Column header viewport that keeps the frozen horizontal view position
	 * while the table has frozen columns. </p>
	 */
	public class FreezableColumnHeaderViewport extends JViewport {
		/**
		 * the serial version UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Changes the view's origin to be at the given point. With frozen
		 * columns the horizontal position stays the frozen one.
		 * 
		 * @param p
		 *            a Point object giving the view's x,y position
		 * @see #getViewPosition
		 */
		public void setViewPosition(Point p) {
			try {
				if (hasFrozenArea()) {
					super.setViewPosition(new Point(hasFrozenColumns() ? getFrozenViewPosition().x
							: p.x, p.y));
				} else {
					super.setViewPosition(p);
				}
			} catch (Throwable e0) {
			}
		}
	}

	/**
	 * <p> This JScrollBar presents general scroll bar function for freezing
	 * functionality implementation. </p>
	 */
	protected static class FreezableScrollBar extends
			VScrollPane.TransparentScrollBar {
		/**
		 * the serial version UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * internal flag is set when unit increment value is set
		 * programmatically by user
		 */
		private boolean unitIncrementSet;

		/**
		 * internal flag is set when block increment value is set programmatically
		 * by user
		 */
		private boolean blockIncrementSet;

		/**
		 * internal field to keep freezable viewport
		 */
		private JViewport viewport;

		/**
		 * <code>FreezableScrollBar</code> class constructor.
		 */
		public FreezableScrollBar(JViewport viewport, int orientation) {
			super(orientation);
			this.viewport = viewport;
		}

		/**
		 * Sets the scroll bar's unit-increment value and marks it as set
		 * explicitly.
		 * 
		 * @param v
		 *            the new bar's unit increment
		 */
		public void setUnitIncrement(int v) {
			unitIncrementSet = true;
			super.setUnitIncrement(v);
		}

		/**
		 * Returns the unit value by which this scroll bar is adjusted in the
		 * specified direction.
		 * <p>
		 * If <code>unitIncrementSet</code> flag is not set and the
		 * <code>viewport.getView()</code> object implements <code>Scrollable</code>
		 * interface, its <code>getScrollableUnitIncrement()</code> value is
		 * returned.
		 * <p>
		 * Otherwise the preset value is returned.
		 * 
		 * @param direction
		 *            -1 to scroll up/left, 1 to scroll down/right
		 * @return the value to increment by
		 */
		public int getUnitIncrement(int direction) {
			int unitIncrement = 0;
			if (unitIncrementSet || viewport == null
					|| !(viewport.getView() instanceof Scrollable)) {
				// The inherited value is used if one was set explicitly, if there is no viewport,
				// or if the view is not Scrollable.
				unitIncrement = super.getUnitIncrement(direction);
			} else {
				unitIncrement = ((Scrollable) viewport.getView())
						.getScrollableUnitIncrement(viewport.getViewRect(),
								getOrientation(), direction);
			}
			return unitIncrement;
		}

		/**
		 * Sets the block increment for this scroll bar and marks it as set
		 * explicitly.
		 * 
		 * @param increment
		 *            the new block increment
		 */
		public void setBlockIncrement(int increment) {
			blockIncrementSet = true;
			super.setBlockIncrement(increment);
		}

		/**
		 * Returns the amount to adjust the scrollbar's value by in the given
		 * direction when a block is scrolled.
		 * <p>
		 * If <code>blockIncrementSet</code> flag is not set and the viewport is
		 * known, the value is taken from the view's
		 * <code>getScrollableBlockIncrement()</code> when the view implements
		 * <code>Scrollable</code>, or from the viewport extent otherwise.
		 * <p>
		 * Otherwise the preset value is returned.
		 * 
		 * @param direction
		 *            -1 to scroll up/left, 1 to scroll down/right
		 * @return the value to increment by for block adjustments
		 */
		public int getBlockIncrement(int direction) {
			if (!blockIncrementSet && viewport != null) {
				if (viewport.getView() instanceof Scrollable) {
					return ((Scrollable) viewport.getView())
							.getScrollableBlockIncrement(viewport.getViewRect(),
									getOrientation(), direction);
				}
				if (getOrientation() == VERTICAL) {
					// Without a Scrollable view, one block is a full viewport extent in the bar's
					// direction.
					return viewport.getExtentSize().height;
				}
				return viewport.getExtentSize().width;
			}
			return super.getBlockIncrement(direction);
		}
	}

	/**
	 * The value returned by this method describes the distance between cells
	 * after scrolling action. With a frozen area the visible rectangle is moved
	 * past the frozen part before the standard calculation is done.
	 * <p>
	 * For more information about <code>Scrollable</code> interface refer to JDK
	 * <code>Scrollable</code> interface API description.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		if (!hasFrozenArea()) {
			// nothing frozen - works like a normal table
			return super.getScrollableUnitIncrement(visibleRect, orientation,
					direction);
		}

		// start the calculation right after the frozen area
		Rectangle tempAbritaryRectangle = null;
		// The calculation acts as if the visible rectangle started one pixel after the frozen
		// part. The standard unit increment then measures from the first scrolled cell. A
		// direction with no frozen size keeps the real origin.
		int shiftWidth = (getFrozenAreaWidth() != 0 ? getFrozenAreaWidth() + 1
				: visibleRect.x);
		int shiftHeight = (getFrozenAreaHeight() != 0 ? getFrozenAreaHeight() + 1
				: visibleRect.y);

		Point shiftPosition = new Point(shiftWidth, shiftHeight);
		tempAbritaryRectangle = new Rectangle(shiftPosition, new Dimension(
				visibleRect.width, visibleRect.height));

		return super.getScrollableUnitIncrement(tempAbritaryRectangle,
				orientation, direction);
	}

	/**
	 * <p> This JScrollBar presents implementation of the JScrollBar to be used
	 * for horizontal scrolling. </p>
	 */
	public class FreezableHorizontalScrollBar extends FreezableScrollBar {
		private static final long serialVersionUID = 1L;

		/**
		 * <code>FreezableHorizontalScrollBar</code> class constructor.
		 */
		public FreezableHorizontalScrollBar(JViewport viewport) {
			super(viewport, HORIZONTAL);
		}

		/**
		 * Sets the scroll bar's values unless the table has frozen columns.
		 * 
		 * @param v
		 *            the new bar's value to set
		 * @param extent
		 *            the new bar's extent to set
		 * @param min
		 *            the minimum value of the bar
		 * @param max
		 *            the maximum value of the bar
		 * @see BoundedRangeModel#setRangeProperties
		 */
		public void setValues(int v, int extent, int min, int max) {
			// With frozen columns the horizontal model is driven only by updateHorizontalScroll,
			// through setRangeProperties on the model. Values pushed here by the scroll pane come
			// from the pinned viewport and would overwrite that range, so they are dropped.
			if (!hasFrozenColumns()) {
				super.setValues(v, extent, min, max);
			}
		}
	}

	/**
	 * <p> This JScrollBar presents implementation of the JScrollBar to be used
	 * for vertical scrolling. </p>
	 */
	public class FreezableVerticalScrollBar extends FreezableScrollBar {
		/**
		 * the serial version UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * <code>FreezableVerticalScrollBar</code> class constructor.
		 */
		public FreezableVerticalScrollBar(JViewport viewport) {
			super(viewport, VERTICAL);
		}

		/**
		 * Sets the scroll bar's values unless the table has frozen rows.
		 * 
		 * @param v
		 *            the new bar's value to set
		 * @param extent
		 *            the new bar's extent to set
		 * @param min
		 *            the minimum value of the bar
		 * @param max
		 *            the maximum value of the bar
		 * @see BoundedRangeModel#setRangeProperties
		 */
		public void setValues(int v, int extent, int min, int max) {
			// For a bottom aligned table that grows, the value is moved by the growth so the view
			// stays anchored to the bottom. For example, if the maximum goes from 1000 to 1100, a
			// value of 200 becomes 300. If the moved value plus the extent would pass the new
			// maximum, the extent is cut to fit, and the viewport extent height is set to match.
			if (isAlignedToBottom() && max > getModel().getMaximum()) {
				v += max - getModel().getMaximum();
				if (v + extent > max) {
					extent = max - v;
					Dimension extSize = freezableViewport.getExtentSize();
					extSize.height = extent;
					freezableViewport.setExtentSize(extSize);
				}
			}
			// With frozen rows the vertical model is driven only by updateVerticalScroll. Values
			// from the scroll pane are dropped so the excluded-height range is kept.
			if (!hasFrozenRows()) {
				super.setValues(v, extent, min, max);
			}
		}
	}

	/**
	 * This is internal implementation of <code>HierarchyListener</code>
	 * interface used in freezing functionality to know when the table is
	 * inserted into scroll pane.
	 * 
	 */
	private static class ScrollPaneHierarchyChangeListener implements
			HierarchyListener {
		/**
		 * Current table to freeze areas.
		 */
		private VFreezableTable table;

		/**
		 * Class constructor saves link to the freezing table for future use.
		 * 
		 * @param table
		 *            the table that has freezing functionality in it
		 */
		public ScrollPaneHierarchyChangeListener(VFreezableTable table) {
			this.table = table;
		}

		/**
		 * Removes this listener from the scroll pane and installs the freezable
		 * components unless they are installed already.
		 */
		public void hierarchyChanged(HierarchyEvent e) {
			JScrollPane cont = (JScrollPane) e.getSource();
			// The listener removes itself on the first hierarchy event. Installation therefore
			// runs at most once per registration.
			cont.removeHierarchyListener(this);
			// The check stops a second installation when another path has already installed the
			// components.
			if (!table.areFreezableComponentsInstalled()) {
				table.installFreezableComponents(cont);
			}
		}
	}

	/**
	 * Constructor of the <code>VFreezableTable</code> class.
	 */
	public VFreezableTable() {
		super();
		createFreezableComponents();
	}

	/**
	 * Returns the value of <code>freezableViewport</code> field.
	 * 
	 * @return the value of <code>freezableViewport</code> field
	 */
	public JViewport getFreezableViewport() {
		return freezableViewport;
	}

	/**
	 * Returns the value of <code>freezableColumnHeaderViewport</code> field.
	 * 
	 * @return the value of <code>freezableColumnHeaderViewport</code> field
	 */
	public JViewport getFreezableColumnHeaderViewport() {
		return freezableColumnHeaderViewport;
	}

	/**
	 * Returns the value of <code>verticalScrollBar</code> field.
	 * 
	 * @return the value of <code>verticalScrollBar</code> field
	 */
	public JScrollBar getFreezableVerticalScrollBar() {
		return verticalScrollBar;
	}

	/**
	 * Returns the value of <code>horizontalScrollBar</code> field.
	 * 
	 * @return the value of <code>horizontalScrollBar</code> field
	 */
	public JScrollBar getFreezableHorizontalScrollBar() {
		return horizontalScrollBar;
	}

	/**
	 * Returns <code>true</code> if the freezable components are currently
	 * installed into the enclosing scroll pane
	 * 
	 * @return <code>true</code> if the freezable components are currently
	 *         installed 
	 */
	public boolean areFreezableComponentsInstalled() {
		// This uses the same lock object as install and uninstall, so the flag is never read
		// halfway through either.
		synchronized (getConfiguringEnclosingScrollPaneFlag()) {
			return componentsInstalled;
		}
	}

	/**
	 * Tells whether the table can be frozen: it has to be the view of a scroll
	 * pane and both the table and its header need compatible UIs.
	 * 
	 * @return <code>true</code> if freezing is possible
	 */
	public boolean canFreeze() {
		boolean isInScrollPane = false;
		boolean isTableUiCompatible = getUI() instanceof BasicTableUI;
		boolean isHeaderUiCompatible = getTableHeader() == null
				|| getTableHeader().getUI() instanceof BasicTableHeaderUI;
		Container cont = getParent();
		if (cont instanceof JViewport) {
			Container jsp = cont.getParent();
			if (jsp instanceof JScrollPane) {
				JViewport vwp = ((JScrollPane) jsp).getViewport();
				isInScrollPane = vwp != null && vwp.getView() == this;
			}
		}
		return isInScrollPane && isTableUiCompatible && isHeaderUiCompatible;
	}

	/**
	 * Runs the dialog asking user for rows and columns to be frozen and
	 * performs <code>setFrozenArea</code> method with the given parameters
	 * 
	 * @param freezableFrame
	 *            the main window
	 * @return true if the area was set
	 * @throws RuntimeException
	 *             if the table cannot be frozen
	 */
	public boolean setFrozenArea(Frame freezableFrame) {
		RowsColumnsNumberDialog rcnDialog = new RowsColumnsNumberDialog(
				freezableFrame, "Specify frozen area", true);
		// Only the OK result, 0, applies the dialog's numbers. Any other result returns false.
		switch (rcnDialog.showModal()) {
		case 0:
			return setFrozenArea(rcnDialog.getRowsNumber(), rcnDialog
					.getColumnsNumber());
		default:
		}
		return false;
	}

	/**
	 * Specifies area to be frozen with given rows and columns numbers. Zero
	 * values remove freezing for the appropriate part. Note that the column
	 * number works with view index of the columns, but not with model ones.
	 * If the freezable components are not installed yet, the values are kept
	 * until they are.
	 * <p>
	 * This method fires property change of PropertyChangeEvent class type with
	 * <code>FROZEN_AREA_PROPERTY</code> property name.
	 * 
	 * @param rowsNumber
	 *            rows number - the number of rows which are frozen to scroll
	 *            only vertically
	 * @param columnsNumber
	 *            columns number - the number of columns which are frozen to
	 *            scroll only horizontally
	 * @return true if new values were set else false
	 */
	public boolean setFrozenArea(int rowsNumber, int columnsNumber) {
		boolean res = false;
		// Asking for no freezing when nothing is frozen changes nothing. Before installation it
		// still clears any pending request, so an earlier pending freeze is not applied later.
		if (rowsNumber == 0 && columnsNumber == 0 && !hasFrozenArea()) {
			if (!componentsInstalled) {
				pendingFrozenRows = pendingFrozenColumns = 0;
			}
			return res;
		}
		if (frozenRowsCount != rowsNumber || frozenColumnsCount != columnsNumber) {
			if (canFreeze()) {
				if (componentsInstalled) {
					frozenRowsCount = rowsNumber;
					frozenColumnsCount = columnsNumber;
					excludedRowsCount = excludedColumnsCount = 0;
					excludedAreaWidth = excludedAreaHeight = 0;
					// The current view position becomes the pinned position for the frozen
					// directions. The freezable viewport setViewPosition keeps returning to it.
					frozenViewPosition = freezableViewport.getViewPosition();
					// Both frozen sizes depend on the new counts, so the caches are marked invalid
					// (-1) and recalculated when next read.
					cachedFrozenAreaWidth = cachedFrozenAreaHeight = -1;
					// With frozen columns the horizontal bar is driven by the model, not by the
					// view size, so an "as needed" bar is forced to always. It goes back to "as
					// needed" when the columns are unfrozen. Explicit policies are left alone.
					if (horizontalScrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
						scrollPane
								.setHorizontalScrollBarPolicy(hasFrozenColumns() ? JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
										: JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					}
					if (verticalScrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) {
						scrollPane
								.setVerticalScrollBarPolicy(hasFrozenRows() ? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
										: JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
					}
					// reset both scroll models
					resetScrolls();
					resizeAndRepaint();
					if (getTableHeader() != null) {
						getTableHeader().revalidate();
						getTableHeader().repaint();
					}
					scrollPane.revalidate();
					scrollPane.repaint();
					res = true;
					// fire property change notification
					firePropertyChange(FROZEN_AREA_PROPERTY, null, null);
				} else {
					// Before the components are installed, the request is only recorded.
					// applyPendingFreezing applies it at install time, and this call returns
					// false.
					pendingFrozenRows = rowsNumber;
					pendingFrozenColumns = columnsNumber;
				}
			} else {
				// The exception is thrown only when the counts would actually change. The message
				// lists which freezing requirement is not met.
				throw new RuntimeException(freezeErrorMessage());
			}
		}
		return res;
	}

	/**
	 * Returns number of the frozen rows.
	 * 
	 * @return number of the frozen rows
	 */
	public int getFrozenRowsCount() {
		return frozenRowsCount;
	}

	/**
	 * Returns number of the frozen columns.
	 * 
	 * @return number of the frozen columns
	 */
	public int getFrozenColumnsCount() {
		return frozenColumnsCount;
	}

	/**
	 * Returns number of the excluded columns.
	 * 
	 * @return number of the columns scrolled out horizontally
	 */
	public int getExcludedColumnsCount() {
		return excludedColumnsCount;
	}

	/**
	 * Returns number of the excluded rows.
	 * 
	 * @return number of the rows scrolled out vertically
	 */
	public int getExcludedRowsCount() {
		return excludedRowsCount;
	}

	/**
	 * Returns width of the excluded (scrolled out) area.
	 * 
	 * @return width of the excluded area
	 */
	public int getExcludedAreaWidth() {
		return excludedAreaWidth;
	}

	/**
	 * Returns height of the excluded (scrolled out) area.
	 * 
	 * @return height of the excluded area
	 */
	public int getExcludedAreaHeight() {
		return excludedAreaHeight;
	}

	/**
	 * Returns width of the frozen area.
	 * 
	 * @return width of the frozen columns
	 */
	public int getFrozenAreaWidth() {
		if (cachedFrozenAreaWidth == -1) {
			recalculateFrozenAreaWidth();
		}
		return cachedFrozenAreaWidth;
	}

	/**
	 * Returns height of the frozen area.
	 * 
	 * @return height of the frozen rows
	 */
	public int getFrozenAreaHeight() {
		if (cachedFrozenAreaHeight == -1) {
			recalculateFrozenAreaHeight();
		}
		return cachedFrozenAreaHeight;
	}

	/**
	 * Sets the number of excluded rows; converts it to the excluded area
	 * height in pixels.
	 * 
	 * @param newExcludedRowsCount
	 *            new excluded rows count
	 */

	public void setExcludedRowsCount(int newExcludedRowsCount) {
		int numFirstScrolledRow = getFrozenRowsCount();
		numFirstScrolledRow += newExcludedRowsCount;
		setExcludedAreaHeight(getRowsHeight(getFrozenRowsCount(),
				numFirstScrolledRow));
	}

	/**
	 * Sets the number of excluded columns; converts it to the excluded area
	 * width in pixels.
	 * 
	 * @param newExcludedColumnsCount
	 *            new excluded columns count
	 */
	public void setExcludedColumnsCount(int newExcludedColumnsCount) {
		int numFirstScrolledColumn = getFrozenColumnsCount();
		numFirstScrolledColumn += newExcludedColumnsCount;
		setExcludedAreaWidth(getColumnsWidth(
				getFrozenColumnsCount(), numFirstScrolledColumn));
	}

	/**
	 * Allows to set or change height of the excluded area of the table in pixels
	 * 
	 * @param newExcludedAreaHeight
	 *            new excluded area height to set
	 */
	public void setExcludedAreaHeight(int newExcludedAreaHeight) {
		// Before installation the value is stored as pending without checks. A negative pending
		// value means none and is skipped later.
		if (componentsInstalled) {
			// Once installed, negative heights are ignored.
			if (newExcludedAreaHeight >= 0) {
				newExcludedAreaHeight = clampExcludedHeight(newExcludedAreaHeight);
				if (excludedAreaHeight != newExcludedAreaHeight) {
					// setting new excluded area height and the values
					// depending on it
					int oldScrolledAreaValue = excludedAreaHeight;
					// In fitful style only the row count is taken from the request. The height is
					// then rebuilt from whole rows. For example, a request of 40 px with 16-pixel
					// rows becomes 2 rows, or 32 px.
					int scrolledRowsCount = fittingRowCount(newExcludedAreaHeight);
					if (getScrollStyle() == SCROLL_STYLE_FITFUL) {
						if (scrolledRowsCount != getExcludedRowsCount()) {
							excludedRowsCount = scrolledRowsCount;
						}
						recalculateExcludedAreaHeight();
					} else if (getScrollStyle() == SCROLL_STYLE_SMOOTH
							|| getScrollStyle() == SCROLL_STYLE_ADVANCED_SMOOTH) {
						excludedAreaHeight = newExcludedAreaHeight;
						if (scrolledRowsCount != getExcludedRowsCount()) {
							excludedRowsCount = scrolledRowsCount;
						}
					}
					// applying excluded rows properties
					if (isEditing()
							&& !isCellCompletelyShown(getEditingRow(),
									getEditingColumn())) {
						// An editor whose cell is now partly under the frozen area is stopped, so
						// the editor is not left overlapping the frozen part.
						editingStopped(null);
					}
					applySelectionMode();
					// The scroll model is refreshed after every change so the bar follows the
					// excluded height as it was clamped or rounded.
					updateVerticalScroll(newExcludedAreaHeight);
					// repainting the scrolled area of the table
					if (getScrollStyle() != SCROLL_STYLE_ADVANCED_SMOOTH
							&& getHorizontalDividerWidth() > 0)
						revalidate();
					// Only the part below the frozen rows and the divider is repainted, because
					// the frozen rows do not move.
					repaint(0, getFrozenAreaHeight()
							+ getHorizontalDividerWidth(), getWidth(),
							getHeight());
					// fire property change notification
					firePropertyChange(EXCLUDED_AREA_HEIGHT_PROPERTY,
							oldScrolledAreaValue, excludedAreaHeight);
				} else
					updateVerticalScroll(newExcludedAreaHeight);
			}
		} else
			pendingExcludedAreaHeight = newExcludedAreaHeight;
	}

	/**
	 * Allows to set or change width of the excluded area of the table
	 * in pixels.
	 * 
	 * @param newExcludedAreaWidth
	 *            new excluded area width to set
	 */
	public void setExcludedAreaWidth(int newExcludedAreaWidth) {
		if (componentsInstalled) {
			if (newExcludedAreaWidth >= 0) {
				newExcludedAreaWidth = clampExcludedWidth(newExcludedAreaWidth);
				int oldExcludedAreaWidth = excludedAreaWidth;
				// setting new excluded area width and the values
				// depending on it
				int scrolledColumnsCount = fittingColumnCount(newExcludedAreaWidth);
				if (getScrollStyle() == SCROLL_STYLE_FITFUL) {
					if (scrolledColumnsCount != getExcludedColumnsCount()) {
						excludedColumnsCount = scrolledColumnsCount;
					}
					recalculateExcludedAreaWidth();
				} else if (getScrollStyle() == SCROLL_STYLE_SMOOTH
						|| getScrollStyle() == SCROLL_STYLE_ADVANCED_SMOOTH) {
					excludedAreaWidth = newExcludedAreaWidth;
					if (scrolledColumnsCount != getExcludedColumnsCount()) {
						excludedColumnsCount = scrolledColumnsCount;
					}
				}
				if (isEditing()
						&& !isCellCompletelyShown(getEditingRow(),
								getEditingColumn())) {
					editingStopped(null);
				}
				// The model is refreshed even when the width did not change, so a new viewport
				// size or column set still updates the bar's range.
				updateHorizontalScroll(newExcludedAreaWidth);
				// repainting the scrolled area of the table and its header
				if (getScrollStyle() != SCROLL_STYLE_ADVANCED_SMOOTH
						&& getVerticalDividerWidth() > 0) {
					revalidate();
					if (getTableHeader() != null) {
						getTableHeader().revalidate();
					}
				}
				repaint(getFrozenAreaWidth() + getVerticalDividerWidth(), 0,
						getWidth(), getHeight());
				if (getTableHeader() != null) {
					getTableHeader().repaint(
							getFrozenAreaWidth() + getVerticalDividerWidth(), 0,
							getTableHeader().getWidth(),
							getTableHeader().getHeight());
				}
				// fire property change notification
				if (oldExcludedAreaWidth != newExcludedAreaWidth) {
					// The event is fired only for a real change. The else branch refreshes the
					// model once more.
					firePropertyChange(EXCLUDED_AREA_WIDTH_PROPERTY,
							oldExcludedAreaWidth, excludedAreaWidth);
				} else {
					updateHorizontalScroll(newExcludedAreaWidth);
				}
			}
		} else
			pendingExcludedAreaWidth = newExcludedAreaWidth;
	}

	/**
	 * Sets the same width for both vertical and horizontal dividers that are
	 * used to divide frozen areas from scrolled/visible one. This method calls
	 * <code>setHorizontalDividerWidth()</code> and
	 * <code>setVerticalDividerWidth()</code> with the same parameter passed.
	 * <p>
	 * The value is not validated.
	 * 
	 * @param dividerWidth
	 *            width of both dividers
	 */
	public void setDividerWidth(int dividerWidth) {
		setHorizontalDividerWidth(dividerWidth);
		setVerticalDividerWidth(dividerWidth);
	}

	/**
	 * Sets new width of vertical divider in the table. This new width setting
	 * causes a property change event firing.
	 * 
	 * @param dividerWidth
	 *            width of the vertical divider to set
	 */
	public void setVerticalDividerWidth(int dividerWidth) {
		if (verticalDividerWidth != dividerWidth) {
			int oldDividerWidth = verticalDividerWidth;
			verticalDividerWidth = dividerWidth;
			revalidate();
			// repaint everything to the right of the frozen columns
			repaint(getFrozenAreaWidth() + 1, 0, getWidth(), getHeight());
			if (getTableHeader() != null) {
				getTableHeader().revalidate();
				getTableHeader().repaint(getFrozenAreaWidth() + 1, 0,
						getTableHeader().getWidth(),
						getTableHeader().getHeight());
			}
			firePropertyChange(VERTICAL_DIVIDER_WIDTH_PROPERTY,
					oldDividerWidth, verticalDividerWidth);
		}
	}

	/**
	 * This method is used for setting the horizontal dividing line width. The
	 * value is not validated. This new width setting causes a property change
	 * event firing.
	 * 
	 * @param dividerWidth
	 *            width of the horizontal divider
	 */
	public void setHorizontalDividerWidth(int dividerWidth) {
		if (horizontalDividerWidth != dividerWidth) {
			int oldDividerWidth = horizontalDividerWidth;
			horizontalDividerWidth = dividerWidth;
			revalidate();
			// repaint everything below the frozen rows
			repaint(0, getFrozenAreaHeight() + 1, getWidth(), getHeight());
			firePropertyChange(HORIZONTAL_DIVIDER_WIDTH_PROPERTY,
					oldDividerWidth, horizontalDividerWidth);
		}
	}

	/**
	 * Similar to <code>int getHorizontalDividerWidth()</code>, but returns 0
	 * when there are no frozen rows or the table has fewer rows than frozen.
	 * 
	 * @return frozen area horizontal divider width
	 */
	public int getFrozenAreaHorizontalDividerWidth() {
		int frozenRows = getFrozenRowsCount();
		// The divider takes no space when nothing is frozen, or when the table has fewer rows than
		// the frozen count.
		if (frozenRows > 0 && getRowCount() >= frozenRows) {
			return horizontalDividerWidth;
		} else {
			return 0;
		}
	}

	/**
	 * This method returns simple horizontal divider width without any analysis.
	 * 
	 * @return horizontal divider width
	 */
	public int getHorizontalDividerWidth() {
		return horizontalDividerWidth;
	}

	/**
	 * Similar to <code>int getVerticalDividerWidth()</code>, but returns 0
	 * when there are no frozen columns or the table has fewer columns than
	 * frozen.
	 * 
	 * @return frozen area vertical divider width
	 */
	public int getFrozenAreaVerticalDividerWidth() {
		int frozenColumns = getFrozenColumnsCount();
		if (frozenColumns > 0 && getColumnCount() >= frozenColumns) {
			return verticalDividerWidth;
		} else {
			return 0;
		}
	}

	/**
	 * This method returns simple vertical divider width without any analysis.
	 * 
	 * @return vertical divider width
	 */
	public int getVerticalDividerWidth() {
		return verticalDividerWidth;
	}

	/**
	 * Sets new color for frozen area divider line. This color setting causes a
	 * property change event firing. This color holds one single value for both
	 * horizontal and vertical dividers.
	 * 
	 * @param newFrozenAreaDividerColor
	 *            new frozen area dividing lines color
	 */
	public void setFrozenAreaDividerColor(Color newFrozenAreaDividerColor) {
		if (!frozenAreaDividerColor.equals(newFrozenAreaDividerColor)) {
			Color oldDividerColor = frozenAreaDividerColor;
			frozenAreaDividerColor = newFrozenAreaDividerColor;
			repaint();
			if (getTableHeader() != null) {
				getTableHeader().repaint();
			}
			firePropertyChange(DIVIDER_COLOR_PROPERTY, oldDividerColor,
					frozenAreaDividerColor);
		}
	}

	/**
	 * Returns color that is used for drawing frozen area divider line.
	 * 
	 * @return frozen area divider line color
	 */
	public Color getFrozenAreaDividerColor() {
		return frozenAreaDividerColor;
	}

	/**
	 * Returns value of <code>scrollStyle</code> property. This property can
	 * hold one of three possible values - SCROLL_STYLE_FITFUL,
	 * SCROLL_STYLE_SMOOTH, SCROLL_STYLE_ADVANCED_SMOOTH.
	 * 
	 * @return scroll style value
	 */
	public int getScrollStyle() {
		return scrollStyle;
	}

	/**
	 * Sets new value for <code>scrollStyle</code> property. This property can
	 * hold one of three possible values - SCROLL_STYLE_FITFUL,
	 * SCROLL_STYLE_SMOOTH, SCROLL_STYLE_ADVANCED_SMOOTH. If incorrect value
	 * specified when setting then <code>IllegalArgumentException</code> is
	 * thrown.
	 * <p>
	 * The FITFUL style scrolls by whole rows and columns.
	 * <p>
	 * The SMOOTH style scrolls without rounding to whole rows or columns.
	 * <p>
	 * The ADVANCED_SMOOTH style is smooth scrolling that additionally limits
	 * the excluded area by the remaining size of the table.
	 * <p>
	 * This scroll style setting causes a property change event firing.
	 * 
	 * @param scrollStyle
	 *            new scroll style value
	 */
	public void setScrollStyle(int scrollStyle) {
		// Unknown styles throw, while the other mode setters ignore unknown values without notice.
		if (scrollStyle != SCROLL_STYLE_FITFUL
				&& scrollStyle != SCROLL_STYLE_SMOOTH
				&& scrollStyle != SCROLL_STYLE_ADVANCED_SMOOTH) {
			throw new IllegalArgumentException(
					"Invalid value of scroll style specified: " + scrollStyle
							+ ".");
		} else if (this.scrollStyle != scrollStyle) {
			// Despite the names, these hold the frozen counts. Snapping and model updates happen
			// only for directions that are frozen.
			int excludedColumnsNum = getFrozenColumnsCount();
			int excludedRowsNum = getFrozenRowsCount();
			int oldStyle = this.scrollStyle;
			this.scrollStyle = scrollStyle;
			if (this.scrollStyle == SCROLL_STYLE_FITFUL) {
				// Switching to fitful applies the current excluded counts again, so the excluded
				// sizes snap to whole columns and rows.
				if (excludedColumnsNum > 0)
					setExcludedColumnsCount(getExcludedColumnsCount());
				if (excludedRowsNum > 0)
					setExcludedRowsCount(getExcludedRowsCount());
			} else if (this.scrollStyle == SCROLL_STYLE_SMOOTH
					|| this.scrollStyle == SCROLL_STYLE_ADVANCED_SMOOTH) {
				// Switching to a smooth style keeps the pixel position and only updates the model
				// ranges, which may change the scroll bar visibility.
				if (excludedColumnsNum > 0)
					updateHorizontalScroll(horizontalScrollModel.getValue());
				if (excludedRowsNum > 0)
					updateVerticalScroll(verticalScrollModel.getValue());
			}
			resizeAndRepaint();
			firePropertyChange(SCROLL_STYLE_PROPERTY, oldStyle, this.scrollStyle);
		}
	}

	/**
	 * Sets the behavior for selected rows that get hidden in the excluded
	 * area: keep the selection as is, unselect the hidden rows, or keep the
	 * selected rows visible.
	 * <p>
	 * Valid values are EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE,
	 * EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE and
	 * EXCLUDED_ROWS_SELECTION_MODE_UNSELECT_ON_HIDE; other values are ignored.
	 * 
	 * @param newExcludedRowsSelectionMode
	 *            row selection mode to apply when hiding selection in appropriate
	 *            mode
	 */
	public void setExcludedRowsSelectionMode(int newExcludedRowsSelectionMode) {
		// Unknown values are ignored here without an exception.
		if (newExcludedRowsSelectionMode == EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE
				|| newExcludedRowsSelectionMode == EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE
				|| newExcludedRowsSelectionMode == EXCLUDED_ROWS_SELECTION_MODE_UNSELECT_ON_HIDE) {
			if (newExcludedRowsSelectionMode != excludedRowsSelectionMode) {
				int oldExcludedRowsSelectionMode = excludedRowsSelectionMode;
				excludedRowsSelectionMode = newExcludedRowsSelectionMode;
				applySelectionMode();
				firePropertyChange(EXCLUDED_ROWS_SELECTION_MODE_PROPERTY,
						oldExcludedRowsSelectionMode,
						excludedRowsSelectionMode);
			}
		}
	}

	/**
	 * Returns the mode of hiding the selection.
	 * 
	 * @return row selection mode
	 */
	public int getExcludedRowsSelectionMode() {
		return excludedRowsSelectionMode;
	}

	/**
	 * Sets new column reordering mode.
	 */
	public void setReorderingMode(int newReorderingMode) {
		if (newReorderingMode == REORDERING_MODE_ANY
				|| newReorderingMode == REORDERING_MODE_INSIDE_GROUP
				|| newReorderingMode == REORDERING_MODE_KEEP_FROZEN_ORDER) {
			if (newReorderingMode != reorderingMode) {
				int oldReorderingMode = reorderingMode;
				reorderingMode = newReorderingMode;
				firePropertyChange(REORDERING_MODE_PROPERTY,
						oldReorderingMode, reorderingMode);
			}
		}
	}

	/**
	 * Returns the column reordering mode.
	 * 
	 * @return column reordering mode
	 */
	public int getReorderingMode() {
		return reorderingMode;
	}

	/**
	 * Sets new print mode. Print mode can be equal to PRINT_MODE_WHOLE or to
	 * PRINT_MODE_VISIBLE.
	 * 
	 * @param newPrintMode
	 *            new print mode
	 */
	public void setPrintMode(int newPrintMode) {
		if (newPrintMode == PRINT_MODE_WHOLE
				|| newPrintMode == PRINT_MODE_VISIBLE) {
			if (newPrintMode != printMode) {
				int oldPrintMode = printMode;
				printMode = newPrintMode;
				firePropertyChange(PRINT_MODE_PROPERTY, oldPrintMode, printMode);
			}
		}
	}

	/**
	 * Returns the print mode.
	 * 
	 * @return print mode
	 */
	public int getPrintMode() {
		return printMode;
	}

	/**
	 * Returns the index of the column that lies under point, or -1 for a point
	 * on the vertical divider.
	 * 
	 * @return the index of the column that lies under point
	 */
	public int columnAtPoint(Point point) {
		// A point on the vertical divider belongs to no column. The check is skipped when
		// getFrozenAreaVerticalDividerWidth is 0.
		if (point.getX() >= getFrozenAreaWidth()
				&& point.getX() < getFrozenAreaWidth()
						+ getFrozenAreaVerticalDividerWidth())
			return -1;
		// Points past the frozen part are converted to unshifted table coordinates before the
		// standard lookup.
		return super.columnAtPoint(convertPoint(point));
	}

	/**
	 * Returns the index of the row that lies under point, or -1 for a point
	 * on the horizontal divider.
	 * 
	 * @return the index of the row that lies under point
	 */
	public int rowAtPoint(Point point) {
		if (point.getY() >= getFrozenAreaHeight()
				&& point.getY() < getFrozenAreaHeight()
						+ getFrozenAreaHorizontalDividerWidth()) {
			return -1;
		}
		return super.rowAtPoint(convertPoint(point));
	}

	/**
	 * Returns the cell rectangle as computed by the superclass, without the
	 * frozen area adjustments.
	 * 
	 * @param rowIndex
	 *            the index of row
	 * @param columnIndex
	 *            the index of column
	 * @return the cell rectangle
	 */
	public Rectangle getOriginalCellRect(int rowIndex, int columnIndex,
			boolean includeSpacing) {
		return super.getCellRect(rowIndex, columnIndex, includeSpacing);
	}

	/**
	 * Returns the rectangle containing the cell at location
	 * (<code>rowIndex</code>, <code>columnIndex</code>). Cells outside the
	 * frozen area are shifted by the excluded area size and the divider width.
	 * 
	 * @return the cell rectangle
	 */
	public Rectangle getCellRect(int rowIndex, int columnIndex,
			boolean includeSpacing) {
		Rectangle rectangle = super.getCellRect(rowIndex, columnIndex,
				includeSpacing);
		if (hasFrozenArea() && rectangle != null) {
			int frozenDividerHeight = getFrozenAreaHorizontalDividerWidth();
			int frozenDividerWidth = getFrozenAreaVerticalDividerWidth();
			int frozenRowsIndex = getFrozenRowsCount();
			int frozenColumnsIndex = getFrozenColumnsCount();
			// calculate position of the rectangle in the scrolled part
			if (rowIndex >= frozenRowsIndex) {
				// Rows after the frozen ones move up by the excluded height and down by the
				// divider. For example, a row at y 320 with 200 excluded and a 1 px divider is
				// placed at y 121.
				rectangle = new Rectangle(rectangle.x, rectangle.y
						- excludedAreaHeight + frozenDividerHeight,
						rectangle.width, rectangle.height);
			}
			if (columnIndex >= frozenColumnsIndex) {
				// Columns after the frozen ones move left by the excluded width and right by the
				// divider.
				rectangle = new Rectangle(rectangle.x - excludedAreaWidth
						+ frozenDividerWidth, rectangle.y, rectangle.width,
						rectangle.height);
			}
		}

		// shift cell rectangle by 1 pixel for bottom aligned tables
		if (rectangle != null && isAlignedToBottom()) {
			// Bottom aligned tables are laid out one pixel lower (see the viewport layout), so
			// every cell rectangle moves down by one as well.
			rectangle.y++;
		}

		return rectangle;
	}

	/**
	 * Returns the index of column that point lies on or -1.
	 */
	protected int getResizeColumnAtPoint(Point p) {
		// Frozen columns are never moved, so their unshifted header rectangle is passed to the
		// three-argument overload. Scrolled columns use the inherited lookup. A point on the
		// divider gives -1.
		int column = columnAtPoint(p);
		if (column == -1)
			return -1;
		else if (column >= getFrozenColumnsCount())
			return super.getResizeColumnAtPoint(p);
		else
			return getResizeColumnAtPoint(p, column, (Rectangle) super
					.getHeaderRect(column).clone());
	}

	/**
	 * Returns the Rectangle containing the header tile of column column,
	 * shifted by the excluded area width when there are frozen columns.
	 */
	protected Rectangle getHeaderRect(int column) {
		Rectangle r = super.getHeaderRect(column);
		// The header tile is moved by the same excluded width and divider as the cells, so header
		// and body stay lined up.
		if (r != null && hasFrozenColumns()) {
			int frozenDividerWidth = getFrozenAreaVerticalDividerWidth();
			r = new Rectangle(r.x - excludedAreaWidth + frozenDividerWidth, r.y,
					r.width, r.height);
		}
		return r;
	}

	/**
	 * Indicates whether the table is aligned to the bottom of its viewport
	 * (client property <code>useBottomAlignment</code>)
	 * 
	 * @return <code>true</code> if the client property is set to
	 *         <code>Boolean.TRUE</code>
	 */
	protected boolean isAlignedToBottom() {
		return Boolean.TRUE.equals(getClientProperty("useBottomAlignment"));
	}

	/**
	 * Tells if the column is not covered by the frozen area.
	 * 
	 * @param column
	 *            the index of the tested column
	 * @return <code>true</code> if it is completely shown or <code>false</code>
	 *         otherwise
	 * @see #isCellCompletelyShown(int, int)
	 */
	public boolean isColumnCompletelyShown(int column) {
		return isCellCompletelyShown(-1, column);
	}

	/**
	 * Tells if the row is not covered by the frozen area.
	 * 
	 * @param row
	 *            the index of the tested row
	 * @return <code>true</code> if it is completely shown or <code>false</code>
	 *         otherwise
	 * @see #isCellCompletelyShown(int, int)
	 */
	public boolean isRowCompletelyShown(int row) {
		return isCellCompletelyShown(row, -1);
	}

	/**
	 * Tells if the cell is not covered by the frozen area.
	 * 
	 * @return <code>true</code> if the cell is completely shown
	 */
	public boolean isCellCompletelyShown(int row, int column) {
		boolean result = true;
		// A negative index means that axis is not checked. Index 0 is only used to get a
		// rectangle. A scrolled cell counts as hidden when its moved rectangle starts before the
		// end of the frozen part plus its divider.
		Rectangle bounds = getCellRect((row < 0) ? 0 : row,
				(column < 0) ? 0 : column, false);
		if (row >= 0 && hasFrozenRows() && row >= getFrozenRowsCount()
				&& bounds.y < getFrozenAreaHeight()
						+ getFrozenAreaHorizontalDividerWidth())
			result = false;
		if (column >= 0 && hasFrozenColumns()
				&& column >= getFrozenColumnsCount()
				&& bounds.x < getFrozenAreaWidth()
						+ getFrozenAreaVerticalDividerWidth())
			result = false;

		return result;
	}

	/**
	 * Returns <code>true</code> if this table has frozen area.
	 * 
	 * @return <code>true</code> if this table has frozen area
	 */
	public boolean hasFrozenArea() {
		return hasFrozenColumns() || hasFrozenRows();
	}

	/**
	 * Returns <code>true</code> if this table has frozen columns.
	 * 
	 * @return <code>true</code> if this table has frozen columns 
	 */
	public boolean hasFrozenColumns() {
		return getFrozenColumnsCount() > 0;
	}

	/**
	 * Returns <code>true</code> if this table has frozen rows.
	 * 
	 * @return <code>true</code> if this table has frozen rows 
	 */
	public boolean hasFrozenRows() {
		return getFrozenRowsCount() > 0;
	}

	/**
	 * Overridden version of the method <code>sizeColumnsToFit</code>. With
	 * frozen columns, auto resize off and no resizing column, the standard
	 * algorithm is skipped when the visible columns already fit the width.
	 */
	public void sizeColumnsToFit(int resizingColumn) {
		if (hasFrozenColumns() && (getAutoResizeMode() == AUTO_RESIZE_OFF)
				&& (resizingColumn == -1)) {
			long w = 0;
			Enumeration<TableColumn> it = getColumnModel().getColumns();
			while (it.hasMoreElements()) {
				w += it.nextElement().getWidth();
			}
			// If the visible column width already equals the table width, the inherited resize is
			// skipped. For example, 1200 px of columns minus 300 excluded plus a 1 px divider
			// gives 901, which matches a table 901 wide.
			if ((w - excludedAreaWidth + getFrozenAreaVerticalDividerWidth()) == getWidth()) {
				return;
			}
		}

		super.sizeColumnsToFit(resizingColumn);
	}

	/**
	 * Starts editing the cell and, with autoscrolls on, scrolls the cell out
	 * of the frozen area if it is partially covered.
	 */
	public boolean editCellAt(int row, int column, EventObject e) {
		boolean res = super.editCellAt(row, column, e);
		if (!isCellCompletelyShown(row, column) && getAutoscrolls()) {
			// Applying the current count again rebuilds the excluded size from whole rows or
			// columns. This runs only when autoscrolls are on and the edited cell is partly
			// covered.
			if (!isRowCompletelyShown(row)) {
				setExcludedRowsCount(getExcludedRowsCount());
			}
			if (!isColumnCompletelyShown(column)) {
				setExcludedColumnsCount(getExcludedColumnsCount());
			}
		}
		return res;
	}

	/**
	 * protected no-synchronize version of the tableChanged method
	 * 
	 * @param e
	 *            the event that has fired the table changes
	 */
	protected void tableChangedImpl(TableModelEvent e) {
		super.tableChangedImpl(e);
		if (hasFrozenArea()) {
			// A null event or a header-row event means the structure changed, so the horizontal
			// state is checked again. Row inserts and deletes check the vertical state again.
			if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				handleColumnsChanged();
			} else if (e.getType() == TableModelEvent.INSERT
					|| e.getType() == TableModelEvent.DELETE) {
				handleRowsChanged();
			}
		}
	}

	/**
	 * Synchronizes the freezing of this table with the given table: its
	 * freezing properties are copied and its later changes are followed.
	 * 
	 * @param synchronizedTable_
	 *            the table to follow
	 */

	public void synchronizeFreezing(VFreezableTable synchronizedTable_) {
		if (synchronizedTable_ != null) {
			// Any earlier source is dropped first, so this table listens to only one table.
			// Properties are copied before listening, so later events only carry changes.
			unsynchronizeFreezing();
			this.synchronizedTable_ = synchronizedTable_;
			initializeFreezingProperties(this.synchronizedTable_);
			this.synchronizedTable_.addPropertyChangeListener(this);
		}
	}

	/**
	 * returns synchronized table: the table whose freezing changes this one
	 * follows
	 * 
	 * @return synchronized table
	 */

	public VFreezableTable getSynchronizedFreezingTable() {
		return this.synchronizedTable_;
	}

	/**
	 * removes the synchronized table: to be free from dependent properties
	 */
	public void unsynchronizeFreezing() {
		if (synchronizedTable_ != null) {
			synchronizedTable_.removePropertyChangeListener(this);
			synchronizedTable_ = null;
		}
	}

	/**
	 * Applies freezing property changes of the synchronized table.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		MutableBoolean flag_ = synchronizedTable_
				.getConfiguringEnclosingScrollPaneFlag();
		// The source's configuring flag is copied to this table while the change is applied. If
		// the source is rebuilding its scroll pane, this table's configure calls are suppressed
		// too.
		configuringFlag.setValue(flag_.getValue());
		String propertyName_ = event.getPropertyName();
		if (propertyName_.equals(FROZEN_AREA_PROPERTY)) {
			if (canFreeze()) {
				setFrozenArea(synchronizedTable_.getFrozenRowsCount(),
						synchronizedTable_.getFrozenColumnsCount());
			}
		} else if (propertyName_.equals(EXCLUDED_AREA_HEIGHT_PROPERTY)) {
			setExcludedAreaHeight(synchronizedTable_.getExcludedAreaHeight());
		} else if (propertyName_.equals(EXCLUDED_AREA_WIDTH_PROPERTY)) {
			setExcludedAreaWidth(synchronizedTable_.getExcludedAreaWidth());
		} else if (propertyName_
				.equals(EXCLUDED_ROWS_SELECTION_MODE_PROPERTY)) {
			setExcludedRowsSelectionMode(synchronizedTable_
					.getExcludedRowsSelectionMode());
		} else if (propertyName_.equals(REORDERING_MODE_PROPERTY)) {
			setReorderingMode(synchronizedTable_.getReorderingMode());
		} else if (propertyName_.equals(PRINT_MODE_PROPERTY)) {
			setPrintMode(synchronizedTable_.getPrintMode());
		} else if (propertyName_.equals(SCROLL_STYLE_PROPERTY)) {
			setScrollStyle(synchronizedTable_.getScrollStyle());
		} else if (propertyName_.equals(VERTICAL_DIVIDER_WIDTH_PROPERTY)) {
			setVerticalDividerWidth(synchronizedTable_.getVerticalDividerWidth());
		} else if (propertyName_.equals(HORIZONTAL_DIVIDER_WIDTH_PROPERTY)) {
			setHorizontalDividerWidth(synchronizedTable_
					.getHorizontalDividerWidth());
		} else if (propertyName_.equals(DIVIDER_COLOR_PROPERTY)) {
			setFrozenAreaDividerColor(synchronizedTable_
					.getFrozenAreaDividerColor());
		}
		// The flag is cleared after every event, whatever value was copied in.
		configuringFlag.setValue(false);
	}

	/**
	 * Returns value of <code>printing</code> property. This property informs
	 * whether the table is printing or not.
	 * 
	 * @return true if the table is printing
	 */
	public boolean isPrinting() {
		return printing;
	}

	/**
	 * Prints the table header and the table to the <code>Graphics</code>
	 * object. With a frozen area and whole print mode, freezing is switched off
	 * and the <code>printing</code> flag is set while printing; afterwards the
	 * frozen counts and the scroll bar values are restored.
	 * 
	 * @param g
	 *            printing graphics object
	 */
	public void print(Graphics g) {
		if (!hasFrozenArea() || getPrintMode() == VFreezableTable.PRINT_MODE_VISIBLE) {
			invalidateAndLayoutParent();
			JTableHeader header = getTableHeader();
			if (header != null && header.isShowing()) {
				int height = header.getHeight();
				header.print(g);
				g.translate(0, height);
			}
			super.print(g);
		} else {
			// The tree lock keeps layout from running against the temporarily unfrozen state on
			// another thread. The finally block restores the counts and scroll positions even if
			// printing fails.
			synchronized (getTreeLock()) {
				printing = true;
				int vsv = getFreezableVerticalScrollBar().getValue();
				int hsv = getFreezableHorizontalScrollBar().getValue();
				int frozenRowsCountIni = frozenRowsCount;
				int frozenColumnsCountIni = frozenColumnsCount;
				// The counts are cleared directly on the fields. This skips setFrozenArea, so no
				// events are fired and the scroll bar policies are not changed. getCellRect and
				// the point conversions then act like a plain table while printing.
				frozenColumnsCount = 0;
				frozenRowsCount = 0;
				try {
					invalidateAndLayoutParent();
					JTableHeader header = getTableHeader();
					if (header != null && header.isShowing()) {
						int height = header.getHeight();
						header.print(g);
						g.translate(0, height);
					}
					super.print(g);
				} finally {
					frozenRowsCount = frozenRowsCountIni;
					frozenColumnsCount = frozenColumnsCountIni;
					getFreezableVerticalScrollBar().setValue(vsv);
					getFreezableHorizontalScrollBar().setValue(hsv);
					printing = false;
				}
			}
		}
		// The table is laid out once more so it matches the restored frozen state.
		invalidateAndLayoutParent();
	}

	/**
	 * Returns the size of the table to print. With a frozen area and whole
	 * print mode, the size is measured with freezing switched off.
	 * 
	 * @return printable size of the table
	 */
	public Dimension getPrintableSize() {
		Dimension res = getSize();
		if (hasFrozenArea()) {
			if (getPrintMode() == VFreezableTable.PRINT_MODE_WHOLE) {
				synchronized (getTreeLock()) {
					printing = true;
					int vsv = getFreezableVerticalScrollBar().getValue();
					int hsv = getFreezableHorizontalScrollBar().getValue();
					int frozenRowsCountIni = frozenRowsCount;
					int frozenColumnsCountIni = frozenColumnsCount;
					frozenColumnsCount = 0;
					frozenRowsCount = 0;
					try {
						invalidateAndLayoutParent();
						res = getSize();
					} finally {
						frozenRowsCount = frozenRowsCountIni;
						frozenColumnsCount = frozenColumnsCountIni;
						getFreezableVerticalScrollBar().setValue(vsv);
						getFreezableHorizontalScrollBar().setValue(hsv);
						printing = false;
					}
				}
			} else {
				invalidateAndLayoutParent();
				res = getSize();
			}
		}
		return res;
	}

	/**
	 * Invalidates the table and its header and lays out the parent, holding
	 * the tree lock.
	 */
	private void invalidateAndLayoutParent() {
		// Invalidating the table and its header, then laying out the parent, makes the next size
		// or paint use the current frozen counts.
		synchronized (getTreeLock()) {
			invalidate();
			if (getTableHeader() != null) {
				getTableHeader().invalidate();
			}
			Component cont = getParent();
			if (cont != null) {
				cont.doLayout();
			}
		}
	}

	protected void resizeAndRepaint() {
		super.resizeAndRepaint();
		// For bottom aligned tables the viewport's view size is marked as not set. The custom
		// layout then places the view again after a resize.
		if (isAlignedToBottom() && freezableViewport instanceof FreezableViewport) {
			((FreezableViewport) freezableViewport).invalidateViewSize();
		}
	}

	/**
	 * Moves the rectangle <code>aRect</code> so that it is visible. With a
	 * frozen area the cell at the rectangle's top left corner is scrolled to
	 * be visible.
	 * 
	 * @param aRect
	 *            rectangle to make visible in the table
	 */
	public void scrollRectToVisible(Rectangle aRect) {
		if (!hasFrozenArea()) {
			// simple JTable scrolling to show current rectangle
			super.scrollRectToVisible(aRect);
		} else {
			// The point is one pixel inside the rectangle, so it lands in the rectangle's own cell
			// and not on the boundary with the cell before it.
			Point point = new Point(aRect.x + 1, aRect.y + 1);
			int rowIndex = rowAtPoint(point);
			int columnIndex = columnAtPoint(point);
			scrollCellToVisible(rowIndex, columnIndex);
		}
	}

	/**
	 * Scrolls the viewport specified <code>row</code> to be visible
	 * 
	 * @param row
	 *            the row table index
	 */
	public void scrollRowToVisible(int row) {
		// With a frozen area only rows after the frozen ones are scrolled, since frozen rows are
		// always shown. The table needs at least one column to have a cell to scroll to.
		if (!hasFrozenArea()) {
			// simple JTable scrolling to show current row
			super.scrollRowToVisible(row);
		} else if (row >= getFrozenRowsCount() && row < getRowCount()
				&& getColumnCount() > 0) {
			// scroll cell(row, 0) to see the row 
			scrollCellToVisible(row, 0);
		}
	}

	/**
	 * Changes the selection and, with a frozen area and autoscrolls on,
	 * scrolls the cell to be visible.
	 */
	public void changeSelection(int row, int column, boolean toggle,
			boolean extend) {
		super.changeSelection(row, column, toggle, extend);
		if (hasFrozenArea() && getAutoscrolls()) {
			scrollCellToVisible(row, column);
		}
	}

	/**
	 * Implementation of ColumnModelListener interface method.
	 * 
	 * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
	 */
	public void columnAdded(TableColumnModelEvent e) {
		// The cached width is marked invalid before the refresh and before the inherited handler,
		// so any width read after this is recalculated with the new column.
		cachedFrozenAreaWidth = -1;
		handleColumnsChanged();
		super.columnAdded(e);
	}

	/**
	 * Implementation of ColumnModelListener interface method.
	 * 
	 * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
	 */
	public void columnRemoved(TableColumnModelEvent e) {
		cachedFrozenAreaWidth = -1;
		handleColumnsChanged();
		super.columnRemoved(e);
	}

	/**
	 * Implementation of ColumnModelListener interface method.
	 * 
	 * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
	 */
	public void columnMoved(TableColumnModelEvent e) {
		// Equal indices mean no reordering took place, so the widths do not need recalculating.
		if (e.getFromIndex() != e.getToIndex()) {
			refreshExcludedWidth();
		}
		super.columnMoved(e);
	}

	/**
	 * Implementation of ColumnModelListener interface method.
	 * 
	 * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
	 */
	public void columnMarginChanged(ChangeEvent e) {
		// A margin change alters column widths, so the frozen width cache and the excluded width
		// are both recalculated.
		refreshExcludedWidth();
		super.columnMarginChanged(e);
	}

	public void setRowHeight(int row, int rowHeight) {
		super.setRowHeight(row, rowHeight);
		refreshExcludedHeight();
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		refreshExcludedHeight();
	}

	/**
	 * Method called whenever the value of row selection changes. It checks if
	 * the selection has been changed on the excluded area of the table
	 * depending on <code>excludedRowsSelectionMode</code> property value.
	 * 
	 * @param e
	 *            ListSelectionEvent
	 */
	public void valueChanged(ListSelectionEvent e) {
		// The selection mode is applied before the inherited handler, so selected rows that are
		// now hidden are unselected or scrolled back into view first.
		applySelectionMode();
		super.valueChanged(e);
	}

	/**
	 * this method is used to store all the freeze settings
	 * 
	 * @param settingsName
	 *            internal name of the options
	 */
	public void storeFreezingSettings(String settingsName) {
		// Keys have the form "<prefix><settingsName>_<property>". Counts and modes use
		// "Option_history_"; pixel sizes use "Size_history_".
		UserPreferences.getInstance().putInt(
				"Option_history_" + settingsName + '_'
						+ FROZEN_ROWS_PROPERTY, getFrozenRowsCount());
		UserPreferences.getInstance().putInt(
				"Option_history_" + settingsName + '_'
						+ FROZEN_COLUMNS_PROPERTY, getFrozenColumnsCount());
		UserPreferences.getInstance().putInt(
				"Size_history_" + settingsName + '_'
						+ EXCLUDED_AREA_WIDTH_PROPERTY, getExcludedAreaWidth());
		UserPreferences
				.getInstance()
				.putInt("Size_history_" + settingsName + '_'
						+ EXCLUDED_AREA_HEIGHT_PROPERTY,
						getExcludedAreaHeight());
		// Values equal to their defaults are not written. On restore the missing key leaves the
		// table's current value as it is.
		if (verticalDividerWidth != DEFAULT_DIVIDER_WIDTH)
			UserPreferences.getInstance().putInt(
					"Size_history_" + settingsName + '_'
							+ VERTICAL_DIVIDER_WIDTH_PROPERTY,
					verticalDividerWidth);
		if (horizontalDividerWidth != DEFAULT_DIVIDER_WIDTH)
			UserPreferences.getInstance().putInt(
					"Size_history_" + settingsName + '_'
							+ HORIZONTAL_DIVIDER_WIDTH_PROPERTY,
					horizontalDividerWidth);
		if (!frozenAreaDividerColor.equals(DEFAULT_DIVIDER_COLOR))
			UserPreferences.getInstance().put(
					"Option_history_" + settingsName + '_'
							+ DIVIDER_COLOR_PROPERTY, frozenAreaDividerColor);
		if (scrollStyle != DEFAULT_SCROLL_STYLE_VALUE)
			UserPreferences.getInstance().putInt(
					"Option_history_" + settingsName + '_'
							+ SCROLL_STYLE_PROPERTY, scrollStyle);
		if (getExcludedRowsSelectionMode() != DEFAULT_EXCLUDED_ROWS_MODE)
			UserPreferences.getInstance().putInt(
					"Option_history_" + settingsName + '_'
							+ EXCLUDED_ROWS_SELECTION_MODE_PROPERTY,
					getExcludedRowsSelectionMode());
		if (getReorderingMode() != DEFAULT_REORDERING_MODE)
			UserPreferences.getInstance().putInt(
					"Option_history_" + settingsName + '_'
							+ REORDERING_MODE_PROPERTY, getReorderingMode());
		if (getPrintMode() != DEFAULT_PRINT_MODE)
			UserPreferences.getInstance().putInt(
					"Option_history_" + settingsName + '_'
							+ PRINT_MODE_PROPERTY, getPrintMode());
	}

	/**
	 * This method overrides basic store settings implementation to store freeze
	 * settings too.
	 * 
	 * @see VFreezableTable#storeFreezingSettings(String)
	 */
	public void storeSettings(String settingsName) {
		super.storeSettings(settingsName);
		storeFreezingSettings(settingsName);
	}

	/**
	 * This method is used to restore all stored before freeze settings
	 * 
	 * @param settingsName
	 *            internal name of the options
	 */
	public void restoreFreezingSettings(String settingsName) {
		int settingValue;
		Color dividerColor;
		settingValue = UserPreferences.getInstance().getInt(
				"Size_history_" + settingsName + '_'
						+ VERTICAL_DIVIDER_WIDTH_PROPERTY, -1);
		// A missing key reads as -1 or null. The current value is then kept rather than being
		// reset to the default.
		if (settingValue >= 0)
			setVerticalDividerWidth(settingValue);
		settingValue = UserPreferences.getInstance().getInt(
				"Size_history_" + settingsName + '_'
						+ HORIZONTAL_DIVIDER_WIDTH_PROPERTY, -1);
		if (settingValue >= 0)
			setHorizontalDividerWidth(settingValue);
		dividerColor = (Color) UserPreferences.getInstance().get(
				"Option_history_" + settingsName + '_'
						+ DIVIDER_COLOR_PROPERTY);
		if (dividerColor != null)
			setFrozenAreaDividerColor(dividerColor);
		settingValue = UserPreferences.getInstance().getInt(
				"Option_history_" + settingsName + '_'
						+ SCROLL_STYLE_PROPERTY, -1);
		if (settingValue == SCROLL_STYLE_FITFUL
				|| settingValue == SCROLL_STYLE_SMOOTH
				|| settingValue == SCROLL_STYLE_ADVANCED_SMOOTH)
			setScrollStyle(settingValue);
		settingValue = UserPreferences.getInstance().getInt(
				"Option_history_" + settingsName + '_'
						+ EXCLUDED_ROWS_SELECTION_MODE_PROPERTY, -1);
		if (settingValue == EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE
				|| settingValue == EXCLUDED_ROWS_SELECTION_MODE_UNSELECT_ON_HIDE
				|| settingValue == EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE)
			setExcludedRowsSelectionMode(settingValue);
		settingValue = UserPreferences.getInstance().getInt(
				"Option_history_" + settingsName + '_'
						+ REORDERING_MODE_PROPERTY, -1);
		if (settingValue == REORDERING_MODE_ANY
				|| settingValue == REORDERING_MODE_INSIDE_GROUP
				|| settingValue == REORDERING_MODE_KEEP_FROZEN_ORDER)
			setReorderingMode(settingValue);
		settingValue = UserPreferences.getInstance().getInt(
				"Option_history_" + settingsName + '_'
						+ PRINT_MODE_PROPERTY, -1);
		if (settingValue == PRINT_MODE_WHOLE
				|| settingValue == PRINT_MODE_VISIBLE)
			setPrintMode(settingValue);
		int frozenRowsCount = UserPreferences.getInstance().getInt(
				"Option_history_" + settingsName + '_'
						+ FROZEN_ROWS_PROPERTY, -1);
		int frozenColumnCount = UserPreferences.getInstance().getInt(
				"Option_history_" + settingsName + '_'
						+ FROZEN_COLUMNS_PROPERTY, -1);
		// The frozen area is restored only if both counts were stored and the table can be frozen,
		// because setFrozenArea throws otherwise. It has to be restored before the excluded sizes,
		// because setFrozenArea resets them to zero.
		if (frozenRowsCount >= 0 && frozenColumnCount >= 0 && canFreeze())
			setFrozenArea(frozenRowsCount, frozenColumnCount);
		settingValue = UserPreferences.getInstance().getInt(
				"Size_history_" + settingsName + '_'
						+ EXCLUDED_AREA_WIDTH_PROPERTY, -1);
		// A stored excluded size of zero is not applied, because setFrozenArea has already reset
		// the size to zero.
		if (settingValue > 0)
			setExcludedAreaWidth(settingValue);
		settingValue = UserPreferences.getInstance().getInt(
				"Size_history_" + settingsName + '_'
						+ EXCLUDED_AREA_HEIGHT_PROPERTY, -1);
		if (settingValue > 0)
			setExcludedAreaHeight(settingValue);
	}

	/**
	 * This method overrides basic restore settings implementation to restore
	 * freeze settings too.
	 * 
	 * @see VFreezableTable#restoreFreezingSettings(String)
	 */
	public void restoreSettings(String settingsName) {
		super.restoreSettings(settingsName);
		restoreFreezingSettings(settingsName);
	}

	/**
	 * Returns the block scrolling increment. Vertically it is the visible
	 * height without the frozen area, rounded down to whole rows (at least one
	 * row) when the row height is positive. Horizontally it is the visible
	 * width without the frozen area, but at least 75.
	 * <p>
	 * For more information about <code>Scrollable</code> interface refer to JDK
	 * <code>Scrollable</code> interface API description.
	 * 
	 * @return The "block" increment for scrolling in the specified direction.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			int rowHeight = getRowHeight();
			if (rowHeight > 0) {
				// The block is the space below the frozen rows, rounded down to whole rows, and
				// never less than one row. For example, a 400-pixel view with 60 frozen pixels and
				// 16-pixel rows gives 340 / 16 = 21 rows, or 336.
				int rowCount = (visibleRect.height - getFrozenAreaHeight())
						/ rowHeight;
				return Math.max(rowHeight, rowCount * rowHeight);
			} else
				return visibleRect.height - getFrozenAreaHeight();
		} else {
			// The horizontal block is at least 75 pixels, even when the frozen columns leave less
			// room than that.
			return Math.max(75, visibleRect.width - getFrozenAreaWidth());
		}
	}

	/**
	 * This method sets up freeze property table values from given table while
	 * new, synchronizing table, is being initialized.
	 * <p>
	 * If the given table has pending freeze data (set before its freezable
	 * components were installed), that data is used.
	 * 
	 * @param table
	 *            the table to take the settings from
	 */
	protected void initializeFreezingProperties(VFreezableTable table) {
		if (canFreeze() && table.canFreeze()) {
			boolean tableComponentsInstalled_ = table
					.areFreezableComponentsInstalled();
			// If the source table is not installed yet, its pending values are used. Its current
			// counts would still be zero. A pending value of -1 means none, so the live value is
			// used instead.
			setFrozenArea(
					!tableComponentsInstalled_ && (table.pendingFrozenRows >= 0) ? table.pendingFrozenRows
							: table.getFrozenRowsCount(),
					!tableComponentsInstalled_
							&& (table.pendingFrozenColumns >= 0) ? table.pendingFrozenColumns
							: table.getFrozenColumnsCount());

			setExcludedAreaWidth(!tableComponentsInstalled_
					&& (table.pendingExcludedAreaWidth >= 0) ? table.pendingExcludedAreaWidth
					: table.getExcludedAreaWidth());

			setExcludedAreaHeight(!tableComponentsInstalled_
					&& (table.pendingExcludedAreaHeight >= 0) ? table.pendingExcludedAreaHeight
					: table.getExcludedAreaHeight());
		}
		// Modes, style, dividers, color and print mode are copied even if either table cannot be
		// frozen.
		setExcludedRowsSelectionMode(table.getExcludedRowsSelectionMode());
		setReorderingMode(table.getReorderingMode());
		setScrollStyle(table.getScrollStyle());
		setVerticalDividerWidth(table.getVerticalDividerWidth());
		setHorizontalDividerWidth(table.getHorizontalDividerWidth());
		setFrozenAreaDividerColor(table.getFrozenAreaDividerColor());
		setPrintMode(table.getPrintMode());
	}

	/**
	 * Converts a point on the screen to the table coordinates, taking the
	 * excluded area into account for points beyond the frozen area.
	 * 
	 * @param p
	 *            point to convert coordinates for
	 * @return point with converted coordinates
	 */
	protected Point convertPoint(Point p) {
		if (hasFrozenArea()) {
			int x = p.x;
			int y = p.y;
			if (p.getX() > getFrozenAreaWidth()) {
				// Points strictly to the right of the frozen part are moved by the excluded width,
				// less the divider. For example, with a frozen width of 100, a divider of 1 and an
				// excluded width of 250, x = 150 becomes 399.
				x += (excludedAreaWidth - getFrozenAreaVerticalDividerWidth());
			}
			if (p.getY() > getFrozenAreaHeight()) {
				y += (excludedAreaHeight - getFrozenAreaHorizontalDividerWidth());
			}
			return new Point(x, y);
		}
		return p;
	}

	/**
	 * Sets the table header into the enclosing scroll pane and registers a
	 * listener that installs the freezable components, unless the scroll pane
	 * is being configured already.
	 */
	protected void configureEnclosingScrollPane() {
		// Installing or uninstalling the freezable components moves the table between viewports,
		// and that calls this method again. The flag stops the nested call from touching the
		// scroll pane while it is being rebuilt.
		if (!configuringFlag.getValue()) {
			Container p = getParent();
			if (p instanceof JViewport) {
				Container gp = p.getParent();
				if (gp instanceof JScrollPane) {
					JScrollPane scrollPane = (JScrollPane) gp;
					// Make certain we are the viewPort's view and not, for
					// example, the rowViewport of a JList embedded in a
					// JScrollPane.
					JViewport viewport = scrollPane.getViewport();
					if (viewport == null || viewport.getView() != this) {
						return;
					}

					scrollPane.setColumnHeaderView(getTableHeader());

					// install the default border unless a custom one is set
					Border border = scrollPane.getBorder();
					if (border == null || border instanceof UIResource) {
						scrollPane.setBorder(UIManager
								.getBorder("Table.scrollPaneBorder"));
					}
					if (getUI() instanceof BasicTableUI
							&& (getTableHeader() == null || getTableHeader()
									.getUI() instanceof BasicTableHeaderUI)) {
						scrollPane.addHierarchyListener(new ScrollPaneHierarchyChangeListener(
								this));
					}
				}
			}
		}
	}

	/**
	 * Removes the table header from the enclosing scroll pane and uninstalls
	 * the freezable components, unless the scroll pane is being configured
	 * already.
	 */
	protected void unconfigureEnclosingScrollPane() {
		if (!configuringFlag.getValue()) {
			Container p = getParent();
			if (p instanceof JViewport) {
				Container gp = p.getParent();
				if (gp instanceof JScrollPane) {
					JScrollPane scrollPane = (JScrollPane) gp;

					// Make certain we are the viewPort's view and not, for
					// example, the rowViewport of a JList embedded in a
					// JScrollPane.
					JViewport viewport = scrollPane.getViewport();
					if (viewport == null || viewport.getView() != this) {
						return;
					}

					scrollPane.setColumnHeaderView(null);
					if (getUI() instanceof BasicTableUI
							&& (getTableHeader() == null || getTableHeader()
									.getUI() instanceof BasicTableHeaderUI)) {
						uninstallFreezableComponents(scrollPane);
					}
				}
			}
		}
	}

	/**
	 * Creates the horizontal scroll bar used for freezing. Subclasses may
	 * override it to supply their own scroll bar.
	 * 
	 * @param viewport the viewport that holds table
	 * @return new freezable scroll bar
	 */
	protected FreezableHorizontalScrollBar createFreezableHorizontalScrollBar(
			JViewport viewport) {
		return new FreezableHorizontalScrollBar(viewport);
	}

	/**
	 * Creates the vertical scroll bar used for freezing. Subclasses may
	 * override it to supply their own scroll bar.
	 * 
	 * @param viewport
	 *            the viewport that holds table
	 * @return new freezable scroll bar
	 */
	protected FreezableVerticalScrollBar createFreezableVerticalScrollBar(
			JViewport viewport) {
		return new FreezableVerticalScrollBar(viewport);
	}

	/**
	 * Creates the viewport used for freezing. Default implementation creates
	 * new <code>FreezableViewport</code>.
	 * 
	 * @return new freezable viewport
	 */
	protected FreezableViewport createFreezableViewport() {
		return new FreezableViewport();
	}

	/**
	 * Creates the column header viewport used for freezing. Default
	 * implementation creates new <code>FreezableColumnHeaderViewport</code>.
	 * 
	 * @return new freezable column header viewport
	 */
	protected FreezableColumnHeaderViewport createFreezableColumnHeaderViewport() {
		return new FreezableColumnHeaderViewport();
	}

	/**
	 * Creates the viewports and scroll bars that implement freezing; they are
	 * put into the enclosing scroll pane when the freezable components are
	 * installed.
	 * 
	 * @see #freezableViewport
	 * @see #horizontalScrollBar
	 * @see #verticalScrollBar
	 * @see #uninstallFreezableComponents(JScrollPane)
	 * @see #configureEnclosingScrollPane()
	 */
	protected void createFreezableComponents() {
		// These factories are called from the constructor. Subclass overrides therefore run before
		// the subclass's own fields are set.
		freezableViewport = createFreezableViewport();
		freezableViewport.addChangeListener(viewportListener_);
		freezableColumnHeaderViewport = createFreezableColumnHeaderViewport();
		horizontalScrollBar = createFreezableHorizontalScrollBar(freezableViewport);
		verticalScrollBar = createFreezableVerticalScrollBar(freezableViewport);
	}

	protected MutableBoolean getConfiguringEnclosingScrollPaneFlag() {
		return configuringFlag;
	}

	/**
	 * Returns the scroll pane that holds this table.
	 * 
	 * @return scroll pane object
	 */
	protected JScrollPane getScrollPane() {
		return scrollPane;
	}

	protected void installFreezableComponents(JScrollPane scrollPane) {
		synchronized (getConfiguringEnclosingScrollPaneFlag()) {
			// While this flag is true, configureEnclosingScrollPane and
			// unconfigureEnclosingScrollPane do nothing. Moving the table into freezableViewport
			// below removes it from the old viewport and adds it to the new one, and that would
			// otherwise run those methods again in the middle of installation.
			configuringFlag.setValue(true);

			this.scrollPane = scrollPane;
			freezableViewport.setBackground(scrollPane.getViewport()
					.getBackground());
			// The new viewport takes the old background and view position, so the table does not
			// jump or change color when it is swapped in.
			freezableViewport.setViewPosition(scrollPane.getViewport()
					.getViewPosition());
			freezableViewport.add(this);
			scrollPane.setViewport(freezableViewport);

			if (scrollPane.getColumnHeader() != null
					&& getTableHeader() != null
					&& getTableHeader().getParent() == scrollPane.getColumnHeader()) {
				freezableColumnHeaderViewport.add(getTableHeader());
				if (getTableHeader() != null) {
					freezableColumnHeaderViewport.setVisible(getTableHeader()
							.isVisible());
				}
				scrollPane.setColumnHeader(freezableColumnHeaderViewport);
			}

			horizontalScrollBar.setOrientation(JScrollBar.HORIZONTAL);
			verticalScrollBar.setOrientation(JScrollBar.VERTICAL);
			horizontalScrollModel = horizontalScrollBar.getModel();
			verticalScrollModel = verticalScrollBar.getModel();
			// The scroll pane's original policies are saved here. Freezing changes policies only
			// when these were "as needed".
			horizontalScrollBarPolicy = scrollPane
					.getHorizontalScrollBarPolicy();
			verticalScrollBarPolicy = scrollPane.getVerticalScrollBarPolicy();

			horizontalScrollModel.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Model changes become excluded-area changes only in a frozen direction.
					// Otherwise the viewport scrolls as usual.
					if (getFrozenColumnsCount() > 0) {
						setExcludedAreaWidth(horizontalScrollModel.getValue());
					}
				}
			});
			verticalScrollModel.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (getFrozenRowsCount() > 0) {
						setExcludedAreaHeight(verticalScrollModel.getValue());
					}
				}
			});
			viewportResizeListener = new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					// After a resize the excluded sizes are set again so they are re-clamped to
					// the new visible area and the model extents are updated.
					setExcludedAreaWidth(getExcludedAreaWidth());
					setExcludedAreaHeight(getExcludedAreaHeight());
					resizeAndRepaint();
					JTableHeader tableHeader = getTableHeader();
					if (tableHeader != null) {
						tableHeader.revalidate();
						tableHeader.repaint();
					}
				}
			};
			freezableViewport.addComponentListener(viewportResizeListener);
			scrollPane.setHorizontalScrollBar(horizontalScrollBar);
			scrollPane.setVerticalScrollBar(verticalScrollBar);

			scrollPane.revalidate();
			scrollPane.repaint();

			// The installed flag has to be true before applyPendingFreezing runs. Otherwise
			// setFrozenArea and the excluded area setters would only store the values as pending
			// again, and nothing would be applied.
			componentsInstalled = true;
			applyPendingFreezing();
			configuringFlag.setValue(false);
		}
	}

	protected void uninstallFreezableComponents(JScrollPane scrollPane) {
		synchronized (getConfiguringEnclosingScrollPaneFlag()) {
			freezableViewport.removeComponentListener(viewportResizeListener);
			configuringFlag.setValue(true);
			/*
			 * Remember the frozen area settings as pending ones, so that they
			 * are applied again when the components are installed.
			 */
			pendingExcludedAreaHeight = excludedAreaHeight;
			pendingExcludedAreaWidth = excludedAreaWidth;
			pendingFrozenColumns = frozenColumnsCount;
			pendingFrozenRows = frozenRowsCount;
			// setFrozenArea(0, 0) runs while componentsInstalled is still true, so it really
			// clears the frozen area instead of recording zeros as pending. The pending fields
			// were filled just above and are not touched by this call, so the current freezing
			// comes back on the next install. The finally block marks the components uninstalled
			// even if unfreezing throws.
			try {
				setFrozenArea(0, 0);
			} finally {
				componentsInstalled = false;
			}
			configuringFlag.setValue(false);
		}
	}

	/**
	 * Scrolls the viewport of this freezable table so that the given cell
	 * becomes completely visible.
	 * 
	 * @param rowIndex
	 *            row index the cell of which has to be shown
	 * @param columnIndex
	 *            column index the cell of which has to be shown
	 */
	public void scrollCellToVisible(int rowIndex, int columnIndex) {
		if (hasFrozenArea()) {
			scrollCellToVisible(rowIndex, columnIndex, getScrollTargetRect(
					rowIndex, columnIndex, false));
		} else {
			// simple JTable scrollRectToVisible to show a specified cell
			super.scrollRectToVisible(getScrollTargetRect(rowIndex, columnIndex,
					true));
			// take transparent scroll bars into account
			adjustViewForRectangle(getScrollTargetRect(rowIndex, columnIndex,
					true));
		}
	}

	/**
	 * The cell is brought into view separately for each axis that is past the frozen part. Frozen
	 * axes change the excluded area. Axes that are not frozen move the viewport. A cell wider or
	 * taller than the scrolled part is shown from its left or top side. A cell hidden under the
	 * frozen area reduces the excluded size by how far the cell starts inside it. For example,
	 * with a frozen width of 100, a divider of 1 and aRect.x of 60, the excluded width drops by
	 * 41.
	 */
	protected void scrollCellToVisible(int rowIndex, int columnIndex,
			Rectangle aRect) {
		if (aRect == null) {
			return;
		}
		if (hasFrozenArea()) {
			int verticalScrollBarWidth = 0;
			int horizontalScrollBarHeight = 0;
			if (getScrollPane() instanceof VScrollPane
					&& ((VScrollPane) getScrollPane())
							.areScrollBarsTransparent()) {
				// Transparent scroll bars are drawn over the content, so their thickness is taken
				// out of the space counted as visible.
				verticalScrollBarWidth = getFreezableVerticalScrollBar()
						.getWidth();
				horizontalScrollBarHeight = getFreezableHorizontalScrollBar()
						.getHeight();
			}
			int frozenColumnsCount = getFrozenColumnsCount();
			int frozenRowsCount = getFrozenRowsCount();
			if (columnIndex >= frozenColumnsCount) { // horizontal shift
				if ((aRect.x + aRect.width) > (int) freezableViewport
						.getViewRect().getWidth()
						+ (int) freezableViewport.getViewRect().getX()
								- verticalScrollBarWidth) { // far right
					int selectedColumnWidth = getColumnModel().getColumn(
							columnIndex).getWidth();
					// This compares the column with the space left for scrolled columns: the view
					// width plus its x, minus the frozen width and any transparent bar.
					if (selectedColumnWidth > (int) freezableViewport.getViewRect()
							.getWidth()
							+ (int) freezableViewport.getViewRect().getX()
							- getFrozenAreaWidth() - verticalScrollBarWidth) {
						// column is wider than the scrolled part, show it
						// from its left side
						if (hasFrozenColumns()) {
							// Excluding exactly the columns before this one makes it the first
							// scrolled column, so its left side is shown.
							setExcludedColumnsCount(columnIndex
									- frozenColumnsCount);
						} else {
							freezableViewport.setViewPosition(new Point(aRect.x,
									(int) freezableViewport.getViewPosition().getY()));
						}
					} else {
						// scroll so that the right side of the rectangle
						// becomes visible
						if (hasFrozenColumns()) {
							// In the fitful style the excluded width is later rounded down to
							// whole columns. Adding the column width minus one makes that rounding
							// land on or past the needed amount. For example, if 30 more pixels
							// are needed and the columns are 80 wide, 30 + 79 = 109 fits one whole
							// column (80 px). Without the addition, 30 fits no column and nothing
							// scrolls.
							setExcludedAreaWidth(horizontalOverflow(aRect)
									+ getExcludedAreaWidth() + aRect.x
									+ aRect.width
									- (int) freezableViewport.getViewRect()
											.getWidth()
									- (int) freezableViewport.getViewRect().getX()
									+ (getScrollStyle() == VFreezableTable.SCROLL_STYLE_FITFUL ? selectedColumnWidth - 1
											: 0));
						} else {
							freezableViewport.setViewPosition(new Point(aRect.x
									+ aRect.width
									- (int) freezableViewport.getViewRect()
											.getWidth(), (int) freezableViewport
									.getViewPosition().getY()));
						}
					}
				} else if ((aRect.x < getFrozenAreaWidth()
						+ getVerticalDividerWidth())
						&& hasFrozenColumns()) { // covered by frozen area
					// rectangle is covered by frozen area - shift
					// excluded area to the left
					setExcludedAreaWidth(getExcludedAreaWidth()
							- getFrozenAreaWidth() + aRect.x
							- getVerticalDividerWidth());
				} else if (!hasFrozenColumns()
						&& (freezableViewport.getViewPosition().getX() > aRect.x)) {
					// rectangle is left of the view - move the view to its
					// left side
					freezableViewport.setViewPosition(new Point(aRect.x,
							(int) freezableViewport.getViewPosition().getY()));
				} else { // in visible part between frozen and "far right"
					adjustViewForRectangle(aRect);
				}
			}
			if (rowIndex >= frozenRowsCount) { // vertical shift
				if ((aRect.y + aRect.height) > (int) freezableViewport
						.getViewRect().getHeight()
						+ (int) freezableViewport.getViewRect().getY()
								- horizontalScrollBarHeight) { // far bottom
					// This compares the cell height with the space left below the frozen rows,
					// which is the view height plus its y, minus the frozen height and any
					// transparent bar.
					if (aRect.height > (int) freezableViewport.getViewRect()
							.getHeight()
							+ (int) freezableViewport.getViewRect().getY()
							- getFrozenAreaHeight() - horizontalScrollBarHeight) {
						// rectangle is higher than the scrolled part, show it
						// from its top side
						if (hasFrozenRows()) {
							// Excluding exactly the rows before this one makes it the first
							// scrolled row, so its top side is shown.
							setExcludedRowsCount(rowIndex - frozenRowsCount);
						} else {
							freezableViewport.setViewPosition(new Point(
									(int) freezableViewport.getViewPosition().getX(),
									aRect.y));
						}
					} else {
						// scroll so that the bottom side of the rectangle
						// becomes visible
						if (hasFrozenRows()) {
							setExcludedAreaHeight(verticalOverflow(aRect)
									+ getExcludedAreaHeight() + aRect.y
									+ aRect.height
									- (int) freezableViewport.getViewRect()
											.getHeight()
									- (int) freezableViewport.getViewRect().getY()
									+ (getScrollStyle() == VFreezableTable.SCROLL_STYLE_FITFUL ? rowHeight - 1
											: 0));
						} else if (freezableViewport.getViewRect().height > aRect.height) {
							freezableViewport.setViewPosition(new Point(
									(int) freezableViewport.getViewPosition()
											.getX()
											+ horizontalOverflow(aRect), aRect.y
											+ aRect.height
											- (int) freezableViewport
													.getViewRect().getHeight()
											+ verticalOverflow(aRect)));
						} else {
							freezableViewport.setViewPosition(new Point(
									(int) freezableViewport.getViewPosition()
											.getX(), aRect.y));
						}
					}
				} else if ((aRect.y < getFrozenAreaHeight()
						+ getHorizontalDividerWidth())
						&& hasFrozenRows()) { // under frozen area
					// rectangle is under frozen area
					// shift excluded area up
					setExcludedAreaHeight(getExcludedAreaHeight()
							- getFrozenAreaHeight() + aRect.y
							- getHorizontalDividerWidth());
				} else
					// in the visible part between frozen and "far bottom"
					if (!hasFrozenRows()
							&& (freezableViewport.getViewPosition().getY() > aRect.y)) {
						// rectangle is above the view - move the view to its
						// top side
						freezableViewport.setViewPosition(new Point(
								(int) freezableViewport.getViewPosition().getX(),
								aRect.y));
					} else {
						adjustViewForRectangle(aRect);
					}
			}
		} else {
			// simple JTable scrolling to make rect visible
			super.scrollRectToVisible(aRect);
		}
	}

	private void adjustViewForRectangle(Rectangle aRect) {
		if (getScrollPane() instanceof VScrollPane
				&& ((VScrollPane) getScrollPane()).areScrollBarsTransparent()) {
			// adjust the view rect to show the cell wholly
			int dx = !hasFrozenColumns() ? horizontalOverflow(aRect) : 0;
			// This only applies in directions that are not frozen. A frozen direction is scrolled
			// through its excluded area instead.
			int dy = !hasFrozenRows() ? verticalOverflow(aRect) : 0;
			if (dx > 0 || dy > 0) {
				// Only forward moves are made. A negative overflow in one axis is treated as 0.
				dx = Math.max(0, dx);
				dy = Math.max(0, dy);
				freezableViewport.setViewPosition(new Point((int) freezableViewport
						.getViewPosition().getX()
						+ dx, (int) freezableViewport.getViewPosition().getY()
						+ dy));
			}
		}
	}

	/**
	 * Returns how far the given rectangle reaches under the visible vertical
	 * scroll bar at the right edge of the freezable viewport, or 0.
	 * 
	 * @param aRect the rectangle to check
	 * @return the rectangle`s horizontal distance to be moved to be visible
	 */
	private int horizontalOverflow(Rectangle aRect) {
		int overflow = 0;
		JScrollBar vScrollbar = getFreezableVerticalScrollBar();
		if (vScrollbar.isVisible()) {
			int verticalScrollbarWidth = vScrollbar.getWidth();
			int visibleWidth = (int) (freezableViewport.getViewRect().getX() +
					freezableViewport.getViewRect().getWidth() -
					verticalScrollbarWidth);
			// This is how far the rectangle's right edge passes the left edge of the visible
			// vertical bar. For example, with a view at x 0, 500 wide and a 15-pixel bar, a
			// rectangle reaching 495 overflows by 10.
			if (aRect.x + aRect.width > visibleWidth) {
				overflow = aRect.x + aRect.width - visibleWidth;
			}
		}
		return overflow;
	}

	/**
	 * Returns how far the given rectangle reaches under the visible horizontal
	 * scroll bar at the bottom of the freezable viewport, or 0.
	 * 
	 * @param aRect the rectangle to check
	 * @return the rectangle`s vertical distance to be moved to be visible
	 */
	private int verticalOverflow(Rectangle aRect) {
		int overflow = 0;
		JScrollBar hScrollbar = getFreezableHorizontalScrollBar();
		if (hScrollbar.isVisible()) {
			int horizontalScrollbarHeight = hScrollbar.getHeight();
			int visibleHeight = (int) (freezableViewport.getViewRect().getY() +
					freezableViewport.getViewRect().getHeight() -
					horizontalScrollbarHeight);
			// This is how far the rectangle's bottom passes the top of the visible horizontal bar.
			if (aRect.y + aRect.height > visibleHeight) {
				overflow = aRect.y + aRect.height - visibleHeight;
			}
		}
		return overflow;
	}

	/**
	 * Resets the horizontal scroll model to position 0.
	 */
	private void resetHorizontalScroll() {
		updateHorizontalScroll(0);
	}

	/**
	 * Updates the horizontal scroll model for the given position when there
	 * are frozen columns. In the advanced smooth style a horizontal scroll bar
	 * with originally "as needed" policy is hidden when nothing can be
	 * scrolled and shown again otherwise.
	 * 
	 * @param position
	 *            new excluded area width corresponding to the scroller position.
	 */
	private void updateHorizontalScroll(int position) {
		if (hasFrozenColumns()) {
			// Clamping Integer.MAX_VALUE gives the largest excluded width allowed by the table
			// size and the scroll style.
			int excludedAreaWidth = clampExcludedWidth(Integer.MAX_VALUE);
			// The scroll bar policy is changed only when the policy saved at install time was "as
			// needed". An explicit policy is never overridden.
			if (horizontalScrollBarPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
				int currentPolicy = scrollPane.getHorizontalScrollBarPolicy();
				// In advanced smooth style the bar is hidden when nothing can be scrolled, and
				// shown again once there is something to scroll.
				if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH) {
					if (currentPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
							&& excludedAreaWidth == 0) {
						scrollPane
								.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
					} else if (currentPolicy == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
							&& excludedAreaWidth > 0) {
						scrollPane
								.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					}
				}
			}
			int extent = freezableViewport.getExtentSize().width;
			// The model range is set so the value can go from 0 to the largest allowed excluded
			// width. For example, with a largest excluded width of 1000 and an extent of 400, the
			// maximum is 1400 and the value can reach 1000. The position is not clamped here.
			horizontalScrollModel.setRangeProperties(position, extent, 0,
					excludedAreaWidth + extent, false);
		}
	}

	/**
	 * Resets the vertical scroll model to position 0.
	 */
	private void resetVerticalScroll() {
		updateVerticalScroll(0);
	}

	/**
	 * Updates the vertical scroll model for the given position when there are
	 * frozen rows. In the advanced smooth style a vertical scroll bar with
	 * originally "as needed" policy is hidden when nothing can be scrolled and
	 * shown again otherwise.
	 * 
	 * @param position
	 *            new excluded area height corresponding to the scroller position.
	 */
	private void updateVerticalScroll(int position) {
		if (hasFrozenRows()) {
			int excludedAreaHeight = clampExcludedHeight(Integer.MAX_VALUE);
			if (verticalScrollBarPolicy == JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) {
				int currentPolicy = scrollPane.getVerticalScrollBarPolicy();
				if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH) {
					// This is the vertical counterpart of updateHorizontalScroll. The bar is
					// hidden only when the original policy was "as needed" and no height can be
					// excluded.
					if (currentPolicy == JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
							&& excludedAreaHeight == 0) {
						scrollPane
								.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
					} else if (currentPolicy == JScrollPane.VERTICAL_SCROLLBAR_NEVER
							&& excludedAreaHeight > 0) {
						scrollPane
								.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
					}
				}
			}
			int extent = freezableViewport.getExtentSize().height;
			verticalScrollModel.setRangeProperties(position, extent, 0,
					excludedAreaHeight + extent, false);
		}
	}

	/**
	 * Resets both scroll models to position 0.
	 * 
	 * @see #resetHorizontalScroll()
	 */
	private void resetScrolls() {
		resetHorizontalScroll();
		resetVerticalScroll();
	}

	/**
	 * Called when rows were inserted or deleted: updates the vertical scroll
	 * model or reduces the excluded rows count to the available rows.
	 */
	private void handleRowsChanged() {
		int dataLength = getRowCount();
		int baseOffset = getFrozenRowsCount();
		// Three cases. If rows remain past the excluded ones, only the model is updated. If the
		// rows now end inside the excluded part, the excluded count is cut to the remaining rows;
		// for example, with 3 frozen, 5 excluded and 6 rows, it becomes 3. If there are fewer rows
		// than frozen, the model is reset to 0.
		if (dataLength > baseOffset + getExcludedRowsCount()) {
			updateVerticalScroll(getExcludedAreaHeight());
		} else if (dataLength >= baseOffset
				&& dataLength <= baseOffset + getExcludedRowsCount()) {
			setExcludedRowsCount(dataLength - baseOffset);
		} else {
			updateVerticalScroll(0);
		}
	}

	/**
	 * Called when the columns changed: updates the horizontal scroll model or
	 * reduces the excluded columns count to the available columns.
	 */
	private void handleColumnsChanged() {
		int dataLength = getColumnCount();
		int baseOffset = getFrozenColumnsCount();
		// This is the column version of handleRowsChanged. It uses the column count, the
		// frozen columns and the excluded columns in the same way.
		if (dataLength > baseOffset + getExcludedColumnsCount()) {
			updateHorizontalScroll(getExcludedAreaWidth());
		} else if (dataLength >= baseOffset
				&& dataLength <= baseOffset + getExcludedColumnsCount()) {
			setExcludedColumnsCount(dataLength - baseOffset);
		} else {
			updateHorizontalScroll(0);
		}
	}

	/**
	 * Recalculates the excluded area width from the excluded columns; used
	 * by the fitful scroll style.
	 * 
	 * @see #getColumnsWidth(int, int)
	 */
	private void recalculateExcludedAreaWidth() {
		excludedAreaWidth = 0;
		// This sums the widths of the excluded columns that follow the frozen ones. It is used to
		// snap to whole columns in fitful style.
		for (int base = frozenColumnsCount; base < frozenColumnsCount
				+ excludedColumnsCount; base++) {
			excludedAreaWidth += getColumnModel().getColumn(base).getWidth();
		}
	}

	/**
	 * Recalculates the excluded area height from the excluded rows; used by
	 * the fitful scroll style.
	 * 
	 * @see #getRowsHeight(int, int)
	 */
	private void recalculateExcludedAreaHeight() {
		// This sums the heights of the excluded rows that follow the frozen ones. It is used to
		// snap to whole rows in fitful style.
		excludedAreaHeight = 0;
		for (int base = frozenRowsCount; base < frozenRowsCount
				+ excludedRowsCount; base++) {
			excludedAreaHeight += getRowHeight(base);
		}
	}

	/**
	 * Recalculates the cached frozen area width as the sum of the frozen
	 * columns widths.
	 */
	private void recalculateFrozenAreaWidth() {
		// The loop is limited by the column count, so a frozen count larger than the number of
		// columns does not index past the model.
		int limit = Math.min(frozenColumnsCount, getColumnCount());
		cachedFrozenAreaWidth = 0;
		for (int index = 0; index < limit; index++) {
			cachedFrozenAreaWidth += getColumnModel().getColumn(index)
					.getWidth();
		}
	}

	/**
	 * Recalculates the cached frozen area height as the sum of the frozen
	 * rows heights.
	 */
	private void recalculateFrozenAreaHeight() {
		cachedFrozenAreaHeight = 0;
		for (int index = 0; index < frozenRowsCount; index++) {
			cachedFrozenAreaHeight += getRowHeight(index);
		}
	}

	/**
	 * Returns the total width of the columns from <code>begin</code> up to,
	 * but not including, <code>end</code> (limited by the column count).
	 * 
	 * @see #recalculateExcludedAreaWidth()
	 */
	private int getColumnsWidth(int begin, int end) {
		int res = 0;
		TableColumnModel tableModel = getColumnModel();
		// The end is capped at the column count. The start is not checked.
		end = Math.min(end, getColumnCount());
		for (int base = begin; base < end; base++) {
			res += tableModel.getColumn(base).getWidth();
		}
		return res;
	}

	/**
	 * Returns the total height of the rows from <code>begin</code> up to, but
	 * not including, <code>end</code>.
	 * 
	 * @see #recalculateExcludedAreaHeight()
	 */
	private int getRowsHeight(int begin, int end) {
		int res = 0;
		for (int base = begin; base < end; base++) {
			res += getRowHeight(base);
		}
		return res;
	}

	/**
	 * Tells whether the passed rectangle stays clear of the frozen area
	 * dividing lines.
	 * 
	 * @param rect
	 *            the rectangle to test
	 * @return <code>true</code> if the given rectangle crosses neither divider
	 */
	private boolean isOutsideFrozenArea(Rectangle rect) {
		// The result is false if the rectangle overlaps either divider strip, meaning the band
		// from the frozen size to the frozen size plus the divider. A zero-width divider never
		// counts as overlapped.
		boolean xOuterNode = rect.x + rect.width > getFrozenAreaWidth()
				&& rect.x < getFrozenAreaWidth()
						+ getFrozenAreaVerticalDividerWidth();
		boolean yOuterNode = rect.y + rect.height > getFrozenAreaHeight()
				&& rect.y < getFrozenAreaHeight()
						+ getFrozenAreaHorizontalDividerWidth();
		return !xOuterNode && !yOuterNode;
	}

	/**
	 * Returns the number of rows after the frozen ones whose total height does
	 * not exceed the given height.
	 * 
	 * @param restriction
	 *            the height limit
	 * @return number of whole rows within the limit
	 */
	private int fittingRowCount(int restriction) {
		int summaryRowHeight = 0;
		int tableRowCount = getRowCount();
		int tableFrozenRowsCount = getFrozenRowsCount();
		for (int baseRowIndex = tableFrozenRowsCount; baseRowIndex < tableRowCount; baseRowIndex++) {
			summaryRowHeight += getRowHeight(baseRowIndex);
			if (summaryRowHeight > restriction) {
				// This returns how many rows after the frozen ones fit completely inside the
				// limit. For example, with 16-pixel rows and a limit of 40, the sums are 16, 32
				// and 48, so the answer is 2. If the limit covers all rows, every row after the
				// frozen ones is counted.
				return baseRowIndex - tableFrozenRowsCount;
			}
		}
		return tableRowCount - tableFrozenRowsCount;
	}

	/**
	 * Returns the number of columns after the frozen ones whose total width
	 * does not exceed the given width.
	 * 
	 * @param width
	 *            the maximum excluded area width
	 * @return excluded area column count if it is set to the given value
	 */
	private int fittingColumnCount(int width) {
		int widthSum = 0;
		int tableColumnCount = getColumnCount();
		TableColumnModel tableModel = getColumnModel();
		int tableFrozenColumnsCount = getFrozenColumnsCount();
		for (int baseColumnIndex = tableFrozenColumnsCount; baseColumnIndex < tableColumnCount; baseColumnIndex++) {
			widthSum += tableModel.getColumn(baseColumnIndex).getWidth();
			if (widthSum > width) {
				// This returns how many whole columns after the frozen ones fit inside the width.
				// If all of them fit, the number of all remaining columns is returned.
				return baseColumnIndex - tableFrozenColumnsCount;
			}
		}
		return tableColumnCount - tableFrozenColumnsCount;
	}

	/**
	 * Invalidates the cached frozen area width and recalculates the excluded
	 * area width after the columns changed.
	 * 
	 * @see #getScrollStyle
	 */
	private void refreshExcludedWidth() {
		// In fitful style the excluded width is rebuilt from the excluded columns. In the smooth
		// styles the current model position is reapplied and clamped.
		if (hasFrozenColumns()) {
			cachedFrozenAreaWidth = -1;
			int frozenColumnsCount = getFrozenColumnsCount();
			if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_FITFUL) {
				setExcludedAreaWidth(getColumnsWidth(
						frozenColumnsCount, frozenColumnsCount
								+ getExcludedColumnsCount()));
			} else if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_SMOOTH
					|| getScrollStyle() == VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH) {
				setExcludedAreaWidth(horizontalScrollModel.getValue());
			}
		}
	}

	/**
	 * Invalidates the cached frozen area height and recalculates the excluded
	 * area height after the row heights changed.
	 * 
	 * @see #getScrollStyle
	 */
	private void refreshExcludedHeight() {
		if (hasFrozenRows()) {
			cachedFrozenAreaHeight = -1;
			int frozenRowsCount = getFrozenRowsCount();
			if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_FITFUL) {
				setExcludedAreaHeight(getRowsHeight(
						frozenRowsCount, frozenRowsCount
								+ getExcludedRowsCount()));
			} else if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_SMOOTH
					|| getScrollStyle() == VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH) {
				setExcludedAreaHeight(verticalScrollModel.getValue());
			}
		}
	}

	/**
	 * Applies the excluded rows selection mode to the selected rows hidden in
	 * the excluded area: they are either unselected or scrolled back into
	 * view.
	 */
	private void applySelectionMode() {
		if (hasFrozenRows()
				&& getExcludedRowsSelectionMode() != VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE) {
			int[] selectedRows = getSelectedRows();
			int offset = getFrozenRowsCount();
			int index;
			for (int baseIndex = 0; baseIndex < selectedRows.length; baseIndex++) {
				index = selectedRows[baseIndex];
				// Only selected rows in the excluded part are handled. Frozen rows and rows still
				// shown keep their selection.
				if (index >= offset && index < offset + getExcludedRowsCount()) {
					if (getExcludedRowsSelectionMode() == VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_UNSELECT_ON_HIDE) {
						// Removing the selection fires a selection event, and valueChanged calls
						// this method again. The loop keeps working on the array read before the
						// changes.
						removeRowSelectionInterval(index, index);
					} else {
						// In keep-visible mode the excluded rows are cut back so the selected row
						// is the first scrolled row. The loop reads the excluded count again on
						// each pass, so later rows are checked against the new, smaller count.
						setExcludedRowsCount(index - offset);
					}
				}
			}
			if (getExcludedRowsSelectionMode() == VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE) {
				// After keep-visible has reduced the excluded rows, the vertical model is
				// refreshed from its current value.
				updateVerticalScroll(verticalScrollModel.getValue());
			}
		}
	}

	/**
	 * Limits a new excluded area height by the height of the scrollable rows,
	 * the selection mode and the scroll style.
	 * 
	 * @see #setExcludedAreaHeight(int)
	 */
	private int clampExcludedHeight(int localHeight) {
		int tableHeight = getRowsHeight(getFrozenRowsCount(),
				getRowCount());
		localHeight = ((localHeight > tableHeight) ? tableHeight : localHeight);
		// The height is first capped at the total height of the rows after the frozen ones. Then
		// the smaller of the selection limit and the scroll style limit is taken.
		return Math.min(adjustHeightForSelection(localHeight),
				clampHeightForStyle(localHeight));
	}

	/**
	 * Limits a new excluded area width by the width of the scrollable columns
	 * and the scroll style.
	 * 
	 * @see #setExcludedAreaWidth(int)
	 * @see #clampWidthForStyle(int)
	 */
	private int clampExcludedWidth(int localWidth) {
		int tableWidth = getColumnsWidth(
				getFrozenColumnsCount(), getColumnCount());
		localWidth = ((localWidth > tableWidth) ? tableWidth : localWidth);
		return clampWidthForStyle(localWidth);
	}

	/**
	 * In the advanced smooth style limits the width so that the table does
	 * not scroll past the right border of the viewport.
	 * 
	 * @param localWidth
	 *            maximum width applied
	 * @return the limited width
	 */
	private int clampWidthForStyle(int localWidth) {
		int res = localWidth;
		if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH) {
			// This is how far the columns, plus the divider, reach past the viewport's right edge.
			// For example, 1200 px of columns with a 1 px divider in a 500-wide view at x 0 gives
			// 701, which puts the last column's right edge on the viewport edge. A negative result
			// is treated as 0.
			int trueVisibleWidth = getColumnModel().getTotalColumnWidth()
					+ getFrozenAreaVerticalDividerWidth()
					- (int) freezableViewport.getViewRect().getWidth()
					- (int) freezableViewport.getViewRect().getX();
			res = Math.min(trueVisibleWidth > 0 ? trueVisibleWidth : 0,
					localWidth);
		}
		return res;
	}

	/**
	 * In the advanced smooth style limits the height so that the table does
	 * not scroll past the bottom border of the viewport.
	 * 
	 * @param localHeight
	 *            maximum height applied
	 * @return the limited height
	 */
	private int clampHeightForStyle(int localHeight) {
		int res = localHeight;
		if (getScrollStyle() == VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH) {
			// This is the vertical version of clampWidthForStyle. All rows, frozen ones included,
			// are summed with the divider and compared with the view height and its y.
			int trueVisibleHeight = getRowsHeight(0, getRowCount())
					+ getFrozenAreaHorizontalDividerWidth()
					- (int) freezableViewport.getViewRect().getHeight()
					- (int) freezableViewport.getViewRect().getY();
			res = Math.min(trueVisibleHeight > 0 ? trueVisibleHeight : 0,
					localHeight);
		}
		return res;
	}

	/**
	 * In the keep visible selection mode limits a growing excluded area height
	 * so that selected rows are not scrolled out or under a divider. The
	 * selection itself is not changed.
	 * 
	 * @param localHeight
	 *            maximum height applied
	 * @return the limited height
	 * @see #clampExcludedHeight(int)
	 * @see #applySelectionMode()
	 */
	private int adjustHeightForSelection(int localHeight) {
		// This only applies in keep-visible mode and only when the excluded area grows. For each
		// selected row, the cell is moved up by the growth. If the row would then fall into the
		// excluded rows or overlap a divider, the height is limited to the scrolled rows above it,
		// so that row becomes the first scrolled row. The last selected row that matches decides
		// the result.
		int pointNumber = fittingRowCount(localHeight);
		int resultHeight = localHeight;
		if (hasFrozenRows()
				&& getExcludedRowsSelectionMode() == VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE
				&& localHeight > getExcludedAreaHeight()) {
			int[] selectedRows = getSelectedRows();
			int offset = getFrozenRowsCount();
			Rectangle evaluate;
			int index;
			for (int baseIndex = 0; baseIndex < selectedRows.length; baseIndex++) {
				index = selectedRows[baseIndex];
				evaluate = getCellRect(index, 0, false);
				evaluate = new Rectangle(evaluate.x, evaluate.y
						- (localHeight - getExcludedAreaHeight()),
						evaluate.width, evaluate.height);
				// the row would be scrolled out or would cross a divider
				if (index >= offset && index < offset + pointNumber
						|| !isOutsideFrozenArea(evaluate)) {
					// This is the sum of the heights of the scrolled rows before the selected row.
					// With 16-pixel rows, three frozen rows and a selected row 7, it is 4 × 16 =
					// 64.
					resultHeight = getRowsHeight(offset, index);
				}
			}
		}
		return resultHeight;
	}

	/**
	 * Applies the frozen area settings made before the freezable components
	 * were installed and clears them.
	 * 
	 * @see #pendingExcludedAreaHeight
	 * @see #pendingExcludedAreaWidth
	 * @see #pendingFrozenColumns
	 * @see #pendingFrozenRows
	 */
	private void applyPendingFreezing() {
		if ((pendingFrozenColumns >= 0) || (pendingFrozenRows >= 0)) {
			// The frozen area is set first, because setFrozenArea resets the excluded sizes. The
			// pending excluded sizes are applied after it.
			setFrozenArea((pendingFrozenRows >= 0) ? pendingFrozenRows : 0,
					(pendingFrozenColumns >= 0) ? pendingFrozenColumns : 0);
			setExcludedAreaHeight((pendingExcludedAreaHeight >= 0) ? pendingExcludedAreaHeight
					: 0);
			setExcludedAreaWidth((pendingExcludedAreaWidth >= 0) ? pendingExcludedAreaWidth
					: 0);
			// -1 marks each pending value as empty, so a later install does not apply it again.
			pendingFrozenColumns = -1;
			pendingFrozenRows = -1;
			pendingExcludedAreaHeight = -1;
			pendingExcludedAreaWidth = -1;
		}
	}

	/**
	 * Builds the message explaining why the table cannot be frozen.
	 * 
	 * @return the list of unmet freezing requirements
	 */
	private String freezeErrorMessage() {
		boolean isInScrollPane = false;
		boolean isTableUiSupported = getUI() instanceof BasicTableUI;
		boolean isHeaderUiSupported = getTableHeader() == null
				|| getTableHeader().getUI() instanceof BasicTableHeaderUI;
		Container cont = getParent();
		if (cont instanceof JViewport) {
			Container jsp = cont.getParent();
			if (jsp instanceof JScrollPane) {
				JViewport vwp = ((JScrollPane) jsp).getViewport();
				isInScrollPane = vwp != null && vwp.getView() == this;
			}
		}
		// The checks repeat canFreeze, so each unmet requirement can be listed. The two methods
		// need to stay in step.
		StringBuffer res = new StringBuffer(
				"Cannot freeze area in the table because of:\n");
		if (!isInScrollPane)
			res.append("    - table not inserted into scroll pane;\n");
		if (!isTableUiSupported)
			res.append("    - table has not valid UI for freezing;\n");
		if (!isHeaderUiSupported)
			res.append("    - table header has not valid UI for freezing;\n");
		return res.toString();
	}

	/**
	 * Returns the view position kept for the frozen directions.
	 * 
	 * @return view position for frozen area scrolled area
	 */
	public Point getFrozenViewPosition() {
		return frozenViewPosition;
	}

	/**
	 * Sets new view position for the frozen directions and moves the
	 * viewports to it.
	 * 
	 * @param point
	 *            view position for adjusting
	 */
	public void setFrozenViewPosition(Point point) {
		if (componentsInstalled && hasFrozenArea() && point != null) {
			Point viewPosition = frozenViewPosition;
			frozenViewPosition = point;
			// The viewports move only when the point differs. The column header viewport takes
			// only the new x and keeps its own y.
			if (!point.equals(viewPosition)) {
				getFreezableViewport().setViewPosition(point);
				getFreezableColumnHeaderViewport().setViewPosition(
						new Point(point.x, (int) getFreezableColumnHeaderViewport()
								.getViewPosition().getY()));
			}
		}
	}

	/**
	 * number of the frozen rows
	 */
	private int frozenRowsCount = 0;
	/**
	 * number of the frozen columns
	 */
	private int frozenColumnsCount = 0;
	/**
	 * pending frozen rows
	 */
	private int pendingFrozenRows = -1;
	/**
	 * pending frozen columns
	 */
	private int pendingFrozenColumns = -1;
	/**
	 * number of the excluded rows
	 */
	private int excludedRowsCount;
	/**
	 * number of the excluded columns
	 */
	private int excludedColumnsCount;
	/**
	 * cached width of the frozen area; -1 means the cache is invalid
	 */
	private int cachedFrozenAreaWidth;
	/**
	 * cached height of the frozen area; -1 means the cache is invalid
	 */
	private int cachedFrozenAreaHeight;
	/**
	 * width of the scrolled area
	 */
	private int excludedAreaWidth;
	/**
	 * height of the scrolled area
	 */
	private int excludedAreaHeight;
	/**
	 * pending excluded area width
	 */
	private int pendingExcludedAreaWidth = -1;
	/**
	 * pending excluded area height
	 */
	private int pendingExcludedAreaHeight = -1;
	/**
	 * internal field to keep the horizontal scroll model pointer
	 */
	private BoundedRangeModel horizontalScrollModel;

	/**
	 * internal field to keep the vertical scrollbar model pointer
	 */
	private BoundedRangeModel verticalScrollModel;
	/**
	 * the viewport that holds the table
	 */
	private JViewport freezableViewport;
	/**
	 * the viewport that holds the table header
	 */
	private JViewport freezableColumnHeaderViewport;

	/**
	 * the scroll pane this table is inserted to
	 */
	private JScrollPane scrollPane;
	/**
	 * view position kept for the frozen directions
	 */
	private Point frozenViewPosition;

	/**
	 * freezable viewport listener
	 */
	private ComponentListener viewportResizeListener;

	/**
	 * internal flag that is required to be set when we configure enclosing scroll
	 * pane to prevent multiple scroll pane's direct modification from this freeze
	 * provider
	 */
	private MutableBoolean configuringFlag = new MutableBoolean(false);
	/**
	 * internal flag that is set to true when freezable components are installed
	 */
	private boolean componentsInstalled = false;
	/**
	 * current scroll style, advanced smooth by default
	 * @see VFreezableTable#setScrollStyle(int scrollStyle)
	 */
	private int scrollStyle = DEFAULT_SCROLL_STYLE_VALUE;
	/**
	 * width of the horizontal divider
	 */
	private int horizontalDividerWidth = DEFAULT_DIVIDER_WIDTH;
	/**
	 * width of the vertical divider
	 */
	private int verticalDividerWidth = DEFAULT_DIVIDER_WIDTH;
	/**
	 * color of the frozen area divider
	 */
	private Color frozenAreaDividerColor = DEFAULT_DIVIDER_COLOR;
	/**
	 * selection mode for rows hidden in the excluded area
	 */
	private int excludedRowsSelectionMode = DEFAULT_EXCLUDED_ROWS_MODE;

	/**
	 * column reordering mode
	 */
	private int reorderingMode = DEFAULT_REORDERING_MODE;

	/**
	 * indicates printMode of the table
	 */
	private int printMode = DEFAULT_PRINT_MODE;

	/**
	 * indicates whether the table is printing or not
	 */
	private boolean printing = false;
	
	/**
	 * synchronized with table
	 */
	protected VFreezableTable synchronizedTable_ = null;

	/**
	 * Internal utility class to synchronize the horizontal scroll position
	 * between two viewports.
	 * 
	 */
	static class ViewportsSynchronizer implements ChangeListener {
		/**
		 * The first viewport to be synchronized with the second one
		 */
		private JViewport firstViewport;
		/**
		 * The second viewport to be synchronized with the first one
		 */
		private JViewport secondViewport;

		/**
		 * Creates viewports synchronization service for the given viewports
		 * 
		 * @param firstViewport
		 *            first viewport to be synchronized with the second one
		 * @param secondViewport
		 *            The second viewport to be synchronized with the first one
		 */
		public ViewportsSynchronizer(JViewport firstViewport,
				JViewport secondViewport) {
			this.firstViewport = firstViewport;
			this.secondViewport = secondViewport;
			// Both viewports notify this one listener, so either one can drive the other.
			this.firstViewport.addChangeListener(this);
			this.secondViewport.addChangeListener(this);
		}

		/**
		 * Sets viewport view position horizontally (the x component) leaving the
		 * vertical (the y component) position untouched.
		 * 
		 * @param viewport
		 *            viewport to set position for
		 * @param xPosition
		 *            the horizontal view position
		 */
		protected static void setHorizontalViewportPosition(JViewport viewport,
				int xPosition) {
			if (viewport != null) {
				Point position = viewport.getViewPosition();
				position.x = xPosition;
				viewport.setViewPosition(position);
			}
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * The <code>stateChanged(ChangeEvent e)</code> implementation checks the
		 * source of the event and provided that it is one of the serviced
		 * viewports sets the same horizontal position for the other one.
		 */
		public void stateChanged(ChangeEvent e) {
			JViewport vp = (JViewport) e.getSource();
			// Setting the other viewport fires its change event back to this listener. The
			// exchange stops because JViewport does not notify when the position does not change.
			if (vp == secondViewport) {
				setHorizontalViewportPosition(firstViewport, vp
						.getViewPosition().x);
			} else if (vp == firstViewport) {
				setHorizontalViewportPosition(secondViewport, vp
						.getViewPosition().x);
			}
		}
	}

	public static void main(String[] args) {
		Random rnd = new Random();
		// set Windows look and feel for main frame
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		DefaultTableModel tm = createTableModel(100);
		final VFreezableTable dffTable1 = new VFreezableTable();

		dffTable1.setModel(tm);
		dffTable1.setAutoResizeMode(AUTO_RESIZE_OFF);
		final VFreezableTable dffTable2 = new VFreezableTable();
		dffTable2.setModel(tm);
		final MutableBoolean affectedFirstTable = new MutableBoolean(true);
		// Both tables share the data model, the column model and the selection model, so
		// reordering, resizing and selecting affect both.
		dffTable2.setColumnModel(dffTable1.getColumnModel());
		dffTable2.setAutoResizeMode(AUTO_RESIZE_OFF);
		dffTable2.setSelectionModel(dffTable1.getSelectionModel());
		KeyAdapter l = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				// This matches Ctrl+Z, the shortcut named in the frame title.
				if (e.getKeyCode() == KeyEvent.VK_Z && e.getModifiers() == InputEvent.CTRL_MASK) {
					e.consume();
					if (eventTarget.hasFocus()) {
						if (eventTarget.hasFrozenArea()) {
							eventTarget.setFrozenArea(0, 0);
						} else {
							int row = 0;
							int column = 0;
							// The rows and columns before the anchor cell of the selection are
							// frozen. For example, an anchor at row 2, column 3 freezes 2 rows and
							// 3 columns.
							for (row = 0; row < eventTarget.getRowCount(); row += 1) {
								for (column = 0; column < eventTarget.getColumnCount(); column += 1) {
									// look for the anchor cell of the selection
									boolean cellCaptured = row == eventTarget
											.getSelectionModel()
											.getAnchorSelectionIndex();
									cellCaptured = cellCaptured
											&& column == eventTarget
													.getColumnModel()
													.getSelectionModel()
													.getAnchorSelectionIndex();
									cellCaptured = cellCaptured
											&& eventTarget.hasFocus();
									if (cellCaptured) {
										// freeze the rows and columns before
										// the anchor cell
										eventTarget.setFrozenArea(row, column);
										return;
									}
								}
							}
							// When no anchor cell is found, the user is asked for the counts, with
							// no parent frame.
							eventTarget.setFrozenArea(null);
						}
					}
				}
			}
		};
		dffTable1.addKeyListener(l);
		dffTable2.addKeyListener(l);

		BorderLayout borderLayout2;
		JPanel jPanel1 = new JPanel();
		GridLayout gridLayout = new GridLayout();
		JButton regionButton = new JButton();
		JButton cancelButton = new JButton();
		JTextField jTextField1 = new JTextField();
		JTextField jTextField2 = new JTextField();
		JFrame dialog = new JFrame();
		JPanel jPanel3;
		JSplitPane jSplitPane3 = new JSplitPane();
		borderLayout2 = new BorderLayout();
		jPanel3 = (JPanel) dialog.getContentPane();
		jPanel3.setLayout(borderLayout2);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.setSize(new Dimension(900, 800));
		dialog.setTitle("Freeze (press CTRL+z in table to freeze/unfreeze)");
		jPanel1.setLayout(gridLayout);
		gridLayout.setRows(35);
		gridLayout.setColumns(1);

		final JComboBox tableSelector = new JComboBox(new String[] {
				"First table", "Second table" });
		tableSelector.setSelectedIndex(0);
		tableSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (((String) tableSelector.getSelectedItem())
						.equals("First table")) {
					affectedFirstTable.setValue(true);
				} else {
					affectedFirstTable.setValue(false);
				}
			}
		});
		jPanel1.add(new JLabel("  Controls Destination:"), null);
		jPanel1.add(tableSelector, null);

		final JButton jSynchronizeButton = new JButton("Synchronize");
		jSynchronizeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (dffTable2.getSynchronizedFreezingTable() != null) {
					dffTable2.unsynchronizeFreezing();
					jSynchronizeButton.setText("Synchronize");
				} else {
					dffTable2.synchronizeFreezing(dffTable1);
					jSynchronizeButton.setText("Unsynchronize");
				}
			}
		});
		jPanel1.add(jSynchronizeButton, null);

		regionButton.setText("Freeze");
		regionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				String str = jTextField1.getText();
				int columnsNumber = Integer.parseInt(jTextField2.getText());
				int rowNumber = Integer.parseInt(str);
				// Counts outside the model's row and column range are ignored. Zero is allowed,
				// which unfreezes that direction.
				if (columnsNumber < 0 || columnsNumber >= tm.getColumnCount()
						|| rowNumber < 0 || rowNumber >= tm.getRowCount()) {
					return;
				}
				eventTarget.setFrozenArea(rowNumber, columnsNumber);
			}
		});
		cancelButton.setText("UnFreeze");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				eventTarget.setFrozenArea(0, 0);
			}
		});
		JButton addRowButton = new JButton();
		JButton removeRowButton = new JButton();

		addRowButton.setText("Add row");
		addRowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rows are inserted at index 0, so each insert moves every existing row down,
				// including the frozen ones.
				tm.insertRow(0, new Object[] { new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()),
						new Integer(rnd.nextInt()) });
			}
		});
		removeRowButton.setText("Remove row");
		removeRowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tm.getRowCount() > 0)
					tm.removeRow(0);
			}
		});

		jPanel1.add(regionButton, null);
		jPanel1.add(cancelButton, null);
		jTextField2.setText("3");
		jTextField1.setText("3");
		jPanel1.add(new JLabel("  Rows to freeze:"), null);
		jPanel1.add(jTextField1, null);
		jPanel1.add(new JLabel("  Columns to freeze:"), null);
		jPanel1.add(jTextField2, null);
		jPanel1.add(addRowButton, null);
		jPanel1.add(removeRowButton, null);

		JButton addColButton = new JButton();
		JButton removeColButton = new JButton();

		addColButton.setText("Add column");
		addColButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				if (eventTarget.getColumnCount() < 20) {
					TableColumn col = new TableColumn(eventTarget
							.getColumnCount());
					col.setIdentifier("" + eventTarget.getColumnCount());
					eventTarget.addColumn(col);
				}
			}
		});
		removeColButton.setText("Remove column");
		removeColButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				if (eventTarget.getColumnCount() > 0)
					eventTarget.removeColumn(eventTarget.getColumnModel()
							.getColumn(eventTarget.getColumnCount() - 1));
			}
		});
		jPanel1.add(addColButton, null);
		jPanel1.add(removeColButton, null);

		jPanel1.add(new JLabel("  Scroll style:"), null);
		final JButton styleButton = new JButton("Fitful");
		styleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				if (styleButton.getText().equals("Fitful")) {
					styleButton.setText("Smooth");
					eventTarget.setScrollStyle(VFreezableTable.SCROLL_STYLE_FITFUL);
				} else {
					styleButton.setText("Fitful");
					eventTarget.setScrollStyle(VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH);
				}
			}
		});
		jPanel1.add(styleButton, null);

		jPanel1.add(new JLabel("  V divider width:"), null);
		final JTextField vDividerWidthField = new JTextField();
		vDividerWidthField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				try {
					int newWidth = Integer.parseInt(vDividerWidthField
							.getText());
					if (newWidth >= 0) {
						eventTarget.setVerticalDividerWidth(newWidth);
					}
				} catch (Exception ex) {
				}
			}
		});
		jPanel1.add(vDividerWidthField, null);

		jPanel1.add(new JLabel("  H divider width:"), null);
		final JTextField hDividerWidthField = new JTextField();
		hDividerWidthField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				try {
					int newWidth = Integer.parseInt(hDividerWidthField
							.getText());
					if (newWidth >= 0) {
						eventTarget.setHorizontalDividerWidth(newWidth);
					}
				} catch (Exception ex) {
				}
			}
		});
		jPanel1.add(hDividerWidthField, null);

		jPanel1.add(new JLabel("  Divider color:"), null);
		final JButton dividerColorButton = new JButton();
		dividerColorButton.setBackground(dffTable1.getFrozenAreaDividerColor());
		dividerColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				Color newColor = JColorChooser.showDialog((JFrame) null,
						"Select new color", dividerColorButton.getBackground());
				if (newColor != null) {
					eventTarget.setFrozenAreaDividerColor(newColor);
					dividerColorButton.setBackground(newColor);
				}
			}
		});
		jPanel1.add(dividerColorButton, null);

		final JButton saveSettingsButton = new JButton("Save");
		saveSettingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (affectedFirstTable.getValue()) {
					dffTable1.storeSettings("history1");
				} else {
					dffTable2.storeSettings("history2");
				}
			}
		});
		jPanel1.add(saveSettingsButton, null);

		final JButton loadSettingsButton = new JButton("Load");
		loadSettingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (affectedFirstTable.getValue()) {
					dffTable1.restoreSettings("history1");
				} else {
					dffTable2.restoreSettings("history2");
				}
			}
		});
		jPanel1.add(loadSettingsButton, null);

		final JComboBox allowingBox = new JComboBox(new String[] {
				"Allow to hide", "Unselect on hide", "Keep visible" });
		allowingBox.setSelectedIndex(0);
		allowingBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				String text = (String) allowingBox.getSelectedItem();
				if (text.equals("Allow to hide")) {
					eventTarget
							.setExcludedRowsSelectionMode(VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_ALLOW_TO_HIDE);
				} else if (text.equals("Unselect on hide")) {
					eventTarget
							.setExcludedRowsSelectionMode(VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_UNSELECT_ON_HIDE);
				} else {
					eventTarget
							.setExcludedRowsSelectionMode(VFreezableTable.EXCLUDED_ROWS_SELECTION_MODE_KEEP_VISIBLE);
				}
			}
		});
		jPanel1.add(new JLabel("  Selection type:"), null);
		jPanel1.add(allowingBox, null);

		final JComboBox reorderingBox = new JComboBox(new String[] {
				"Reorder any", "Inside group", "Keep frozen order" });
		reorderingBox.setSelectedIndex(0);
		reorderingBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				String text = (String) reorderingBox.getSelectedItem();
				if (text.equals("Reorder any")) {
					eventTarget
							.setReorderingMode(VFreezableTable.REORDERING_MODE_ANY);
				} else if (text.equals("Inside group")) {
					eventTarget
							.setReorderingMode(VFreezableTable.REORDERING_MODE_INSIDE_GROUP);
				} else {
					eventTarget
							.setReorderingMode(VFreezableTable.REORDERING_MODE_KEEP_FROZEN_ORDER);
				}
			}
		});
		jPanel1.add(new JLabel("  Reordering type:"), null);
		jPanel1.add(reorderingBox, null);

		final JComboBox printModeBox = new JComboBox(new String[] {
				"Print whole", "Print visible" });
		printModeBox.setSelectedIndex(0);
		printModeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				String text = (String) printModeBox.getSelectedItem();
				if (text.equals("Print whole")) {
					eventTarget
							.setPrintMode(VFreezableTable.PRINT_MODE_WHOLE);
				} else {
					eventTarget
							.setPrintMode(VFreezableTable.PRINT_MODE_VISIBLE);
				}
			}
		});
		jPanel1.add(new JLabel("  Print Mode:"), null);
		jPanel1.add(printModeBox, null);

		JButton printPreview = new JButton("Print preview");
		printPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFreezableTable eventTarget = affectedFirstTable.getValue() ? dffTable1
						: dffTable2;
				PrintingUtil.showPrintPreview(eventTarget);
			}
		});
		jPanel1.add(printPreview, null);

		JScrollPane scrollPane2 = new JScrollPane(dffTable2);
		scrollPane2.getViewport().setBackground(dffTable1.getBackground());
		// The second table starts with both bars off. Freezing changes a policy only when it was
		// "as needed", so these stay off.
		scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JSplitPane jSplitPane1 = new JSplitPane();
		JScrollPane scrollPane1 = new JScrollPane(dffTable1);
		scrollPane1.getViewport().setBackground(dffTable1.getBackground());
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setTopComponent(scrollPane1);
		jSplitPane1.setBottomComponent(scrollPane2);
		jSplitPane1.setDividerLocation(400);
		jSplitPane3.setLeftComponent(jPanel1);
		jSplitPane3.setBottomComponent(jSplitPane1);
		jSplitPane3.setDividerLocation(150);
		jPanel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanel3.add(jSplitPane3, BorderLayout.CENTER);

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		dialog.setVisible(true);
	}

	/**
	 * Creates table model for the given rows count
	 * 
	 * @param n
	 *            rows count
	 * @return new table model
	 */
	protected static DefaultTableModel createTableModel(int n) {
		int xI = n;
		int yI = 20;
		String[] columnNames = new String[yI];
		Object[][] objectTable = new Object[xI][yI];
		for (int y = 0; y < yI; y += 1) {
			columnNames[y] = "" + y;
		}
		for (int x = 0; x < xI; x += 1) {
			for (int y = 0; y < yI; y += 1) {
				// A cell's text is its row index followed by its column index. For example, row 1,
				// column 2 reads "12".
				objectTable[x][y] = "" + x + y;
			}
		}
		return new DefaultTableModel(objectTable, columnNames);
	}
}
