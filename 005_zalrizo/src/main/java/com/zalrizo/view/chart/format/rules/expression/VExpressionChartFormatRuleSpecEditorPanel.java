package com.zalrizo.view.chart.format.rules.expression;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VTable;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A panel that is capable of editing the contents of an
 * {@link ExpressionChartFormatRuleSpec}.
 */
@SuppressWarnings("deprecation")
class VExpressionChartFormatRuleSpecEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/** Table model used by the expression table. */
	protected ExpressionTableModel expressionTableModel_ = new ExpressionTableModel();
	/** Multiform editor/renderer. */
	protected VMultiformEditor editor_ = new VMultiformEditor(); 
	/** Fields meta data. */
	protected IFieldsMetaData fieldsMetaData_;
	/** Table of expressions. */
	protected JTable expressionTable_;
	/** Add button. */
	protected JButton addButton_;
	/** Remove button. */
	protected JButton removeButton_;
	/** Move up button. */
	protected JButton upButton_;
	/** Move down button. */
	protected JButton downButton_;
	
	public VExpressionChartFormatRuleSpecEditorPanel() {
		prepare();
	}
	
	/**
	 * Prepares the panel to its initial state.
	 */
	protected void prepare() {
		// The 5-pixel gaps and border keep the table and the button row apart from each other and
		// from the panel edge.
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		expressionTable_ = createExpressionRangeTable();
		add(new JScrollPane(expressionTable_), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	
	/**
	 * Creates a panel that contain all editor functions.
	 * @return The resulting JPanel.
	 */
	protected JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		addButton_ = new JButton("Add");		
		addButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add();
			}			
		});
		panel.add(addButton_);
		removeButton_ = new JButton("Remove");		
		removeButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remove();				
				// Transfer focus after the removal; pre-empting the focus transfer from the button
				// disabling.
				((expressionTableModel_.getRowCount() == 1)?addButton_:removeButton_).requestFocus();
			}			
		});
		panel.add(removeButton_);
		upButton_ = new JButton("Move Up");		
		upButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveUp();
			}			
		});
		panel.add(upButton_);
		downButton_ = new JButton("Move Down");		
		downButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveDown();
			}			
		});
		panel.add(downButton_);
		return panel;
	}
	
	/**
	 * Enables or disables the buttons
	 * as required depending on the current panel state.
	 */
	protected void updateButtonState() {
		int row = expressionTable_.getSelectedRow();
		// The last row of the model is the "Else" row, so it can never be removed or moved.
		// Example with 4 rows (3 expressions + Else): rows 0-2 can be removed, rows 1-2 can move
		// up, and only rows 0-1 can move down. Row 2 cannot move down because that would swap it
		// with Else.
		removeButton_.setEnabled(row >= 0 && row < expressionTableModel_.getRowCount()-1);
		upButton_.setEnabled(row > 0 && row < expressionTableModel_.getRowCount()-1);
		downButton_.setEnabled(row >= 0 && row < expressionTableModel_.getRowCount()-2);
	}

	/**
	 * Create a VTable that will be used to hold the range expressions.  
	 * @return A VTable for the range expressions.
	 */
	protected VTable createExpressionRangeTable() {
		final VTable table = new VTable() {
			private static final long serialVersionUID = 1L;
			protected String getToolTipText(int row, int col) {
				Object value = getValueAt(row, col);
				// Colors have no readable text of their own, so their tooltip shows the color as a
				// string.
				return value instanceof Color ? VColorUtilities.colorToString((Color)value,false):super.getToolTipText(row, col);
			}						
		};		
		table.setModel(expressionTableModel_);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Disable manual reordering of the columns and resizing.
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		table.setDefaultEditor(Object.class, editor_);
		final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();		
		final VMultiformRenderer renderer = new VMultiformRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Column 0 holds the expressions; a null expression is the final "Else" row.
				if(column == 0) {
					if ( value == null) {
						// Passing isSelected only when the cell lacks focus stops the focused
						// "Else" cell from being painted as selected.
						return defaultRenderer.getTableCellRendererComponent(table, "Else", isSelected && !hasFocus, hasFocus, row, column);
					} else if (value.toString().length() == 0) {
						value = "<Empty>";
					}
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}; 
		table.getColumnModel().getColumn(0).setCellRenderer(renderer);
		
		// Column 1 holds the colors.
		table.getColumnModel().getColumn(1).setCellRenderer(new VMultiformRenderer());
		// Keeps the color column narrow so the expression column gets the remaining width.
		table.getColumnModel().getColumn(1).setMaxWidth(50);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Forces the anchor row to stay selected, so a user action that clears the
				// selection still leaves one row for the buttons to act on. Button state is
				// refreshed on every selection change.
				int row = table.getAnchorRow();
				if(row >= 0 && row < expressionTable_.getRowCount()) {
					expressionTable_.setRowSelectionInterval(row, row);
				}
				updateButtonState();					
			}			
		});
							
		return table;
	}	

	/**
	 * Sets the meta data used to resolve field names etc.
	 * @param metaData The chart point meta data.
	 */
	public void setChartPointMetaData(IChartPointMetaData metaData) {
		// A null meta data clears the fields meta data. setFormatRuleSpec then fails on it, so
		// non-null meta data must be set first.
		fieldsMetaData_ = metaData != null ? metaData.getFieldsMetaData() : null; 
	}

	/**
	 * Configures the panel from an existing
	 * format rule spec.
	 * @param spec The format rule spec.	 
	 */
	public void setFormatRuleSpec(ExpressionChartFormatRuleSpec spec) {
		// The model is cleared first so repeated calls replace the rows instead of adding to them.
		expressionTableModel_.clear();
		String[] expressions = spec.getExpressions();
		Color[] colors = spec.getColors(); 
		Object[] allFieldNames = fieldsMetaData_.getAllFieldIds();
		
		// colors is indexed in step with expressions, so it must be at least as long.
		for (int i = 0; i != expressions.length; i++) {
			try {
				BoolExpr expr = new ValueBoolExpr(fieldsMetaData_, expressions[i]);
				// Redundantly filter the references. If a reference is found that is not in the allowed
				// list, the expression should be discarded.
				if(UtilityFunctions.excludeFromArray(expr.getFieldNames(), allFieldNames).length == 0) {
					// An expression that names fields outside the meta data is dropped along with
					// its color, with no message.
					expressionTableModel_.addRow(expr, colors[i]);
				}				
			}catch(ExprException e) {
				// An expression that fails to parse is logged at debug level and skipped, so the
				// panel may show fewer rows than the spec holds.
				GlobalSystem.getLogFacility().debug().write(e);
			}			
		}
		
		expressionTableModel_.setDefaultColor(spec.getDefaultColor());
	}
	
	/**
	 * Resets the panel to a quiescent state.
	 */
	public void clearData() {
		editor_.stopCellEditing();
		expressionTableModel_.clear();
		updateButtonState();
	}

	/**
	 * Add a additional range.
	 */
	protected void add() {
		// Prevent the expression editor from remaining active in the new cell.
		editor_.stopCellEditing();
		expressionTable_.removeEditor();
		// New ranges start as an empty expression coloured black. The model places them above the
		// "Else" row, which is why the new row is at getRowCount()-2.
		expressionTableModel_.addRow(new ValueBoolExpr(fieldsMetaData_), Color.black);
		// Conveniently select the new row.
		int row = expressionTableModel_.getRowCount()-2;
		expressionTable_.setRowSelectionInterval(row,row);
	}
	
	/**
	 * Remove the currently selected range.
	 */
	protected void remove() {
		int selectedRow = expressionTable_.getSelectedRow();
		// Editing is stopped before the removal so a pending edit is committed to its own row
		// rather than to whichever row shifts into place.
		editor_.stopCellEditing();
		expressionTableModel_.removeRow(selectedRow);
		// Clamps the selection to the last removable row. If only the "Else" row remains, this
		// gives -1 and nothing is selected.
		selectedRow = Math.min(expressionTableModel_.getRowCount()-2, selectedRow);
		// Conveniently make sure a row is still selected.
		if(selectedRow != -1) {
			expressionTable_.setRowSelectionInterval(selectedRow, selectedRow);
		}		
	}
	
	/**
	 * Move the current selection one position upwards.
	 */
	protected void moveUp() {
		// The button enabling guarantees a selected row above 0 that is not the "Else" row. The
		// selection follows the moved row.
		int row = expressionTable_.getSelectedRow();
		editor_.stopCellEditing();
		expressionTableModel_.moveUp(row);
		expressionTable_.setRowSelectionInterval(row-1, row-1);
	}

	/**
	 * Move the current selection one position downwards.
	 */
	protected void moveDown() {
		// The button enabling guarantees the row below is not the "Else" row, so row+1 stays a
		// movable row.
		int row = expressionTable_.getSelectedRow();
		editor_.stopCellEditing();
		expressionTableModel_.moveDown(row);
		expressionTable_.setRowSelectionInterval(row+1, row+1);
	}

	/**
	 * Obtains the format rule spec from the user elections in the panel.
	 * @return The format rule spec represented by the current content
	 * of the display.
	 */
	public ExpressionChartFormatRuleSpec getFormatRuleSpec() {		
		BoolExpr[] exprArray = expressionTableModel_.getExpressions();
		Color[] colorArray = expressionTableModel_.getColors();
		
		ArrayList<String> expressions = new ArrayList<String>(exprArray.length);
		ArrayList<Color> colors = new ArrayList<Color>(exprArray.length);
		for(int i = 0; i != exprArray.length; i++) {
			// Skip undefined expressions, but only those.
			// Undefined colors are allowed.
			if(exprArray[i].toString().length() != 0) {
				expressions.add(exprArray[i].toString());
				colors.add(colorArray[i]);			
			}		
		}
		
		int l = expressions.size();
		return new ExpressionChartFormatRuleSpec(expressions.toArray(new String[l]), 
																						 colors.toArray(new Color[l]),
																						 expressionTableModel_.getDefaultColor());		
	}
	
	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(new WindowsLookAndFeel()); 
		JFrame frame = new JFrame("VExpressionChartFormatRuleSpecEditorPanel tester");
		VExpressionChartFormatRuleSpecEditorPanel p = new VExpressionChartFormatRuleSpecEditorPanel();
		// No selection event has fired yet, so the buttons are set here to match the empty
		// selection.
		p.updateButtonState();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(p);		
		frame.setBounds(100,100,600,400);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);							
	}
}
