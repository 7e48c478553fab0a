package com.zalrizo.view.editors;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Cell editor and renderer for Configurator values. A value is shown as "key=value, key=value",
 * and editing opens a modal dialog around a VConfiguratorEditorPanel.
 */
public class VConfiguratorEditor extends VAdvancedOptionEditor implements TableCellRenderer {

	/**
	 * Panel which is used if user clicks edit button
	 */
	final protected VConfiguratorEditorPanel configuratorEditorPanel_;
	/**
	 * OK/Cancel dialog, that is displayed upon user click on editor button
	 */
	protected VOKCancelContainerDialog editorDialog_ = null;
	protected static final String EMPTY_VALUE = "<empty>"; 
	protected static final String KEY_VALUE_DELIMITER = "="; 
	protected static final String PAIRS_DELIMITER = ", "; 

	/**
	 * The configurator rendered last. Together with screenBuffer it caches the display text.
	 */
	private Configurator lastConfigurator = null;
	private StringBuilder screenBuffer;
	protected DefaultTableCellRenderer renderer_;

	/**
	 * Creates editor based on given edit panel
	 * @param configuratorEditorPanel
	 */
    public VConfiguratorEditor(VConfiguratorEditorPanel configuratorEditorPanel) {
		super();
		this.configuratorEditorPanel_ = configuratorEditorPanel;
	}

    /**
     * Creates editor based on standard edit panel
     */
    public VConfiguratorEditor() {
		this(new VConfiguratorEditorPanel());
	}

	@Override
	protected Component createEditControl() {
		AbstractButton button = (AbstractButton)super.createEditControl();
		button.setRolloverEnabled(false);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startEditing(VUtilityFunctions.getParentWindow(editorPanel_));					
			}
			
		});
		return button;
	}

	@Override
	protected void initializeRepresentation() {
		// convertToScreen needs screenBuffer and renderer_, so both are created before the
		// superclass sets up its representation.
		screenBuffer = new StringBuilder();
		renderer_ = new DefaultTableCellRenderer();
		super.initializeRepresentation();
	}

	public void startEditing(Window parent) {
		setConfiguratorToEditorPanel();
		editorDialog_ = new VOKCancelContainerDialog(parent, "Edit Properties", true, configuratorEditorPanel_);
		// A result of 0 is taken as OK: the panel's configurator replaces the edited value and
		// editing stops. Any other result cancels. The dialog is disposed either way.
		if (editorDialog_.showModal() == JOptionPane.OK_OPTION) {
			doWhenOk();
			stopCellEditing();
		}
		else {
			cancelCellEditing();
		}
		editorDialog_.dispose();
		editorDialog_ = null;
	}

	protected void setConfiguratorToEditorPanel() {
		configuratorEditorPanel_.setConfigurator((Configurator)editingValue_);		
	}

	protected void doWhenOk() {
		editingValue_ = configuratorEditorPanel_.getConfigurator();
		setValueToRepresenter(editingValue_);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component result = null;
		String text = convertToScreen((Configurator)value);
		// Recorded after conversion, so the next call is compared against this value.
		lastConfigurator = (Configurator)value;
		return (JComponent)renderer_.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
	}

	/**
	 * Converts given configurator value to its representation
	 * @param conf
	 * @return conf's string representation
	 */
	protected String convertToScreen(Configurator<Object, Object> conf) {
		// The text is rebuilt only when the buffer is empty or conf is not equal to the last
		// rendered configurator. A null or empty conf gives "". EMPTY_VALUE is passed as the
		// fallback value. Example: keys a and b with values 1 and 2 give "a=1, b=2".
		if (screenBuffer.length() == 0 || needToRecreatePresentation(conf)) {
			screenBuffer.setLength(0);
			lastConfigurator = conf;
			if (conf != null && !conf.isEmpty()) {
				Iterator iterator = conf.keys();
				while(iterator.hasNext()) {
					String key = (String)iterator.next();
					if (screenBuffer.length() > 0) {
						screenBuffer.append(PAIRS_DELIMITER);
					}
					String s = conf.getPropertyStringValue(key, EMPTY_VALUE);
					s=htmlValueToString(s);
					screenBuffer.append(key).append(
								KEY_VALUE_DELIMITER).append(s);
				}
			}
		}
		return screenBuffer.toString();
	}

	/**
	 * Checks conf's representation is same as last configurator's representation.
	 * If these values are different representation needs to be changed.
	 * @param conf
	 * @return true if values are different, otherwise - false
	 */
	protected boolean needToRecreatePresentation(Configurator<Object, Object> conf) {
		return lastConfigurator == null || !lastConfigurator.equals(conf);
	}

	@Override
	protected void setValueToRepresenter(Object value) {
		super.setValueToRepresenter(convertToScreen((Configurator)value));
	}


	/**
	 * Removes the listed HTML markup so a value reads as plain text. "</center>" and "&nbsp;"
	 * become spaces. Example: "<html><center>A</center>B</html>" gives "A B". The input must not
	 * be null.
	 */
	public static String htmlValueToString(String htmlValue){
		htmlValue = htmlValue.replaceAll("<center>", "");
		htmlValue = htmlValue.replaceAll("</center>", " ");
		htmlValue = htmlValue.replaceAll("</html>", "");
		htmlValue = htmlValue.replaceAll("<html>", "");
		htmlValue = htmlValue.replaceAll("&nbsp;", " ");
		return htmlValue;
	}

	
}
