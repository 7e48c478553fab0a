/*
 * Editor-model contract that adds reading and replacing the record the model holds.
 */
package com.zalrizo.view.dataedit.record;

import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.dataedit.IEditorModel;

public interface IRecordEditorModel extends IEditorModel
{
  public IRecord getRecord();
  
  public void setRecord(IRecord record);
}
