/*
 * Flattens an array of report records into a field sequence and rebuilds records from it.
 * processTag collects each record as a flat list headed by its identifier, followed by name, type
 * and value for each field. deserialize then builds one record context from the first record's
 * names and types. It feeds every record through a single RPTDefaultRecordBuilder, choosing the
 * numeric or string setter by whether a value arrived as a Double.
 */
package com.zalrizo.protocol.fast.service.serializer;

import com.zalrizo.protocol.fast.api.FastFieldType;
import com.zalrizo.protocol.fast.api.IFastMessage;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContextBuilder;
import com.zalrizo.util.IRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes records (report records) as a record identifier field followed by, for each field of the record, its
 * name, its value type and its numeric or string value. The records read back share one context
 * built from the fields of the first record; identifiers come back as strings. Null or no records
 * read back as null.
 */
public class RPTRecordArraySerializer implements IFastServiceParameterSerializer<IRecord[]> {
  private int recordIdTag;
  private int fieldNameTag;
  private int fieldTypeTag;
  private int numericValueTag;
  private int stringValueTag;

  /** Per record read: identifier, then (name, type, value) for each field. */
  private List<List<Object>> records;

  public void initialize(Class<IRecord[]> parameterClass, IFastServiceTagProvider tagProvider) {
    recordIdTag = tagProvider.getTag("RecordId", FastFieldType.ASCII);
    fieldNameTag = tagProvider.getTag("FieldName", FastFieldType.ASCII);
    fieldTypeTag = tagProvider.getTag("FieldType", FastFieldType.INT64);
    numericValueTag = tagProvider.getTag("NumericValue", FastFieldType.DECIMAL);
    stringValueTag = tagProvider.getTag("StringValue", FastFieldType.ASCII);
  }

  public void serialize(IFastMessage message, IRecord[] value) {
    for (int r = 0; value != null && r < value.length; r++) {
      // Each element must be an IRPTRecord, or the cast throws.
      IRPTRecord record = (IRPTRecord) value[r];
      message.setStringValueByFieldTag(recordIdTag, String.valueOf(record.getIdentifier()));
      IRPTRecordContext context = record.getRecordContext();
      // Numeric and string fields are walked by one index over their combined count; the context
      // tells which kind index i is.
      int fieldCount = context.getNumericFieldCount() + context.getStringFieldCount();
      for (int i = 0; i < fieldCount; i++) {
        message.setStringValueByFieldTag(fieldNameTag, String.valueOf(context.getFieldIdentifierAt(i)));
        // The type goes out as INT64 and is narrowed back to int when read.
        message.setLongValueByFieldTag(fieldTypeTag, context.getFieldTypeAt(i));
        if (context.isFieldNumericAt(i)) {
          message.setDoubleValueByFieldTag(numericValueTag, record.getNumericFieldValueAt(i));
        }
        else {
          message.setStringValueByFieldTag(stringValueTag, record.getStringFieldValueAt(i));
        }
      }
    }
  }

  public void prepare() {
    // A fresh list per message; processTag and deserialize need prepare called first.
    records = new ArrayList<List<Object>>();
  }

  public boolean processTag(IFastMessage message, int indexOfSubMessage, int tag) {
    if (tag == recordIdTag) {
      // A record id field starts a new record, and every later field attaches to the most recent
      // one. Field tags therefore need a record id before them, as serialize writes.
      List<Object> record = new ArrayList<Object>();
      record.add(message.getStringValueAt(indexOfSubMessage));
      records.add(record);
    }
    else if (tag == fieldNameTag || tag == stringValueTag) {
      current().add(message.getStringValueAt(indexOfSubMessage));
    }
    else if (tag == fieldTypeTag) {
      current().add(Integer.valueOf((int) message.getLongValueAt(indexOfSubMessage)));
    }
    else if (tag == numericValueTag) {
      // Boxing as Double is what marks the value numeric for deserialize; string values stay
      // String, or null when sent as null.
      current().add(Double.valueOf(message.getDoubleValueAt(indexOfSubMessage)));
    }
    else {
      return false;
    }
    return true;
  }

  public IRecord[] deserialize() {
    // No record id fields since prepare, including when a null or empty array was written, gives
    // null.
    if (records.isEmpty()) {
      return null;
    }
    RPTRecordContextBuilder contextBuilder = new RPTRecordContextBuilder();
    List<Object> first = records.get(0);
    // Entries 1, 2 and 3 are the first field's name, type and value, so the loop steps by three.
    // For example, a list of size 7 yields fields at 1 and 4, and i + 2 < size skips an incomplete
    // tail.
    for (int i = 1; i + 2 < first.size(); i += 3) {
      contextBuilder.addField(first.get(i), ((Integer) first.get(i + 1)).intValue());
    }
    // All records are built against this one context, so they are expected to carry the fields of
    // the first record.
    RPTDefaultRecordBuilder recordBuilder = new RPTDefaultRecordBuilder(contextBuilder.finish());
    IRecord[] result = new IRecord[records.size()];
    for (int r = 0; r < result.length; r++) {
      List<Object> record = records.get(r);
      // The builder is reused: start begins each record anew, and finish returns it.
      recordBuilder.start();
      // The identifier is the string that was read, whatever type the original identifier had.
      recordBuilder.setIdentifier(record.get(0));
      for (int i = 1; i + 2 < record.size(); i += 3) {
        Object fieldValue = record.get(i + 2);
        if (fieldValue instanceof Double) {
          recordBuilder.setNumericFieldValue(((Double) fieldValue).doubleValue(), record.get(i));
        }
        else {
          recordBuilder.setStringFieldValue((String) fieldValue, record.get(i));
        }
      }
      result[r] = (IRecord) recordBuilder.finish();
    }
    return result;
  }

  private List<Object> current() {
    return records.get(records.size() - 1);
  }
}
