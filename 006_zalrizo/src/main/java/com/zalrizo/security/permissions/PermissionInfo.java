/*
 * Holds an alias, a permission class name and the parameters that class requires, exactly as given
 * to the constructor.
 */
package com.zalrizo.security.permissions;

public class PermissionInfo implements IPermissionInfo
{
    protected String aliases_;
    protected String className_;
    protected IRequiredParameterContainer params_;

    public PermissionInfo(String aliases, String className, IRequiredParameterContainer params)
    {
        aliases_=aliases;
        className_=className;
        params_=params;
    }
    
    public String getAlias()
    {
        return aliases_;
    }

    public String getPermissionClassName()
    {
        return className_;
    }

    public IRequiredParameterContainer getRequiredParameterContainer()
    {
        return params_;
    }
}
