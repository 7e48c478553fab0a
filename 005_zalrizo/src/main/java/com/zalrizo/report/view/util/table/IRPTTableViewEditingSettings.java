/*
 * Editing settings of a table view: the field ids, each field's custom editor descriptor, whether
 * edits go live and whether default values may be applied at once. A descriptor names an editor
 * class, builds the TableCellEditor and may supply a value change confirmer. The confirmer
 * decides, for one record or an array of records, whether a new field value needs confirmation or
 * is allowed, and gives the confirmation text and parent frame for the prompt.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

import java.awt.Frame;

import javax.annotation.CheckForNull;
import javax.swing.table.TableCellEditor;

public interface IRPTTableViewEditingSettings {
    boolean DEFAULT_LIVE_EDITABLE_FIELDS            = true;
    boolean DEFAULT_CAN_APPLY_DEFAULT_VALUES_AT_ONCE = false;
    
    Object[] getFieldIds();
    ICustomFieldEditorDescriptor getCustomFieldEditorDescriptor(Object fieldId);
    
    // Accesses a flag that indicates whether editable fields will be editable as soon as the cursor has been moved to the
    // table cell and edits are committed, when changing the row selection.
    boolean isLiveEditableFields();
    
    boolean canApplyDefaultValuesAtOnce();
    
    
    public static interface ICustomFieldEditorDescriptor {
        String getEditorClassName();
        @CheckForNull IValueChangeConfirmer getValueChangeConfirmer();
        /**
         * May return null, so callers must check; a missing class or a class of the wrong type
         * surfaces here as the declared exceptions.
         */
        @CheckForNull TableCellEditor createTableCellEditor() throws ClassNotFoundException, ClassCastException;
    }
    
    public interface IValueChangeConfirmer {       
        boolean isConfirmationNeeded(Object newValue, IRPTRecord record, Object fieldId, boolean isSingleEditor);
        boolean isChangeAllowed(Object newValue, IRPTRecord record, Object fieldId, boolean isSingleEditor);
        boolean[] isChangeAllowed(Object newValue, IRPTRecord[] records, Object fieldId, boolean isSingleEditor);
        
        String getConfirmString(Object newValue, IRPTRecord record, Object fieldId, IFieldMetaData fieldMetaData);
        Frame getParentFrame();
        
        void uninitialize();
        void setFieldsMetaData(IFieldsMetaData metaData);
    }
}
