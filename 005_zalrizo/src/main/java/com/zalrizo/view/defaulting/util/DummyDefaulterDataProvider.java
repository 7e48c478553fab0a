/*
 * Wraps the IFieldsMetaData given to the constructor, which may be null, for defaulting code that
 * needs only metadata. getValue always throws UnsupportedOperationException, so no record value is
 * read through it.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

public class DummyDefaulterDataProvider implements IDefaulterDataProvider
{
   private IFieldsMetaData fieldsMetaData;
   
   public DummyDefaulterDataProvider(IFieldsMetaData fieldsMetaData)
   {
      this.fieldsMetaData = fieldsMetaData;
   }
   
   @Override
   public IFieldsMetaData getFieldsMetaData()
   {
      return fieldsMetaData;
   }
   
   @Override
   public Object getValue(Object anObjectKey) { throw new UnsupportedOperationException(); }
}
