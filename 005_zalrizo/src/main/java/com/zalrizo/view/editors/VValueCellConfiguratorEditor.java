package com.zalrizo.view.editors;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;

import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/** * Represents a value cell editor for {@link Configurator} objects. <br> */



public class VValueCellConfiguratorEditor extends VConfiguratorEditor implements
		IFieldMetadataHolder, TableCellRenderer {

	/** empty one-pixel border set on the editor panel */
	protected static final Border ONE_PIXEL_EMPTY_BORDER = BorderFactory
			.createEmptyBorder(1, 1, 1, 1);

	/** meta data */
	protected IFieldMetaData metadata_ = null;

	/** value */
	private Value currentValue = null;

	/**
	 * Set the booean parameter to configured VConfiguratorEditorPanel
	 * 
	 * @param arbitraryAllowed
	 *            boolean
	 */
	public void setArbitraryKeysAllowed(boolean arbitraryAllowed) {
		configuratorEditorPanel_.setArbitraryKeysAllowed(arbitraryAllowed);
	}

	/**
	 * table Editor
	 * 
	 * @param table
	 *            JTable
	 * @param value
	 *            Object
	 * @param isSelected
	 *            boolean
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @return Component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		((JComponent) editorPanel_).setBorder(ONE_PIXEL_EMPTY_BORDER);
		// Kept so that getCellEditorValue returns the Value being edited.
		currentValue = (Value) value;
		return super.getTableCellEditorComponent(table, value, isSelected,
				row, column);
	}

	/**
	 * return Configurator value with Value type
	 * 
	 * @return Value Configurator
	 */
	public Object getCellEditorValue() {
		// Returns whichever Value was assigned last. Editing, rendering, OK and
		// setConfiguratorToEditorPanel all assign it.
		return currentValue;
	}

	/**
	 * get the table cell renderer
	 * 
	 * @param table
	 *            JTable
	 * @param value
	 *            Object
	 * @param isSelected
	 *            boolean
	 * @param hasFocus
	 *            boolean
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @return Component
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Object object = null;
		String str = convertToScreen(((Value) value).configuratorValue());
		// Rendering a cell also reassigns currentValue.
		currentValue = (Value) value;
		return (JComponent) renderer_.getTableCellRendererComponent(table, str,
				isSelected, hasFocus, row, column);
	}

	/**
	 * Implements corresponding interface method.
	 * 
	 * @param newMetadata
	 *            IFieldMetaData
	 */
	public void setMetadata(IFieldMetaData newMetadata) {
		this.metadata_ = newMetadata;
	}

	/**
	 * Implements corresponding interface method.
	 * 
	 * @return IFieldMetaData
	 */
	public IFieldMetaData getMetadata() {
		return metadata_;
	}

	protected Component createEditorPanel() {
		JPanel panel = (JPanel) super.createEditorPanel();
		panel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		panel.setOpaque(false);
		return panel;
	}

	protected boolean needToRecreatePresentation(
			Configurator<Object, Object> configurator) {

		// The presentation is rebuilt when there is no current Value, the Value holds no
		// configurator, or it holds a different one.
		return currentValue == null
				|| currentValue.configuratorValue() == null
				|| !currentValue.configuratorValue().equals(configurator);
	}

	public void startEditing(Window window) {
		// editingValue_ must be a Value, or a ClassCastException is thrown.
		currentValue = (Value) editingValue_;
		super.startEditing(window);
	}

	protected void setConfiguratorToEditorPanel() {
		currentValue = (Value) editingValue_;
		configuratorEditorPanel_.setConfigurator(currentValue.configuratorValue());
	}

	protected void doWhenOk() {
		// A new Value replaces currentValue instead of changing the old one.
		Value value = new Value(Value.typeConfigurator);
		value.setValue(configuratorEditorPanel_.getConfigurator());
		// setValueToRepresenter unwraps this and passes only the Configurator on.
		setValueToRepresenter(value);
		currentValue = value;
	}

	protected void setValueToRepresenter(Object value) {
		super.setValueToRepresenter(((Value) value).configuratorValue());
	}

}
