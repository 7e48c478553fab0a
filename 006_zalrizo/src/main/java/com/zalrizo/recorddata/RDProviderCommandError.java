/*
 * A serializable record of a failed provider command, made of a provider name, a command id and an
 * error text, any of which may be null.
 */
package com.zalrizo.recorddata;

import java.io.Serializable;

public class RDProviderCommandError 
implements 
    Serializable
{
    public RDProviderCommandError(String providerName, String commandID, String errorText)
    {
        super();
        providerName_ = providerName;
        commandID_ = commandID;
        errorText_ = errorText;
    }


    public String getCommandID()
    {
        return this.commandID_;
    }


    public String getErrorText()
    {
        return this.errorText_;
    }


    public String getProviderName()
    {
        return this.providerName_;
    }


    public String toString()
    {
        // Joins only the non-empty parts, in provider, command, error order. Example: provider P,
        // a null command and error bad give "Provider: P, Error: bad".
        StringBuffer result = new StringBuffer();
        
        this.appendString(result, this.providerName_, "Provider: ");
        this.appendString(result, this.commandID_, "Command ID: ");
        this.appendString(result, this.errorText_, "Error: ");
        // When all three parts are null or empty, a fixed message is used instead.
        if (result.length() == 0)
            result.append("Unknown provider error");
        return result.toString();
    }


    private void appendString(StringBuffer result, String string, String prefix)
    {
        if ((string == null) || (string.length() <= 0))
            return;
        // The separator goes before every part except the first one appended.
        if (result.length() > 0)
            result.append(", ");
        result.append(prefix).append(string);
    }


    protected String providerName_;

    protected String commandID_;

    protected String errorText_;
}
