/*
 * Holds an action's field texts in scenario order and offers a helper that writes one text into a
 * FieldsContainer, typed by the field metadata when there is any.
 */
package com.zalrizo.util.test.scenario;

import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Field values of a scenario action, by field name, as written in the scenario.
 */
public class ScenarioActionValues implements IScenarioActionValues {
  private final Map<String, String> fields;

  public ScenarioActionValues(Map<String, String> fields) {
    // Copied into a LinkedHashMap, keeping the given map's iteration order and ignoring later
    // changes to it.
    this.fields = new LinkedHashMap<String, String>(fields);
  }

  public Map<String, String> getFields() {
    // A read-only view; callers cannot change the stored fields.
    return Collections.unmodifiableMap(fields);
  }

  /**
   * Sets a field from its text: as a string when the metadata has no such field or types it as a
   * string, else as the number the text gives for the field's type.
   */
  public static void setFieldValue(FieldsContainer container, String fieldName, String value, IFieldsMetaData fieldsMetaData) {
    // fieldExists is asked first, so getFieldMetaDataById is never called for an unknown field;
    // null metadata treats every field as a string.
    IFieldMetaData fieldMetaData = fieldsMetaData != null && fieldsMetaData.fieldExists(fieldName)
      ? fieldsMetaData.getFieldMetaDataById(fieldName) : null;
    if (fieldMetaData == null || Value.isTypeRepresentedAsString(fieldMetaData.getType())) {
      container.setFieldValue(fieldName, value);
    }
    else {
      container.setFieldValue(fieldName, new Value(value, fieldMetaData.getType()).doubleValue());
    }
  }
}
