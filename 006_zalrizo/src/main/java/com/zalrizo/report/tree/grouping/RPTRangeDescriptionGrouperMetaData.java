/*
 * Holds the three string settings of the range description grouper: the source data field, the
 * optional range-settings key field and the range-settings resource. They can be set through the
 * full constructor or through setters after using the default constructor.
 */
package com.zalrizo.report.tree.grouping;

public class RPTRangeDescriptionGrouperMetaData extends RPTGrouperMetaData
{

    public RPTRangeDescriptionGrouperMetaData()
    {
    }

    public RPTRangeDescriptionGrouperMetaData(Object id, String sourceDataFieldId, String rangeSettingsKeyFieldId, String rangeSettingsResource)
    {
        // The id becomes the metadata identifier that getIdentifier returns and that toString
        // prints.
        super(id);
        sourceDataFieldId_ = sourceDataFieldId;
        rangeSettingsKeyFieldId_ = rangeSettingsKeyFieldId;
        rangeSettingsResource_ = rangeSettingsResource;
    }

    /**
     * @return Returns the rangeSettingsKeyFieldId_.
     */
    public String getRangeSettingsKeyFieldId()
    {
        return rangeSettingsKeyFieldId_;
    }

    /**
     * @param sRangeKeyFieldId The rangeSettingsKeyFieldId_ to set.
     */
    public void setRangeSettingsKeyFieldId(String sRangeKeyFieldId)
    {
        rangeSettingsKeyFieldId_ = sRangeKeyFieldId;
    }

    /**
     * @return Returns the rangeSettingsResource_.
     */
    public String getRangeSettingsResource()
    {
        return rangeSettingsResource_;
    }

    /**
     * @param sRangeSettingsResource The rangeSettingsResource_ to set.
     */
    public void setRangeSettingsResource(String sRangeSettingsResource)
    {
        rangeSettingsResource_ = sRangeSettingsResource;
    }

    /**
     * @return Returns the sourceDataFieldId_.
     */
    public String getSourceDataFieldId()
    {
        return sourceDataFieldId_;
    }

    /**
     * @param sSourceDataFieldId The sourceDataFieldId_ to set.
     */
    public void setSourceDataFieldId(String sSourceDataFieldId)
    {
        sourceDataFieldId_ = sSourceDataFieldId;
    }

    
    public String toString()
    {
        // Prints the identifier and all three settings; any unset setting appears as "null".
        return "ID = "  + getIdentifier() 
            + ": rangeSettingsKeyFieldId ="  +  rangeSettingsKeyFieldId_ 
            + "; rangeSettingsResource=" + rangeSettingsResource_ 
            + "; sourceDataFieldId = " + sourceDataFieldId_;
    }
    /**
     * The field whose numeric value the grouper classifies into a range.
     */
    private String sourceDataFieldId_;
    /**
     * When this is null, the grouper lists only the source data field as a dependency.
     */
    private String rangeSettingsKeyFieldId_;
    /**
     * Passed together with the key field id to the range helper when the grouper is constructed.
     */
    private String rangeSettingsResource_;

}
