/*
 * Editor contract that adds reading and replacing the record being edited.
 */
package com.zalrizo.view.dataedit.record;

import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.dataedit.IEditor;

public interface IRecordEditor extends IEditor
{
  public IRecord getRecord();
  
  public void setRecord(IRecord record);
}
