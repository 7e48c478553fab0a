/*
 * Supplies FIX message reps with field-group answers and default field values, all taken from the
 * messages metadata this rep holds. The six group queries pass the tag straight to the message's
 * own field-group metadata. The conditional-field check instead chooses among header, trailer and
 * body metadata, in that order. setDefaultValues walks the same three metadata sets and fills each
 * field that is still unset from the defaults map, which is keyed by field name. Whenever
 * metadata, a tag or a field is missing, it writes an error to the log and carries on rather than
 * throwing.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.IELTFieldGroupOwner;
import com.zalrizo.util.FieldsMetaData;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The field group methods implement the IELTFieldGroupOwner interface
 * and return data according to field groups metadata.
 */

public class FIXMessageRep2 extends FIXMessageRep implements IELTFieldGroupOwner
{
    /**
     * Each of these group queries reads only metaData_'s message-level field-group metadata, never
     * the header or trailer metadata that isConditionalFieldRequired consults.
     */
    public int getFirstFieldInGroup(int groupTag)
    {
        return metaData_.getFieldGroupMetadata().getFirstFieldInGroup(groupTag);
    }

    public int getGroupSize(int groupTag)
    {
        return metaData_.getFieldGroupMetadata().getGroupSize(groupTag);
    }

    public int getIndexOfFirstFieldInGroup(int groupTag)
    {
        return metaData_.getFieldGroupMetadata().getIndexOfFirstFieldInGroup(groupTag);
    }

    public int getLastFieldInGroup(int groupTag)
    {
        return metaData_.getFieldGroupMetadata().getLastFieldInGroup(groupTag);
    }

    public boolean isFieldInGroup(int groupTag, int fieldTag)
    {
        return metaData_.getFieldGroupMetadata().isFieldInGroup(groupTag, fieldTag);
    }

    public boolean isNumOfGroupsField(int fieldTag)
    {
        return metaData_.getFieldGroupMetadata().isNumOfGroupsField(fieldTag);
    }

    protected boolean isConditionalFieldRequired(ELTFieldGroup group, int fieldTag)
    {
        boolean retVal;
        ELTFieldGroupMetaData headerMd = metaData().getHeaderMetaData().getFieldGroupMetadata();
        ELTFieldGroupMetaData trailerMd = metaData().getTrailerMetaData().getFieldGroupMetadata();

        if (headerMd.isFieldExist(fieldTag))
        {
            retVal = headerMd.isConditionFieldRequired(group, fieldTag);
        } else if (trailerMd.isFieldExist(fieldTag))
        {
            retVal = trailerMd.isConditionFieldRequired(group, fieldTag);
        } else
        {
            retVal = metaData().getFieldGroupMetadata().isConditionFieldRequired(group, fieldTag);
        }

        return retVal;
    }

    protected void setDefaultValues()
    {
        if (null != metaData_)
        {

            // Defaults are applied in the order header, body, trailer.
            ELTFieldGroupMetaData[] metaDatas = {
                    metaData_.getHeaderMetaData().getFieldGroupMetadata(), metaData_.getFieldGroupMetadata(),
                    metaData_.getTrailerMetaData().getFieldGroupMetadata()};

            for (int i = 0; i < metaDatas.length; i++)
            {
                ELTFieldGroupMetaData fieldGroupMetaData = metaDatas[i];
                // A null entry is logged and skipped, and the remaining metadata sets are still
                // processed.
                if (null != fieldGroupMetaData)
                {
                    HashMap defaultFields = fieldGroupMetaData.getDefaultFields();
                    // The fields metadata is fetched again for each group. If it is null, only
                    // that group is skipped, and the next group tries again.
                    FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
                    if (null == fieldsMetaData)
                    {
                        ELTSystem.getLogFacility().error().write(new Object[]
                        {
                                "NULL was obtained as fields metadata resource."
                        });
                        continue;
                    }
                    if (null != defaultFields && defaultFields.size() > 0)
                    {
                        for (Iterator tagIterator = defaultFields.keySet().iterator(); tagIterator.hasNext();)
                        {
                            Object key = tagIterator.next();
                            // The default map's keys are field names. getFieldTag returns -1 for a
                            // name it does not know, and that case is logged in the else branch
                            // below.
                            int tag = fieldsMetaData.getFieldTag((String) key);
                            if (tag != -1)
                            {
                                ELTField field = getField(tag);
                                if (null != field)
                                {
                                    // Fields that already hold a value keep it, so values set
                                    // before this call are never overwritten by defaults.
                                    if (!field.isSet())
                                    {
                                        field.setDefaultValue((String) defaultFields.get(key));
                                    }
                                } else
                                {
                                    ELTSystem.getLogFacility().error().write(new Object[]
                                    {
                                            "NULL was obtained as value for field ", key, ". Default value for this field is not set."
                                    });
                                }
                            } else
                            {
                                ELTSystem.getLogFacility().error().write(new Object[]
                                {
                                        "Metadata is not found for field ", key, ". Default value for this field is not set."
                                });
                            }
                        }
                    }

                } else
                {
                    ELTSystem.getLogFacility().error().write(new Object[]
                    {
                            "NULL was obtained as field group metadata for message ", msgType(), ", protocol version ",
                            this.getProtocolVersion()
                    });
                }
            }
        } else
        {
            // With no messages metadata at all, no defaults are applied.
            ELTSystem.getLogFacility().error().write(new Object[]
            {
                    "NULL was obtained as messages metadata resource, protocol version ", this.getProtocolVersion(),
                    ", msgType: ", msgType_
            });
        }
    }
}
