/*
 * Moves an adapter spec's parameters into and out of the HTML form's record, one record field per
 * parameter.
 */
package com.zalrizo.report.external.edit.view.html;

import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.util.record.DefaultRecord;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.html.form.HTMLDataEditor;

public class RPTHtmlAdapterTypeEditorComponent
 extends HTMLDataEditor {
  private static final long serialVersionUID = 1L;

  /**
   * The component is reset first, so a null spec leaves an empty form; otherwise parameter i
   * becomes field name → value, e.g. host="db1" becomes field host with value "db1".
   */
  public void setAdapterSpec(RPTExternalAdapterSpec spec) {
    reset();
    if (spec != null) {
      DefaultRecord rec = new DefaultRecord();
      int count = spec.getParameterCount();
      for (int i = 0; i < count; i++) {
        String name = spec.getParameterNameAt(i);
        rec.setFieldValue(name,spec.getParameterValue(name));
      }
      setRecord(rec);
    }
  }

  /**
   * Inverse of setAdapterSpec: each field identifier, cast to String, becomes a parameter name and
   * its value's toString() the value, with null values kept as null.
   */
  public RPTExternalAdapterSpec getAdapterSpec(String adapterType) {
    IRecord rec = getRecord();
    Object[] ids = rec.getFieldIdentifiers();
    String[] params = new String[ids.length];
    String[] values = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      String id = (String)ids[i];
      Object obj = rec.getFieldValue(id);
      String value = obj != null ? obj.toString() : null;
      params[i] = id;
      values[i] = value;
    }

    return new RPTExternalAdapterSpec(adapterType,null,params,values);
  }
}
