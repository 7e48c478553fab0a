package com.zalrizo.report.view.util.edit;

import com.zalrizo.view.VLayoutPanel;
import com.zalrizo.view.VTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Layout fields panel works with two data sets. <br>
 * Source data represents all available fields to layout. Target data represents
 * fields that are already laid out.
 * <p>
 * In addition to shared and inherited functionality from
 * {@link RPTVDualTablePanel} this panel provides following:
 * <ul>
 * <li><code>Add Blank</code> button;</li>
 * <li><code>Remove Blank</code> button;</li>
 * <li>Target list cell renderer <code>R:X-X,C:X-X</code> hint prefix with left
 * to right/top to bottom direction
 * </ul>
 * 
 */
public abstract class RPTVLayoutFieldsPanel extends
		RPTVDualTablePanel {
	
	/**
	 * Holds the "R:X-X,C:X-X" position hint beside each target name; blank target rows have null
	 * in column 0.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Add blank button text
	 */
	private static final String addBlankText = "Add Blank";
	
	/**
	 * Remove blank button text
	 */
	private static final String removeBlankText = "Remove Blank";
	
	private TableCellRenderer sourceRenderer;
	
	/**
	 * Add blank button
	 */
	private JButton addBlankButton;
	
	/**
	 * Indicates that add button used in add mode 
	 */
	private boolean addMode = true;
	
	/** Saved active target filed row to use with "add field" in case of re-entering source list */
	private int savedTargetRow = -1;

	public RPTVLayoutFieldsPanel() {
		this(false);
	}

	public RPTVLayoutFieldsPanel(boolean sortOnFieldNames) {
		super(sortOnFieldNames);
		sourceRenderer = createSourceRenderer();
		prepareAddBlankButton();

		// Registers null, the name value of blank rows inserted by the blank button, in the
		// removable map with false.
		getRemovable().put(null, false);

		getTargetTable().addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
				// don't allow source list selection in case of focus is in target list
				getSourceTable().clearSelection();
			}

			@Override
			public void focusLost(FocusEvent e) {
				// clear saved row
				if (e.getOppositeComponent() != getSourceTable()) {
					// The saved row survives only a move into the source list, so
					// getTargetInsertionPosition can still use it there.
					savedTargetRow = -1;
				}
			}
		});
		
		getSourceTable().addFocusListener(new FocusListener() {
			
			@Override
			public void focusGained(FocusEvent e) {
				// don't allow target list selection in case of focus is in source list
				savedTargetRow = getTargetTable().getSelectedRow();
				getTargetTable().clearSelection();
			}
			
			@Override
			public void focusLost(FocusEvent e) {}
		});
	}

	protected void prepareAddBlankButton() {
		addBlankButton = new JButton(addBlankText);
		addBlankButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int viewPosition = targetTable.getSelectedRow();
				if (addMode) {
					// Add Blank
					if (viewPosition >= 0) {
						// Inserts the blank below the selected row; e.g. selected view row 2 puts
						// the blank at view position 3.
						targetModel_.insertRow(targetTable
								.convertRowIndexToModel(viewPosition + 1),
								new Object[] { null, null });
					} else {
						// With no selection the blank goes to the end.
						targetModel_.addRow(new Object[] { null, null });
					}
				} else {
					// Remove Blank
					if (viewPosition >= 0) {
						// Remove mode is set only while the single selected row is a blank, so
						// only blanks are removed here.
						targetModel_.removeRow(targetTable
								.convertRowIndexToModel(viewPosition));
					}
				}
			}
		});
		// Add 5th row
		northRightButtonsPanelLayout.setRows(5);
		northRightButtonsPanel.add(addBlankButton);
	}

	@Override
	protected void onSourceTableEnterPressed() {
		fromLeftToRightSelected();
		getTargetTable().clearSelection();
	}

	@Override
	protected void onSourceTableMouseDoubleClicked() {
		super.onSourceTableMouseDoubleClicked();
		getTargetTable().clearSelection();
	}

	/**
	 * Returns selected target row or, if none is selected, the target row saved
	 * when focus moved to the source list.
	 */
	@Override
	protected int getTargetInsertionPosition() {
		int pos = targetTable.getSelectedRow();
		if (pos<0) {
			// check saved row in case of focus was in source list
			pos = savedTargetRow;
		}
		return pos;
	}

	/**
	 * Calculate buttons state for given configuration
	 */
	@Override
	protected void updateButtonsState() {
		super.updateButtonsState();
		int n = targetTable.getSelectedRow();
		// Exactly one row must be selected; a blank row switches the button to remove mode and
		// keeps addMode in step with its text.
		if ((n != -1) && (targetTable.getSelectedRowCount() <= 1)) {
			addBlankButton.setEnabled(true);
			Object value = targetModel_.getValueAt(targetTable.convertRowIndexToModel(n),0);
			if (value == null) {
				addBlankButton.setText(removeBlankText);
				addMode = false;
			} else {
				addBlankButton.setText(addBlankText);
				addMode = true;
			}
		} else {
			addBlankButton.setEnabled(false);
		}
	}

	/**
	 * Remove all rows at target side
	 */
	@Override
	protected void removeAllRows() {
		super.removeAllRows();
		// Also drops blank rows from the target model.
		targetModel_.setRowCount(0);
	}

	@Override
	protected TableCellRenderer createNameCellRenderer() {
		return new TargetRenderer(super.createNameCellRenderer());
	}

	/**
	 * For target renderers, highlighting uses the wrapped name label instead of
	 * the position hint label.
	 */
	@Override
	protected VTable createTargetTable() {
		return new VTable() {

			private static final long serialVersionUID = 1L;

			@Override
			protected JLabel getRendererLabelForHighlighting(Component comp) {
				if (comp instanceof TargetRenderer) {
					// Child 0 is the hint label; child 1 is the wrapped name component added at
					// CENTER.
					comp = ((TargetRenderer) comp).getComponent(1);
					return super.getRendererLabelForHighlighting(comp);
				} else
					return super.getRendererLabelForHighlighting(comp);
			}

		};
	}

	@Override
	protected TableCellRenderer getSourceRenderer() {
		return sourceRenderer;
	}

	protected TableCellRenderer createSourceRenderer() {
		return super.createNameCellRenderer();
	}

	/**
	 * Returns descriptor for given layout component name or <code>null</code> if
	 * given component doesn't have descriptor in layout
	 */
	protected abstract VLayoutPanel.ILayoutComponentDescriptor getDescriptor (String name);
	
	/**
	 * Returns matrix of layout component index numbers ordered
	 */
	protected abstract int[][] getFieldsMatrix ();

	/**
	 * Number of columns in current layout
	 */
	protected abstract int getColumnCount ();
	
	/**
	 * Renderer that prefixes target cells with a layout position hint
	 */
	private class TargetRenderer extends JPanel implements TableCellRenderer {

		private static final long	serialVersionUID	= 1L;

		private TableCellRenderer renderer;

		private JLabel label;

		public TargetRenderer(TableCellRenderer r) {
			renderer = r;
			// Placeholder text only; each cell sets the real hint.
			label = new JLabel("R:X,C:X ");
			setLayout(new BorderLayout(1, 0));
			// TODO: use non-root color
			label.setBackground(UIManager.getColor("Table.background"));
			add(label, BorderLayout.WEST);
			// make space between JLabels from container and source panel has
			// only ruler as border and no spaces
			setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// have to call renderer each time to keep original
			// DefaultTableCellRenderer logic intact
			Component component = renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// singleton uses
			add(component, BorderLayout.CENTER);

			if ((value == null) && (component instanceof JLabel))
				((JLabel) component).setText(" <blank>");

			String s = getPositionHint(row);
			// The hint appears only in column 0 and only when a position could be computed.
			if ((column == 0) && s!=null) {
				label.setText(s);
				label.setVisible(true);
			} else {
				label.setVisible(false);
			}

			// The panel takes the wrapped component's background so selection colour also covers
			// the hint.
			setBackground(component.getBackground());
			label.setForeground(component.getForeground());
			return this;
		}

	}
	
	/**
	 * Builds the hint for target row n, or null when the column count is -1, n is past the target
	 * data or there is no matrix.
	 */
	private String getPositionHint(int n) {
		String rc = null;
		int cc = getColumnCount();
		if (cc!=-1) {
			String data[] = getTargetData();
			if (n<data.length && getFieldsMatrix()!=null) {
				int r = 0;
				int c = 0;
				boolean found = false;
				for (int i=0; i<getFieldsMatrix().length; i++) {
					for (int j=0; getFieldsMatrix()[i]!=null && j<getFieldsMatrix()[i].length; j++) {
						// Matrix entries are 1-based target row numbers. A row not found stays at
						// R:1,C:1.
						if (getFieldsMatrix()[i][j] == n + 1) {
							r = i;
							c = j;
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
				VLayoutPanel.ILayoutComponentDescriptor desc = getDescriptor(data[n]);
				int columnSpan = desc!=null ? desc.getColumnSpan() : 1;
				// Column span is capped at the layout's column count. E.g. a field at [1][2] with
				// column span 2 gives "R:2,C:3-4 ".
				if (columnSpan>cc) {
					columnSpan = cc;
				}
				int rowSpan = desc!=null ? desc.getRowSpan() : 1;
				rc = "R:" + (r+1);
				if (rowSpan>1) {
					rc += "-" + (r+rowSpan);
				}
				rc += ",C:" + (c+1);
				if (columnSpan>1) {
					rc += "-" + (c+columnSpan);
				}
				rc += " ";
			}
		}
		return rc;
	}
	
}
