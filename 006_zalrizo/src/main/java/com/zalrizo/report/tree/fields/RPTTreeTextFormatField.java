/*
 * Produces a node's text value by filling a template with values taken from record fields, and has
 * no numeric value. The template is parsed once into a quick formatter whose key count sizes a
 * nested filler. For each string request the filler is pointed at the node and the formatter pulls
 * each key's value through it. The filler caches the record field index of every key by the key's
 * position, and reset() clears that cache. A clone rebuilds both objects through prepare().
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTIndicesCachingField;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

public class RPTTreeTextFormatField extends RPTTreeFieldBase
                                    implements IRPTIndicesCachingField
{
  /**
   * Creates instance of field using specified metadata while the metadata must be of
   * {@link RPTTreeTextFormatFieldMetaData} type.
   * @param fieldMetaData - metadata that describes this field. Must be of
   * {@link RPTTreeTextFormatFieldMetaData} type
   */
  public RPTTreeTextFormatField(final IRPTTreeFieldMetaData fieldMetaData)
  {
    super(fieldMetaData);
    // prepare() casts the metadata to read the template, so this type check has to pass before
    // prepare() runs below.
    if (!(fieldMetaData instanceof RPTTreeTextFormatFieldMetaData))
    {
      throw new IllegalStateException("Field meta data should be of " +
                                      "\"" + RPTTreeTextFormatFieldMetaData.class.getName() +
                                      "\" type");
    }
    prepare();
  }

  /**
   * Prepares all needed structures for work.
   */
  protected void prepare()
  {
    // The template is parsed only here, so a later change to the metadata's template string is not
    // seen until prepare() runs again, for example on clone().
    quickFormatter_ = new TextFormatter().createQuickFormatter(getTemplateString());
    valueFiller_ = new RecordValueFiller(quickFormatter_.getKeyCount());
  }

  public Object[] getSameLevelDependencies(final RPTTreeElementSpec spec, final Object levelId)
  {
    // The fields metadata is optional; when it is absent the field reports no same-level
    // dependencies.
    final IFieldsMetaData fmd = ((RPTTreeTextFormatFieldMetaData)getFieldMetaData()).getFieldsMetaData();

    // Only template keys that are also known field ids count as dependencies. Keys {a, b} against
    // fields {a, c, d} give {a}.
    return fmd != null ? UtilityFunctions
        .findIntersectionOfArrays(quickFormatter_.getKeyIdentifiers(),
                                  fmd.getAllFieldIds())             :
        NO_FIELD_DEPENDENCIES;
  }

  public Object[] getLowerLevelDependencies(final RPTTreeElementSpec spec, final Object levelId)
  {
    return NO_FIELD_DEPENDENCIES;
  }

  public double getNumericValue(final RPTNode node, final RPTTreeElement field, final RPTEvent event)
  {
    // Text formatting has no numeric form, so any numeric request fails at once.
    throw new IllegalStateException("RPTTreeTextFormatField cannot work with double values, only String can be used");
  }

  public String getStringValue(final RPTNode node, final RPTTreeElement field, final RPTEvent event)
  {
    // There is one filler per field, so each call points it at the current node before formatting.
    valueFiller_.setRecord(node);
    return quickFormatter_.format(valueFiller_, true);
  }

  /**
   * Returns template string with keys that will be substituted by values from record.
   * @return template string that was parsed by formatting engine while initialization.
   */
  protected String getTemplateString()
  {
    return ((RPTTreeTextFormatFieldMetaData)getFieldMetaData()).getTemplateString();
  }

  /**
   * Resets internal state of object making it suitable for using in another context (recalculation after data changes).
   */
  public void reset()
  {
    // Dropping the cached indices makes the next format look up every key again, which a changed
    // record layout needs.
    valueFiller_.reset();
  }

  @Override
  public Object clone()
  {
    RPTTreeTextFormatField clone = (RPTTreeTextFormatField)super.clone();
    // prepare() builds a new formatter and filler for the clone, so its index cache is not shared
    // with this field.
    clone.prepare();
    return clone;
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////////
  //  Internal classes
  /////////////////////////////////////////////////////////////////////////////////////////////////////
  class RecordValueFiller extends RPTRecordFieldValueFiller
  {
    public RecordValueFiller(final int keycount)
    {
      // The key count fixes the cache length, so every key index passed to getFieldIndex must be
      // below it.
      maxFieldCount_ = keycount;
    }

    public void reset()
    {
      // A null array tells getFieldIndex to allocate and refill the cache on its next call.
      fieldIndices_ = null;
    }

    @Override
    protected IValueFiller getFillerOfRecord()
    {
      return null;
    }

    @Override
    protected int getFieldIndex(final IRPTRecordContext cntx, final Object key)
    {
      if (fieldIndices_ == null)
      {
        fieldIndices_ = new int[maxFieldCount_];
        // -1 marks a key whose field index has not been resolved yet.
        Arrays.fill(fieldIndices_, -1);
      }

      final TextFormatter.FormatKey fk = (TextFormatter.FormatKey)key;
      final int idx = fk.getIndex();
      // If the context returns -1 for a missing field, the slot stays -1 and is looked up again on
      // every call.
      if (fieldIndices_[idx] == -1)
      {
        fieldIndices_[idx] = cntx.getFieldIndex(fk.getIdentifier());
      }

      // May be -1 when the key's identifier is not a field of the record context.
      return fieldIndices_[idx];
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Members of RecordValueFiller
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private int[] fieldIndices_;
    private int maxFieldCount_;
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////////
  //  Members of RPTTreeTextFormatField
  /////////////////////////////////////////////////////////////////////////////////////////////////////
  private TextFormatter.QuickFormatter quickFormatter_;
  private RecordValueFiller valueFiller_;
}
