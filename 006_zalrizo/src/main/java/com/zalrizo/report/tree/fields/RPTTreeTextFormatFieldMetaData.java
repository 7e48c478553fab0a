package com.zalrizo.report.tree.fields;

import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Metadata for field that allows to produce formatted text as a result of field value.
 * Configured string template is parsed for keys that allow to take value of other fields and
 * to format it for text output.
 * @see com.zalrizo.util.TextFormatter
 */
public class RPTTreeTextFormatFieldMetaData extends RPTTreeFieldMetaData
                                            implements IDependentFieldMetaData
{
  /**
   * Constructor without parameters.
   */
  public RPTTreeTextFormatFieldMetaData()
  { }

  /**
   * Basic constructor accepting identifier of field.
   * @param id - identifier of metadata
   */
  public RPTTreeTextFormatFieldMetaData(final Object id)
  {
    super(id);
  }

  /**
   * Returns text template string.
   * @return template string configured for field metadata
   */
  public String getTemplateString()
  {
    // May be null if it was never set. RPTTreeTextFormatField reads it only once, when the field
    // is constructed.
    return templateString_;
  }

  /**
   * Returns short description of type of class.
   * @return string "Text format field"
   */
  public static String getTypeDescription()
  {
    return "Text format field";
  }

  /**
   * Sets template string that will be parsed and processed by the formatting engine that
   * allows to take fields of record by keys and render them as a text.
   * @param templateString - template string configured for field metadata
   */
  public void setTemplateString(final String templateString)
  {
    // Changing the template after a field has been constructed has no effect on that field until
    // it is prepared again, for example by cloning.
    templateString_ = templateString;
  }

  /**
   * Used by RPTTreeTextFormatField to keep only the template keys that are known field ids. When
   * it is null, no same-level dependencies are reported.
   */
  public void setFieldsMetaData(final IFieldsMetaData fmd)
  {
    fieldsMetaData_ = fmd;
  }

  public IFieldsMetaData getFieldsMetaData()
  {
    return fieldsMetaData_;
  }

  /**
   * String template used for producing resulting value of field.
   */
  protected String templateString_;
  protected IFieldsMetaData fieldsMetaData_;
}
