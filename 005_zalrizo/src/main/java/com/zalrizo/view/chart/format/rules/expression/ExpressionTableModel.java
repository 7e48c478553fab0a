/*
 * Swing table model for editing an ordered list of expression and color pairs, followed by one
 * extra row holding the color used when no expression matches. Every row change updates both lists
 * together so they stay the same length. Row indexes below their size address the pairs, and the
 * index equal to their size is the else row. Row changes fire a full data-changed event so the
 * table redraws; setDefaultColor does not.
 */
package com.zalrizo.view.chart.format.rules.expression;

import com.zalrizo.util.expr.bool.BoolExpr;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ExpressionTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    
    protected static final String[] COLUMN_NAMES = new String[] { "Expression", "Color" };

    protected static final Color DEFAULT_COLOR = Color.black;

    protected List expressionList_;

    protected List colorList_;

    protected Color elseColor_;

    public ExpressionTableModel() {
        expressionList_ = new ArrayList();
        colorList_ = new ArrayList();
        elseColor_ = DEFAULT_COLOR;
    }

    /**
     * For example, with two expressions row 2 is the else row: column 1 replaces the else color,
     * and column 0 throws because that row has no expression.
     */
    public void setValueAt(Object value, int row, int column) {
        if (row < expressionList_.size()) {
            List column_ = column == 0 ? expressionList_ : colorList_;
            column_.set(row, value);
        } else {
            if (column == 1) {
                elseColor_ = (Color) value;
            } else {
                throw new IllegalArgumentException();
            }
        }
        fireTableDataChanged();
    }

    /**
     * The else row cannot be removed. Removing row 0 shifts every later pair up by one.
     */
    public void removeRow(int row) {
        if (row >= expressionList_.size()) {
            throw new ArrayIndexOutOfBoundsException(row);
        }
        colorList_.remove(row);
        expressionList_.remove(row);
        fireTableDataChanged();
    }

    public void clear() {
        colorList_.clear();
        expressionList_.clear();
        elseColor_ = DEFAULT_COLOR;
        fireTableDataChanged();
    }

    public void addRow(BoolExpr expression, Color color) {
        expressionList_.add(expression);
        colorList_.add(color);
        expressionList_.size();
        fireTableDataChanged();
    }

    /**
     * The checks guard only the upper bound, so neither index may be the else row. Both lists are
     * swapped so the pairs stay aligned.
     */
    public void swapRows(int index1, int index2) {
        if (index1 == index2) {
            return;
        }
        if (index1 >= expressionList_.size()) {
            throw new ArrayIndexOutOfBoundsException(index1);
        }
        if (index2 >= expressionList_.size()) {
            throw new ArrayIndexOutOfBoundsException(index2);
        }
        Object temp = expressionList_.set(index1, expressionList_.get(index2));
        expressionList_.set(index2, temp);
        temp = colorList_.set(index1, colorList_.get(index2));
        colorList_.set(index2, temp);
        fireTableDataChanged();
    }

    public void moveUp(int index) {
        swapRows(index, index - 1);
    }

    public void moveDown(int index) {
        swapRows(index, index + 1);
    }

    public void setDefaultColor(Color color) {
        elseColor_ = color;
    }

    /**
     * Only the expression cell of the last (else) row is read-only. With two expressions, cell (2,
     * 0) is locked and (2, 1) is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return rowIndex != getRowCount() - 1 || columnIndex != 0;
    }

    public java.lang.String getColumnName(int index) {
        return COLUMN_NAMES[index];
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex == getRowCount() - 1) {
            return columnIndex == 0 ? (Object) null : (Object) elseColor_;
        }
        return columnIndex == 0 ? expressionList_.get(rowIndex) : colorList_.get(rowIndex);
    }

    /**
     * One more than the number of expressions, so an empty model still shows the else row.
     */
    public int getRowCount() {
        return expressionList_.size() + 1;
    }

    public BoolExpr[] getExpressions() {
        return (BoolExpr[]) expressionList_.toArray(new BoolExpr[expressionList_.size()]);
    }
    
    public Color[] getColors() {
        return (Color[]) colorList_.toArray(new Color[colorList_.size()]);
    }

    public Color getDefaultColor() {
        return elseColor_;
    }

}
