package com.zalrizo.report.mditree.view;

import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.util.IFieldMetaData;

/**
 * Provides additional fields for filling the custom tree spec. Fields are provided on a level basis, and each field is represented as field
 * meta data.
 */
public interface IRPTCustomTreeFieldsProvider {
  /**
   * Returns count of fields available for selected level.
   *
   * @param levelIdentifier Identifier of level, for which fields are requested.
   * @return Count of fields available for this level.
   */
  int getFieldMetaDataCount(Object levelIdentifier);

  /**
   * Returns meta data at given index for the specified level.
   *
   * @param levelIdentifier Identifier of level, for which fields are requested.
   * @param fieldIdx Index of field (meta data) in provider.
   * @return Field meta data instance.
   */
  IFieldMetaData getFieldMetaDataAt(Object levelIdentifier, int fieldIdx);

  /**
   * Creates single tree field for a specified field meta data.
   *
   * @param fieldMetaData Meta data of field.
   * @return Tree field instance.
   */
  IRPTTreeField createTreeField(IFieldMetaData fieldMetaData) throws Exception;
}
