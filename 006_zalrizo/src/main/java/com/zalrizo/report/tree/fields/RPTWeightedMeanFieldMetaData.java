/*
 * Holds the identifier of the field whose values supply the weights for a weighted mean field.
 */
package com.zalrizo.report.tree.fields;

public class RPTWeightedMeanFieldMetaData extends RPTTreeFieldMetaData
{
    public void setSumOfWeightsFieldId(String sumOfWeightsFieldId)
    {
        sumOfWeightsFieldId_ = sumOfWeightsFieldId;
    }
    
    public String getSumOfWeightsFieldId()
	{
		return sumOfWeightsFieldId_;
	}


    private String sumOfWeightsFieldId_;
}
