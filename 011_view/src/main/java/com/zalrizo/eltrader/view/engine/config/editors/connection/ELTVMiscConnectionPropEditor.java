/*
 * Shows connection properties as an editable parameter table. The field metadata comes from an XML
 * resource named in the bootstrap configuration, keeping only fields of the connection-property
 * class. The constructor loads that metadata before it builds the UI, because the table, its
 * read-only fields and the warning label all depend on the loaded array. setConfigElement and
 * setTemplateElement copy string properties into typed Values in the table, and fillConfigElement
 * writes the editable ones back. performCheck, and a renderer that marks invalid values in bold
 * red, both use the same isValueCorrect test. When no metadata could be loaded, every one of these
 * methods returns early, and the editor holds only an empty list editor.
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.report.fields.ELTXmlPropertyFieldMetaData;
import com.zalrizo.eltrader.view.engine.config.ELTVEngineConfigDefs;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLNoSuchAttributeException;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;
import com.zalrizo.view.metadata.VFieldListEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

public class ELTVMiscConnectionPropEditor extends VDefaultTemplateConfigElementEditor  {

	private static final long serialVersionUID = 1L;

	/**
	 * Header text for the field-name column, returned by the nested editor's getFieldColumnName.
	 */
	protected static final String PARAMETER_COLUMN_NAME = "Parameter";	
    private static final String CONNECTION_PROPERTY_CLASS_NAME = ELTVEngineConfigDefs.CONNECTION_PROPERTY_FIELD_CLASS_NAME;
    private static final String FIELDS_METADATA_RESOURCE_ATTR = "connectionPropsFieldsMetadataResource";

    private static final String EDITOR_HISTORY_NAME 
            = ELTVMiscConnectionPropEditor.class.getName(); 
    
    /**
     * The order of these two labels in the dialog's options array matters: performCheck treats
     * option index 1, the keep option, as acceptance.
     */
    private static final String EDIT_OPTION = "Edit";
    private static final String KEEP_OPTION = "Keep current values";
    
    private static final Color WRONG_VALUE_COLOR = Color.RED;

    /**
     * Stays null when loading fails or no field matches the connection-property class;
     * isMetadataMissing tests exactly this.
     */
    protected ELTXmlPropertyFieldMetaData[]     propFieldsMetadataArray_ = null;
	
	protected VFieldListEditor 					propListEditor_;
	
	/**
	 * Shown above the table only while setConfigElementImpl has found an invalid value.
	 */
	protected JLabel							wrongTextLabel_ = new JLabel();

	/**
	 * @constructor
	 * 
	 * @param template - flag indicating if this editor is intended to be used in template mode
	 */
	public ELTVMiscConnectionPropEditor(boolean template) {
		super(template);

        // Must run before prepareEditor, which reads propFieldsMetadataArray_ to configure the
        // table.
        loadPropFieldsMetadata();
        prepareEditor();
	}

	
	public void setConfigElement(ConfigElement element) {
	    setConfigElementImpl(element, false);
	}

	public void setTemplateElement(ConfigElement element) {
        setConfigElementImpl(element, true);
	}
    

    /**
     * Shared by config and template loading. In template mode, fields not editable in the
     * configurator are skipped with a warning, so the template can only fill editable fields.
     */
    protected void setConfigElementImpl(ConfigElement element, boolean isTemplate) {
        if (isMetadataMissing()) {
            return;
        }

        boolean correctValues = true;

        for (ELTXmlPropertyFieldMetaData fieldMeta : propFieldsMetadataArray_) {
            String propertyName = fieldMeta.getPropertyName();
            
            if (fieldMeta.isEditableInConfigurator() || !isTemplate) {

                String name = fieldMeta.getPropertyName();
                // Editable fields fall back to the metadata default when the property is absent.
                // Read-only fields get no default, so a missing property leaves strValue null and
                // the table shows an empty Value of the field's type.
                String strValue
                        = fieldMeta.isEditableInConfigurator() 
                                ? element.getPropStringValue(name, fieldMeta.getDefaultValue()) 
                                : element.getPropStringValue(name);
                Value value = new Value(fieldMeta.getType());

                if (strValue != null) {
                
                    // Only non-boolean values are validated. Booleans go through
                    // Boolean.parseBoolean, so any text other than a case-insensitive "true", such
                    // as "yes", becomes false.
                    if (fieldMeta.getType() != Value.typeBoolean) {
                        value.setValue(strValue);
                        // Validation runs only while the editor is editable and until the first
                        // failure; after that, correctValues stays false and later fields are just
                        // loaded.
                        if (isEditable() && correctValues 
                                && fieldMeta.isEditableInConfigurator() 
                                && !isValueCorrect(value, fieldMeta)) {
                            correctValues = false;
                        }
                    }
                    else {
                        value.setValue(Boolean.parseBoolean(strValue));
                    }
                }
                propListEditor_.setFieldValue(name, value);
            }
            else {
                ELTSystem.getLogFacility().warning().write(
                        "Attempt to set template value for non-editable field '" 
                                + propertyName + "'");
            }
        }
        
        // Shows the warning label if at least one editable value failed isValueCorrect, and hides
        // it otherwise.
        wrongTextLabel_.setVisible(!correctValues);
    }
    
	/**
	 * Writes back only the fields editable in the configurator. Read-only properties in the
	 * element are left untouched.
	 */
	public void fillConfigElement(ConfigElement element) {
        if (isMetadataMissing()) {
            return;
        }

	    for (ELTXmlPropertyFieldMetaData fieldMeta : propFieldsMetadataArray_) {
	        
	        if (fieldMeta.isEditableInConfigurator()) {
    	        String propertyName = fieldMeta.getPropertyName();
    	        
                Value fieldValue = propListEditor_.getFieldValue(propertyName);
               
    	        // An emptied cell removes the property, so the element falls back to whatever
    	        // default applies when it is read.
    	        if (fieldValue.isNull()) {
        			element.clearProp(propertyName);
                } 
    	        else {
                    String defaultValue = fieldMeta.getDefaultValue();
    	            if (fieldMeta.getType() != Value.typeBoolean) {
    	                element.setPropStringValueIfNotEqualToDefault(propertyName, fieldValue.stringValue(), defaultValue);
    	            }
        			else {
                        // With no default, the value is set directly. Boolean.parseBoolean(null)
                        // would yield false, which would make a user's false look equal to a
                        // default.
                        if (defaultValue != null) {
        	                element.setPropBooleanValueIfNotEqualToDefault(propertyName, fieldValue.booleanValue(), Boolean.parseBoolean(defaultValue));
                        }
        	           	else {
        	           	    element.setPropBooleanValue(propertyName, fieldValue.booleanValue());
        	           	}
        			}
    	        }
	        }
	    }
	}
	
	/**
	 * Returns true when metadata is missing, when every editable value is valid, or when the user
	 * chooses to keep the current values. Choosing Edit (index 0) or closing the dialog (-1)
	 * returns false, so the caller can keep the user on this editor.
	 */
	public boolean performCheck() {
	    
        if (!isMetadataMissing()) {
            boolean incorrectValueFound = false;
            for (ELTXmlPropertyFieldMetaData fieldMeta : propFieldsMetadataArray_) {
                Value fieldValue = propListEditor_.getFieldValue(fieldMeta.getPropertyName());
                // Stops at the first invalid editable value; one is enough to show the dialog.
                if (fieldMeta.isEditableInConfigurator() && !isValueCorrect(fieldValue, fieldMeta)) {
                    incorrectValueFound = true;
                    break;
                }
            }
            
            if (incorrectValueFound) {
                String message = "Some misc parameters' values are incorrect and have to be changed";
                int option = JOptionPane.showOptionDialog(this, message, "Warning", 
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
                        null, new String[] {EDIT_OPTION, KEEP_OPTION},
                        EDIT_OPTION);
                
                return option == 1;
            }
        }
        
	    return true;
	}
	
	/**
     * Prepares the graphical representation the editor
     */
    protected void prepareEditor() {

        setLayout(new BorderLayout());
        BorderLayout layout = (BorderLayout) getLayout();
        layout.setVgap(5);
        
        if (!isMetadataMissing()) {
            // Creates a fresh label, replacing the one made at field initialisation, and adds it
            // only when there is metadata to validate.
            wrongTextLabel_ = new JLabel();
            wrongTextLabel_.setForeground(WRONG_VALUE_COLOR);
            wrongTextLabel_.setHorizontalAlignment(JLabel.CENTER);
            wrongTextLabel_.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
            wrongTextLabel_.setText("Parameters with invalid values are marked as bold-red");
            add(wrongTextLabel_, BorderLayout.NORTH);
        }
        
        propListEditor_ = new VPropertyListEditor();
        propListEditor_.setHistoryName(EDITOR_HISTORY_NAME);
        
        if (!isMetadataMissing()) {
            
            List<Object> notEditableFields = new ArrayList<Object>();
            
            for (ELTXmlPropertyFieldMetaData fieldMeta : propFieldsMetadataArray_) {
                // Uses the property name as the identifier, so getFieldValue and setFieldValue by
                // name and getMetadataForField's lookup all use the same key.
                fieldMeta.setIdentifier(fieldMeta.getPropertyName());
                if (!fieldMeta.isEditableInConfigurator()) {
                    notEditableFields.add(fieldMeta.getPropertyName());
                }
            }
    
            propListEditor_.setMetaData(
                    propFieldsMetadataArray_);
            // Read-only fields stay visible in the table but cannot be edited. The renderer also
            // greys them out.
            propListEditor_.setNotEditableFields(
                        notEditableFields.toArray());
        }
                
        add( propListEditor_, BorderLayout.CENTER );
    }
    
    /**
     * @param value current value to be checked
     * @param fieldMeta field metadata
     * @return <code>true</code> if the value is correct, otherwise <code>false</code>
     */
    protected boolean isValueCorrect(Value value, BaseFieldMetaData fieldMeta) {
        // Joins the field's allowed values into one '|'-separated string, the form passed to
        // Value.isValid along with the field's validation.
        String s = UtilityFunctions.objectArrayToString(fieldMeta.getValueArray(), "|", false, "||");
        // A null value, or a field with no value list, always counts as correct. Only fields with
        // a value list are checked against it.
        return value.isNull() || !fieldMeta.hasValues() || value.isValid(s, fieldMeta.getValidation());
    }

    /**
     * Linear search by the identifiers set in prepareEditor; returns null when no field matches.
     */
    protected BaseFieldMetaData getMetadataForField(Object identifier){
        for (ELTXmlPropertyFieldMetaData fieldMeta : propFieldsMetadataArray_) {
            if (fieldMeta.getIdentifier().equals(identifier)) {
                return fieldMeta;
            }
        }
        
        return null;
    }
    
    private void loadPropFieldsMetadata() {
        IFieldsMetaData fieldsMetaData = null;
        String resource = null;
        try {
            // The attribute names the XML resource that holds the field definitions. If it is
            // absent, the error is logged and the array stays null.
            resource = GlobalSystem.getBootstrapConfigData().getAttributeStringValue(
                        FIELDS_METADATA_RESOURCE_ATTR);

            fieldsMetaData = new XMLBaseFieldsMetaData(resource).getFieldsMetaData();
            
        } catch (XMLNoSuchAttributeException e) {
            ELTSystem.getLogFacility().error().write(2, new Object[] {
                    "Could not find '" + FIELDS_METADATA_RESOURCE_ATTR + "' attribute for " + GlobalSystem.getProcessType() + " process" + "\n", e });
        } catch (XMLBadDataException e) {
            ELTSystem.getLogFacility().error().write(2, new Object[] {
                    "Unable to load '" + resource + "'" + "\n", e });
        }

        if (fieldsMetaData != null) {
            IFieldMetaData[] allFieldMetaDatas = fieldsMetaData.getAllFieldMetaDatas();
            
            List<ELTXmlPropertyFieldMetaData> propMetaList = new ArrayList<ELTXmlPropertyFieldMetaData>();
            
            for (IFieldMetaData iFieldMetaData : allFieldMetaDatas) {
                BaseFieldMetaData fMeta = (BaseFieldMetaData) iFieldMetaData;
                
                // Keeps only connection-property fields and casts them; other field classes in the
                // same resource are ignored.
                if (fMeta.getClassName().equals(CONNECTION_PROPERTY_CLASS_NAME)) {
                    propMetaList.add((ELTXmlPropertyFieldMetaData)fMeta);
                }
            }
            
            // An empty match list leaves the array null rather than empty, so isMetadataMissing
            // treats "no connection properties" the same as a load failure.
            if (!propMetaList.isEmpty()) {
                propFieldsMetadataArray_ =
                        propMetaList.toArray(new ELTXmlPropertyFieldMetaData[propMetaList.size()]);
            }
        }
    }

    private boolean isMetadataMissing() {
        return propFieldsMetadataArray_ == null;
    }
    
    protected class VPropertyListEditor extends VFieldListEditor {
		private static final long serialVersionUID = 1L;

		@Override
        public void setMetaData(IFieldMetaData[] metaDatas) {
            super.setMetaData(metaDatas);
            // Resizes the field-name column to its content after each metadata change.
            table_.sizeColumnToFitData(0);
        }

        @Override
        protected void prepareEditor() {
            super.prepareEditor();
            // The whole table is disabled when the outer editor is not editable, and the renderer
            // then greys every value.
            table_.setEnabled(ELTVMiscConnectionPropEditor.this.isEditable());
        }
        
        protected String getFieldColumnName() {
            return PARAMETER_COLUMN_NAME;
        }
		
		protected TableValueRenderer createTableRenderer() {
		    return new TableValueRenderer(this) {
		        @Override
		        public Component getTableCellRendererComponent(
                        JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) {

		            Component comp = super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);
		            
		            Object identifier = getFieldIdForRow(row, table);
		            // Renderer components are reused across cells, so enabled state and foreground
		            // are reset on every call before this cell's styling.
		            comp.setEnabled(true);
		            
                    comp.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		            
                    // source column 2 holds the field values
                    if (column == ((ColumnFilterTableModel)table_.getModel()).convertSourceColumnToFiltered(2)) {
                        if (!table.isEnabled() || !isFieldEditable(identifier)) {
                            comp.setForeground( SystemColor.inactiveCaptionText );
                        } else {
                            // Relies on the identifier matching a loaded field, so that
                            // getMetadataForField returns metadata for the check.
                            if (!isValueCorrect( (Value)value, getMetadataForField(identifier) )) {
                                comp.setForeground(WRONG_VALUE_COLOR);
                                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                            }
                        }
                    }

		            return comp;
		        }
		    };
		}
		
		@Override
		protected ValueEditor createTableEditor() {
		    ValueEditor editor = super.createTableEditor();
		    editor.setDefaultPresentationMode(3);
            
		    return editor;
		}
    }
}
