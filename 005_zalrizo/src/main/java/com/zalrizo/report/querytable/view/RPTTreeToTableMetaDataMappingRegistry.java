/*
 * Converts a tree report's metadata into table metadata. Each tree field is mapped to a table
 * field metadata object, and each grouper not already present is added as a record value field.
 * All fields are then initialized and their instances registered in a factory named after the
 * tree. The resulting table metadata is stored under the tree identifier's string form. One shared
 * registry is held in a static field that `initialize` sets, so `getInstance` returns null until
 * `initialize` has run.
 */
package com.zalrizo.report.querytable.view;

import com.zalrizo.report.fields.IRPTCompositeFieldHelper;
import com.zalrizo.report.fields.IRPTCompositeFieldMetaData;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableFieldFactory;
import com.zalrizo.report.table.RPTTableFieldFactoryRegistry;
import com.zalrizo.report.table.RPTTableMetaData;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableExprField;
import com.zalrizo.report.table.fields.RPTTableExprFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableRecordValueField;
import com.zalrizo.report.table.fields.RPTTableRecordValueFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableTextFormatField;
import com.zalrizo.report.table.fields.RPTTableTextFormatFieldMetaData;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableField;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableFieldMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.IRPTTreeToTableConvertableFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeExprFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeTextFormatFieldMetaData;
import com.zalrizo.report.tree.targetedtree.RPTTreeTargetedFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides converting of RPTTreeMetaData to RPTTableMetaData
 */
public class RPTTreeToTableMetaDataMappingRegistry {
    /**
     * Keyed by the tree identifier's `toString()`; registering the same identifier again replaces
     * the earlier table metadata.
     */
    private Map<String, IRPTTableMetaData> tableMetaDataByIdentifier = new HashMap<String, IRPTTableMetaData>();
    /**
     * Shared registry set only through the static `initialize` methods.
     */
    private static RPTTreeToTableMetaDataMappingRegistry instance;

    /**
     * Call registerMetaData on each metadata instance
     * @param treeMetaData
     */
    public void registerMetaData(IRPTTreeMetaData treeMetaData) {
        // The same string names the field factory and the fields metadata, and is the key in
        // `tableMetaDataByIdentifier`.
        String identifier = treeMetaData.getIdentifier().toString();

        // Collects the field instances of this one table; it is handed to the global factory
        // registry only after every field has been tried.
        RPTTableFieldFactory factory = new RPTTableFieldFactory(identifier);
        // The anonymous subclass overrides tag generation so that each table field keeps the tag
        // its tree field has, wherever the tree knows the identifier.
        BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData() {
            // Captured once, when the anonymous object is created, from the tree metadata being
            // registered.
            IFieldsMetaData treeFieldsMetadata_ = treeMetaData.getFieldsMetaData();
            // Starts at -1 so that, if no tag has been seen yet, the first unknown identifier gets
            // tag 0.
            int lastTag_ = -1;

            @Override
            protected int generateTag(IFieldMetaData newFieldMetaData) {
                // A result of -1 is treated below as "not a tree field", which is the case for
                // groupers.
                int tag = treeFieldsMetadata_.getFieldTagById(newFieldMetaData.getIdentifier());
                // A grouper, added after the fields, takes the tag after the highest one given.
                tag = tag != -1 ? tag : lastTag_ + 1;
                // Example: tree fields with tags 0, 1 and 2 leave `lastTag_` at 2, so a following
                // grouper gets 3 and the next one gets 4.
                lastTag_ = Math.max(lastTag_, tag);
                return tag;
            }
        };

        // Each entry is cast to `IRPTTreeFieldMetaData`; an entry of any other type throws, which
        // ends the whole registration.
        for(IFieldMetaData fieldMetaData : treeMetaData.getFieldsMetaData().getAllFieldMetaDatas()) {
            IRPTTableFieldMetaData tableFieldMetaData = convertFieldMetaData(treeMetaData.getIdentifier(), (IRPTTreeFieldMetaData)fieldMetaData);
            // Dependent fields are given the table's fields metadata while it is still being
            // filled, so they can see later fields by the time `initialize` runs.
            if (tableFieldMetaData instanceof IDependentFieldMetaData) {
                ((IDependentFieldMetaData)tableFieldMetaData).setFieldsMetaData(fieldsMetaData);
            }

            fieldsMetaData.addFieldMetaData(tableFieldMetaData);
        }

        // A level node's record holds its group value under the grouper's identifier, so each
        // grouper is a record value field of the table as well.
        for(IFieldMetaData grouperMetaData : treeMetaData.getGroupersMetaData().getAllFieldMetaDatas()) {
            Object grouperId = grouperMetaData.getIdentifier();
            // Skips a grouper whose identifier already came in as a field, so no identifier is
            // added twice.
            if (fieldsMetaData.getFieldMetaDataById(grouperId) == null) {
                RPTTableRecordValueFieldMetaData tableFieldMetaData = new RPTTableRecordValueFieldMetaData(grouperId, grouperId.toString());
                tableFieldMetaData.setClassName(RPTTableRecordValueField.class.getName());
                tableFieldMetaData.setType(grouperMetaData.getType());
                fieldsMetaData.addFieldMetaData(tableFieldMetaData);
            }
        }

        // Initialization runs only after all fields and groupers are added. A field that throws is
        // logged and kept out of the factory, but it stays in `fieldsMetaData`.
        for(IFieldMetaData fieldMetaData : fieldsMetaData.getAllFieldMetaDatas()) {
            try {
                fieldMetaData.initialize();
                factory.registerField(((IRPTTableFieldMetaData)fieldMetaData).getFieldInstance());
            } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write("Error during initializing field '" + fieldMetaData.getIdentifier() +"'", e);
            }
        }
        fieldsMetaData.setName(identifier);

