/*
 * Edits the MQProperty child elements of a configuration element as name/value rows in a
 * parameters table. The name column edits through a combo listing the values of MQC's public
 * static final String fields whose names end in _PROPERTY. Loading, whether from an element or a
 * template, goes through setConfigElementImpl, which builds an ordered map and hands it to the
 * table panel. Saving removes the MQProperty children and adds one child per map entry. Loading a
 * template into a non-empty table first asks whether to append, replace or cancel. performCheck
 * delegates to the panel's uniqueness check.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.ibm.mq.MQC;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.ELTVParamsTablePanel;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * MQ Properties editor
 */
public class ELTVMqPropEditor extends VDefaultTemplateConfigElementEditor {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Created in prepare during construction; every other method assumes it already exists.
	 */
	private ELTVParamsTablePanel paramsPanel;
	
	public ELTVMqPropEditor(boolean editable) {
        super(editable);
        prepare();
    }
	
	@Override
	public void setConfigElement(ConfigElement configElement) {
		setConfigElementImpl(configElement, false);
	}
	
	@Override
	public void fillConfigElement(ConfigElement configElement) {
        // The MQProperty children are removed and rebuilt from the table rather than updated in
        // place, so rows deleted in the table are not written back.
        configElement.removeChild("MQProperty", null);
        
        Map<String, String> paramsMap = paramsPanel.getParamsMap();
        // An empty table adds no children, which leaves the element with no MQProperty entries.
        if (!paramsMap.isEmpty()) {
        	paramsMap.forEach((name, value) -> {
        		ConfigElement childElement = ConfigElement.createConfigElement("MQProperty");
                childElement.setPropStringValue("name", name);
                childElement.setPropStringValue("value", value);
        		configElement.addChild(childElement);
        	});
        }
	}
	
	@Override
	public void setTemplateElement(ConfigElement configElement) {
		setConfigElementImpl(configElement, true);
	}
	
	protected void setConfigElementImpl(ConfigElement configElement, boolean isTemplate) {
        // Stays true for plain loads and for Replace, and becomes false for Append; setParamsMap
        // decides what the flag does.
        boolean replaceInvalidParams = true;
        if (isTemplate && (paramsPanel.getParamsTable().getRowCount() > 0)) {
            String[] opts = new String[] { "Append", "Replace", "Cancel" };
            // Index 0 is Append and 1 is Replace. Cancel (2), or closing the dialog, returns
            // without loading anything.
            switch (JOptionPane.showOptionDialog(this, "OK to replace or append to existing parameters?", 
                    "Confirmation", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, opts, opts[0])) {

            case 0:
                replaceInvalidParams = false;
                break;

            case 1:
                break;

            default:
                return;
            }
        }

        List<ConfigElement> children = configElement.getChildren("MQProperty");
        // LinkedHashMap keeps the document order of the rows. A repeated name keeps its first
        // position but takes the last value, so entries A=1, B=2, A=3 load as A=3, B=2.
        Map<String, String> paramsMap = new LinkedHashMap<String, String>(children.size());
        for (ConfigElement childElement : children) {
            paramsMap.put(childElement.getPropStringValue("name"), childElement.getPropStringValue("value"));
        }

        paramsPanel.setParamsMap(paramsMap, replaceInvalidParams);
	}
	
    public boolean performCheck() {
        return paramsPanel.checkParamsForUniqueness();
    }
    
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        paramsPanel.setEnabled(editable);
    }
    
    public void requestFocus() {
        paramsPanel.requestFocus();
    }
    
    protected void prepare() {
    	paramsPanel = new ELTVParamsTablePanel(editable_);
        paramsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Property names can be chosen from the reflected MQC constants.
        VComboBox<String> nameEditor = new VComboBox<String>(true);
        nameEditor.setModel(new DefaultComboBoxModel<String>(getMqPropertyNames()));
        JTable paramsTable = paramsPanel.getParamsTable();
        // Column 0, the name column, edits through the combo; the value column keeps the table's
        // own editor.
        paramsTable.getColumn(paramsTable.getColumnName(0)).setCellEditor(new DefaultCellEditor(nameEditor));

        setLayout(new BorderLayout());
        add(paramsPanel, BorderLayout.CENTER);
    }
    
    private static String[] getMqPropertyNames() {
        List<String> list = new ArrayList<String>();
        // getFields returns public fields, including inherited ones; the filter below keeps only
        // String constants named with the _PROPERTY suffix.
        for (Field field : MQC.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                if (field.getName().endsWith("_PROPERTY") && (field.getType() == String.class)) {
                    try {
                        // The field is static, so the instance argument is null. A field that
                        // cannot be read is logged and left out of the list.
                        list.add((String) field.get(null));
                    } catch (Exception e) {
                        ELTSystem.getLogFacility().error().write(e);
                    }
                }
            }
        }

        // A case-insensitive sort keeps names that differ only in case next to each other in the
        // combo.
        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
        return list.toArray(new String[list.size()]);
    }

}
