package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Interface to be implemented by utility classes that are needed to convert tree selection view settings to/from
 * string.
 */
public interface IRPTTreeSelectionViewSettingsToStringConverter {

  /**
   * Must be called before convert(String), so that parsed settings are bound to the right
   * metadata.
   */
  public void initialize(IFieldsMetaData fieldsMetaData, Object metaDataId);

  public String convert(IRPTTreeSelectionViewSettings settings);

  public IRPTTreeSelectionViewSettings convert(String xml) throws RPTConfigurationException;


}