        // The table metadata is stored before its factory is registered globally.
        RPTTableMetaData tableMetaData = new RPTTableMetaData(identifier, fieldsMetaData);
        tableMetaDataByIdentifier.put(identifier, tableMetaData);
        RPTTableFieldFactoryRegistry.getInstance().registerTableFieldFactory(factory);
    }

    /**
     * Plain map lookup: a key is found only if it equals the identifier string used at
     * registration, so a non-String identifier finds nothing.
     */
    public IRPTTableMetaData getTableMetaData(Object identifier) {
        return tableMetaDataByIdentifier.get(identifier);
    }

    /**
     * Only frontend fields go through the type checks, and the first matching branch wins, with
     * the convertible interface tried first. Non-frontend fields, unknown types and null
     * conversions all fall back to a record value field.
     */
    private IRPTTableFieldMetaData convertFieldMetaData(Object treeIdentifier, IRPTTreeFieldMetaData treeFieldMetadata){
        Object fieldMetaData = null;
        Object identifier = treeFieldMetadata.getIdentifier();
        if (treeFieldMetadata.isFrontendField()) {
            if (treeFieldMetadata instanceof IRPTTreeToTableConvertableFieldMetaData) {
                // A null result here also falls through to the record value fallback below.
                fieldMetaData = ((IRPTTreeToTableConvertableFieldMetaData)treeFieldMetadata).convertToTableMetaData();
            } else if (treeFieldMetadata instanceof RPTTreeExprFieldMetaData) {
                RPTTreeExprFieldMetaData treeExprField = (RPTTreeExprFieldMetaData)treeFieldMetadata;
                RPTTableExprFieldMetaData tableExprField = new RPTTableExprFieldMetaData(identifier);
                tableExprField.setClassName(RPTTableExprField.class.getName());
                tableExprField.setExpression(treeExprField.getExpression());
                fieldMetaData = tableExprField;
            } else if (treeFieldMetadata instanceof RPTTreeTextFormatFieldMetaData) {
                RPTTreeTextFormatFieldMetaData treeTextField = (RPTTreeTextFormatFieldMetaData)treeFieldMetadata;
                RPTTableTextFormatFieldMetaData tableTextField = new RPTTableTextFormatFieldMetaData();
                tableTextField.setIdentifier(identifier);
                tableTextField.setClassName(RPTTableTextFormatField.class.getName());
                tableTextField.setTemplateString(treeTextField.getTemplateString());
                fieldMetaData = tableTextField;
            } else if (treeFieldMetadata instanceof RPTTreeTargetedFieldMetaData) {
                RPTTreeTargetedFieldMetaData treeTargetedField = (RPTTreeTargetedFieldMetaData)treeFieldMetadata;
                RPTTargetedTableFieldMetaData targetedTableField = new RPTTargetedTableFieldMetaData(identifier);
                targetedTableField.setClassName(RPTTargetedTableField.class.getName());
                targetedTableField.setTargetingSourcesDependencies(treeTargetedField.getTargetingSourcesDependencies());
                targetedTableField.setAllowToOverrideWithEmptyValue(treeTargetedField.isAllowToOverrideWithEmptyValue());
                targetedTableField.setRecordFieldId(treeTargetedField.getRecordFieldId());
                fieldMetaData = targetedTableField;
            } else {
                // The metadata stays null, so the field still becomes a record value field below.
                GlobalSystem.getLogFacility().warning().write("Unknown field metadata class " + treeFieldMetadata.getClass().getName());
            }
        }

        // Composite tree fields are wrapped so that their inner fields and helper stay reachable;
        // any other field reads its value from the record under its own identifier.
        if (fieldMetaData == null) {
            fieldMetaData = (treeFieldMetadata instanceof IRPTCompositeFieldMetaData)
                          ? new CompositeFieldMetaData((IRPTCompositeFieldMetaData)treeFieldMetadata)
                          : new RPTTableRecordValueFieldMetaData(identifier, identifier.toString());
            ((RPTTableRecordValueFieldMetaData)fieldMetaData).setClassName(RPTTableRecordValueField.class.getName());
        }

        // Type, copied values and the frontend flag (as "true" or "false") are set only on
        // `RPTTableFieldMetaData` instances. A converted object of another type is returned as it
        // came.
        if (fieldMetaData instanceof RPTTableFieldMetaData) {
            RPTTableFieldMetaData tableFieldMetaData = (RPTTableFieldMetaData)fieldMetaData;
            tableFieldMetaData.setType(treeFieldMetadata.getType());
            tableFieldMetaData.copyValues(treeIdentifier.toString(),identifier.toString());
            tableFieldMetaData.setFrontendField(Boolean.toString(treeFieldMetadata.isFrontendField()));
        }

        // Whatever `convertToTableMetaData` returned must implement `IRPTTableFieldMetaData`, or
        // this cast throws.
        return (IRPTTableFieldMetaData)fieldMetaData;
    }

    /**
     * @return instance of RPTTreeToTableMetaDataMappingRegistry
     */
    public static RPTTreeToTableMetaDataMappingRegistry getInstance() {
        // Returns null until one of the `initialize` methods has run.
        return instance;
    }

    /**
     * Replaces any earlier instance, and with it all table metadata registered there.
     */
    public static void initialize() {
        initialize(new RPTTreeToTableMetaDataMappingRegistry());
    }

    /**
     * Lets a subclass install its own registry as the shared instance.
     */
    protected static void initialize(RPTTreeToTableMetaDataMappingRegistry registry) {
        instance = registry;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    protected RPTTreeToTableMetaDataMappingRegistry() {

    }

    /**
     * A record value field that also answers as composite metadata by delegating to the wrapped
     * tree field.
     */
    static class CompositeFieldMetaData extends RPTTableRecordValueFieldMetaData implements IRPTCompositeFieldMetaData {
        private IRPTCompositeFieldMetaData wrappedMetaData;

        private CompositeFieldMetaData(IRPTCompositeFieldMetaData wrappedMetaData) {
            super(wrappedMetaData.getIdentifier(), wrappedMetaData.getIdentifier().toString());
            this.wrappedMetaData = wrappedMetaData;
        }

        public IFieldsMetaData getInnerFieldsMetaData() {
            return wrappedMetaData.getInnerFieldsMetaData();
        }

        public IRPTCompositeFieldHelper getHelper() {
            return wrappedMetaData.getHelper();
        }

        /**
         * Always empty, whatever the wrapped metadata's helper needs.
         */
        public Object[] getHelperDependencies() {
            return EmptyArrays.OBJECT_ARRAY;
        }


    }
}
