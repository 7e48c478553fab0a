/*
 * Holds the four settings of the R-parameter action: a flag the editor shows as "Edit fields
 * before execution", the layout and metadata resource names, and the R function name. equalsTo
 * compares all four values, and toString lists them.
 */
package com.zalrizo.report.r.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.IActionSpec;

public class RPTPassParametersToRScriptActionSpec implements IActionSpec
{
    /**
     * Returns false for null or any other spec type, since instanceof fails for both. Otherwise
     * the flags must be equal and each of the three strings must match under UtilityFunctions.eq,
     * checked in turn and stopping at the first mismatch.
     */
    public boolean equalsTo(IActionSpec anotherSpec)
    {
        boolean result = false;
        if (anotherSpec instanceof RPTPassParametersToRScriptActionSpec) {
            RPTPassParametersToRScriptActionSpec that = (RPTPassParametersToRScriptActionSpec) anotherSpec;
            result = this.isDialogRequired() == that.isDialogRequired();
            result = result && UtilityFunctions.eq(this.getLayoutResource(), that.getLayoutResource());
            result = result && UtilityFunctions.eq(this.getMetadataResource(), that.getMetadataResource());
            result = result && UtilityFunctions.eq(this.getFunctionName(), that.getFunctionName());
        }
        return result;
    }

    public boolean isDialogRequired()
    {
        return dialogRequired;
    }

    public void setDialogRequired(boolean dialogRequired)
    {
        this.dialogRequired = dialogRequired;
    }

    public String getLayoutResource()
    {
        return layoutResource;
    }

    public void setLayoutResource(String layoutResource)
    {
        this.layoutResource = layoutResource;
    }

    public String getMetadataResource()
    {
        return metadataResource;
    }

    public void setMetadataResource(String metadataResource)
    {
        this.metadataResource = metadataResource;
    }

    public String getFunctionName()
    {
        return functionName;
    }

    public void setFunctionName(String functionName)
    {
        this.functionName = functionName;
    }

    @Override
    public String toString()
    {
        return "RPTPassParametersToRScriptActionSpec [dialogRequired: " + dialogRequired + ", layoutResource: " + layoutResource
            + ", metadataResource: " + metadataResource + ", functionName: " + functionName + "]";
    }

    /**
     * Until a setter runs, the flag is false and the three strings are null.
     */
    private boolean dialogRequired;
    private String layoutResource;
    private String metadataResource;
    private String functionName;
}
