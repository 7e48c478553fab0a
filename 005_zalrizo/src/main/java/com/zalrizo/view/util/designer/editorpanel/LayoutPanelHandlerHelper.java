/*
 * Routes per-field get and set calls to the editor components registered for those fields, keyed
 * by field id or by integer tag. For configured off-screen fields that have no editor, it keeps
 * the values in a plain map instead. The setters must be called first to supply the editor map,
 * fields metadata and component model, because most methods use them directly. Values are wrapped
 * in Value objects typed from field metadata. A change to an off-screen value is reported, with
 * the field name, to an optional consumer.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.util.TableModelFieldMetaData;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LayoutPanelHandlerHelper implements IEditorHandlerHelper<Object, Object> {
    private HashMap<String, IEditorComponent<?>> fieldIdEditorComponentMap;
    private Collection<String> allOffScreenFieldNames;
    /**
     * Holds off-screen values as the raw objects passed to setValue, keyed by the key's string
     * form.
     */
    private final Map<String, Object> offScreenValues = new HashMap<String, Object>();
    private StringUtilityFunctions.Consumer<FieldChangedEventWithFieldName> fieldChangedConsumer;
    private IFieldsMetaData fieldsMetaData;
    private AWTComponentModel awtComponentModel;
    private Component editorComponent;

    public void setEditorComponent(Component editorComponent) {
        this.editorComponent = editorComponent;
    }

    public void setFieldIdEditorComponentMap(HashMap<String, IEditorComponent<?>> fieldIdEditorComponentMap) {
        this.fieldIdEditorComponentMap = fieldIdEditorComponentMap;
    }

    public void setAllOffScreenFieldNames(Collection<String> allOffScreenFieldNames, StringUtilityFunctions.Consumer<FieldChangedEventWithFieldName> fieldChangedConsumer) {
        this.allOffScreenFieldNames = allOffScreenFieldNames;
        // An empty collection is stored as null, so the later checks need only a null test.
        if (this.allOffScreenFieldNames != null && this.allOffScreenFieldNames.isEmpty()) {
            this.allOffScreenFieldNames = null;
        }
        this.fieldChangedConsumer = fieldChangedConsumer;
    }

    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }

    public void setAwtComponentModel(AWTComponentModel awtComponentModel) {
        this.awtComponentModel = awtComponentModel;
    }

    /**
     * A Value argument is passed on unchanged; anything else is wrapped in a new Value typed from
     * the key's metadata. The editor is found through key.toString(). With no editor, the raw
     * value (not the wrapper) goes to the off-screen map if the key is a listed off-screen name;
     * other keys are dropped with no effect.
     */
    public void setValue(Object key, Object value) {
        Value valueObject;
        if (value instanceof Value) {
            valueObject = (Value) value;
        } else {
            valueObject = createValue(key);
            valueObject.setValue(value);
        }
        IEditorComponent<?> editorComponent = getEditorComponentByFieldId(key);
        if (editorComponent != null) {
            editorComponent.setValue(valueObject);
        } else {
            if (allOffScreenFieldNames != null && allOffScreenFieldNames.contains(key)) {
                Object oldValue = offScreenValues.get(key);
                offScreenValues.put(key.toString(), value);
                // Fires only when a consumer is set and UtilityFunctions.eq reports the old and
                // new values as different; the first set of a field reports a null old value.
                if (fieldChangedConsumer != null && !UtilityFunctions.eq(oldValue, value)) {
                    fieldChangedConsumer.accept(new FieldChangedEventWithFieldName(key.toString(), this, value, oldValue));
                }
            }
        }
    }

    public Object getValue(Object key) {
        // Integer keys are turned into the field id first. A field with an editor gets a new typed
        // Value filled by its editor; an off-screen field gets a new Value set from its stored raw
        // value; any other key returns null.
        Object fieldId = toFieldId(key);
        Value value = null;
        if (fieldIdEditorComponentMap.containsKey(fieldId)) {
            value = createValue(fieldId);
            getEditorComponentByFieldId(fieldId).fillValue(null, value);
        } else if (allOffScreenFieldNames != null && allOffScreenFieldNames.contains(fieldId)) {
            value = createValue(fieldId);
            value.setValue(offScreenValues.get(fieldId));
        }
        return value;
    }

    /**
     * Keys without a registered editor are ignored here; the getters for valid values and special
     * mode below return null for them.
     */
    public void setValidValues(Object key, String[] values) {
        if (hasEditorForField(key)) {
            getEditorComponentByFieldId(key).setValidValues(values);
        }
    }

    public void setEnabled(Object key, boolean enabled, boolean visible) {
        if (hasEditorForField(key)) {
            IEditorComponent<?> editorComponent = getEditorComponentByFieldId(key);
            editorComponent.setEnabled(enabled);
            // Visibility follows enabled unless both flags are false, in which case the components
            // keep their current visibility. Examples: (false, true) disables and hides them,
            // (true, false) enables and shows them.
            if (enabled || visible) {
                Set<String> allComponentIds = editorComponent.getAllComponentIds();
                for (String component : allComponentIds) {
                    awtComponentModel.getComponent(component).setVisible(enabled);
                }
            }
        }
    }

    /**
     * Integer keys are treated as tags and mapped to the field's identifier; an unknown tag, like
     * any key that is not an Integer, is returned unchanged.
     */
    private Object toFieldId(Object key) {
        if (key instanceof Integer) {
            IFieldMetaData fmd = fieldsMetaData.getFieldMetaDataByTag((Integer)key);
            return fmd != null ? fmd.getIdentifier() : key;
        } else {
            return key;
        }
    }

    /**
     * Looks up key.toString(), so any key whose string form equals a stored id matches; returns
     * null if none does.
     */
    public IEditorComponent<?> getEditorComponentByFieldId(Object fieldId) {
        return fieldIdEditorComponentMap.get(fieldId.toString());
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.dataedit.handler.IEditorHandlerHelper#getFieldsMetaData()
     */
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    public String[] getValidValues(Object key) {
        if (hasEditorForField(key)) {
            return getEditorComponentByFieldId(key).getValidValues();
        }
        return null;
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    public void setEnabled(boolean enabled) {
        // Is handled per field. If this is needed, then all fields should be iterated and disabled one by one.        
    }

    public void setSpecialMode(Object fieldId, SpecialModeInfo specialModeInfo) {
        if (hasEditorForField(fieldId)) {
            getEditorComponentByFieldId(fieldId).setSpecialMode(specialModeInfo);
        }
    }

    public SpecialModeInfo checkForSpecialMode(Object fieldId) {
        if (hasEditorForField(fieldId)) {
            return getEditorComponentByFieldId(fieldId).checkForSpecialMode();
        }
        return null;
    }

    /**
     * Tests the key as given, with no tag mapping or toString(), so only a key equal to a stored
     * String id matches.
     */
    protected final boolean hasEditorForField(Object fieldId) {
        return fieldIdEditorComponentMap.containsKey(fieldId);
    }

    private Value createValue(Object fieldId) {
        Value result;
        IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldId);
        // Table fields get a TableDataModelValue, other known fields a Value of their declared
        // type, and unknown ids an untyped Value.
        if (fieldMetaData instanceof TableModelFieldMetaData) {
            result = new TableDataModelValue();
        } else if (fieldMetaData != null) {
            result = new Value(fieldMetaData.getType());
        } else {
            result = new Value();
        }
        return result;
    }
}
