package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.table.IRPTStatefulTableField;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.IRPTTableSummaryDependentField;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.RPTTableSummary;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashSet;
import java.util.Set;

/**
 * Field that has a weight, calculated like amount/TOTAL
 * The field calculates the weight of one field against other field of the same
 * group. Let's consider some example:
 * <table border="1">
 * <tr><td>amount</td><td>customerId</td><td>productId</td></tr>
 * <tr><td>10.0   </td><td>1        </td><td>1        </td></tr>
 * <tr><td>10.0   </td><td>1        </td><td>1        </td></tr>
 * <tr><td>20.0   </td><td>1        </td><td>2        </td></tr>
 * <tr><td>100.0  </td><td>2        </td><td>1        </td></tr>
 * </table>
 * Let's have a table element grouped by field 'customerId' (summary on 'amount').
 * Let weight field and customer's total field (summary) have identical identifier 'weight'.
 * Then the resulting table becomes like
 * <table border="1">
 * <tr><td>amount</td><td>customerId</td><td>productId</td><td>weight</td></tr>
 * <tr><td>10.0   </td><td>1        </td><td>1        </td><td>0.25  </td></tr>
 * <tr><td>10.0   </td><td>1        </td><td>1        </td><td>0.25  </td></tr>
 * <tr><td>20.0   </td><td>1        </td><td>2        </td><td>0.5   </td></tr>
 * <tr><td>100.0  </td><td>2        </td><td>1        </td><td>1     </td></tr>
 * </table>
 * 
 * @see RPTTableWeightFieldMetaData
 * 
  */
public class RPTTableWeightField extends RPTTableFieldBase implements IRPTStatefulTableField, IRPTTableSummaryDependentField
{

    private int totalValueIndex_ = -1;
    
    public RPTTableWeightField(IRPTTableFieldMetaData metaData) throws Exception
    {
        super(metaData);
        if (!(metaData instanceof RPTTableWeightFieldMetaData))
        {
            throw new IllegalStateException("Field meta data should be of \""
                    + RPTTableWeightFieldMetaData.class.getName() + "\" type");
        }
    }

    public Object[] getDependencies(RPTTableElementSpec spec)
    {
        RPTTableWeightFieldMetaData metaData = (RPTTableWeightFieldMetaData) getFieldMetaData();
        // A set, so a contributed field that is also the total field or grouping field is listed
        // once.
        Set result = new HashSet(3);
        result.add(metaData.getContributedFieldId());
        result.add(metaData.getTotalFieldId());
        if (metaData.getGroupingCriteria() != null)
        {
            result.add(metaData.getGroupingCriteria());
        }
        return result.toArray();
    }

    public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        RPTTableWeightFieldMetaData thisMetaData = (RPTTableWeightFieldMetaData) getFieldMetaData();
        RPTTableSummary summaryData = tableElement.getSummary();
        // The total's position in the summary is looked up once and cached for later calls.
        if (totalValueIndex_ == -1)
        {
            totalValueIndex_ = summaryData.getTotalValueIndex(this, thisMetaData.getTotalFieldId());
        }
        double result = Double.NaN;
        // e.g. customer 1's amounts 10, 10 and 20 give a total of 40, so a row with 10 gets 10 /
        // 40 = 0.25.
        double totalValue = summaryData.getTotalValueAt(totalValueIndex_, record);
        // With no total for the row the weight stays NaN.
        if (!Double.isNaN(totalValue))
        {
            int contributedFieldIndex = record.getRecordContext().getFieldIndex(
                thisMetaData.getContributedFieldId());
            // CHECKSTYLE:OFF
            result = record.getNumericFieldValueAt(contributedFieldIndex) / totalValue;
            // CHECKSTYLE:ON
            if (thisMetaData.shouldRoundValue())
            {
                // Rounding happens only when the meta data asks for it, to its precision.
                result = UtilityFunctions.roundToPrecision(result, thisMetaData.getPrecision());
            }
        }
        return result;
    }

    public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event)
    {
        throw new IllegalStateException("Weight field cannot be applied to the strings");
    }

    /**
     * The summary has to produce this total before weights can be calculated.
     */
    public Object[] getSummaryDependencies()
    {
        return new String[] {((RPTTableWeightFieldMetaData)getFieldMetaData()).getTotalFieldId()};
    }

    public Object getGroupingFieldIdentifier()
    {
        return ((RPTTableWeightFieldMetaData)getFieldMetaData()).getGroupingCriteria();
    }

}
