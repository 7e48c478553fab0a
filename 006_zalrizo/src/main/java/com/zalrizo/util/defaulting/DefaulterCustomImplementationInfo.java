package com.zalrizo.util.defaulting;

/**
 * A standard implementation of the {@link IDefaulterCustomImplementationInfo} interface.
 */
public class DefaulterCustomImplementationInfo implements IDefaulterCustomImplementationInfo
{
    /**
     * These fields are assigned only in the constructor.
     */
    private Type	type_;
    private String	className_;
    private String  description_;
    private String 	paramEditorClassName_;
    private String 	advancedParamEditorClassName_;
    
    /**
     * Constructs a custom implementation info object with the specified info.
     * 
     * @param type
     *     Type of the custom implementation.
     * @param className
     *     Java class name of implementation.
     * @param description
     *     Description of implementation.
     * @param paramEditorClassName
     *     Java class name of the parameter editor.
     * @param advancedParamEditorClassName
     *     Java class name of the advanced parameters editor.
     * @see #getType()
     * @see #getClassName()
     * @see #getDescription()
     * @see #getParameterEditorClassName()
     * @see #getAdvancedParametersEditorClassName()
     */
    public DefaulterCustomImplementationInfo(
        Type type,
        String className, String description,
        String paramEditorClassName, String advancedParamEditorClassName
    )
    {
        // Values are stored as given, with no null checks. The class name is the key the registry
        // stores this info under.
        type_ = type;
        className_ = className;
        description_ = description;
        paramEditorClassName_ = paramEditorClassName;
        advancedParamEditorClassName_ = advancedParamEditorClassName;
    }
    
    /**
     * @inheritDoc
     */
    public Type getType()
    {
        return type_;
    }
    
    /**
     * @inheritDoc
     */
    public String getDescription() {
		return description_;
	}


	/**
     * @inheritDoc
     */
    public String getClassName()
    {
        return className_;
    }

    /**
     * @inheritDoc
     */
    public String getParameterEditorClassName()
    {
        return paramEditorClassName_;
    }
    
    /**
     * @inheritDoc
     */
    public String getAdvancedParametersEditorClassName()
    {
        return advancedParamEditorClassName_;
    }

    /**
     * Text representation of the instance containing all stored attributes.
     */
    public String toString()
    {
        // Null attributes appear as "null" in the text.
        StringBuffer buf = new StringBuffer();
        buf.append( "type: " ).append( type_ ).append( ", " );
        buf.append( "className: " ).append( className_ ).append( ", " );
        buf.append( "description: " ).append( description_ ).append( ", " );
        buf.append( "paramEditorClassName: " ).append( paramEditorClassName_ ).append( ", " );
        buf.append( "advancedParamEditorClassName: " ).append( advancedParamEditorClassName_ );
        return buf.toString();
    }
}
