/*
 * Converts objects to and from a comma-separated text form whose first part is the class name.
 * valueToString writes the class name and then either the Value type and text or the object's
 * toString. stringToValue reads the class name back and rebuilds a Value or one of a fixed set of
 * standard types. It fills in a default when no initial text follows.
 */
package com.zalrizo.util;

import com.zalrizo.util.value.Value;

import java.text.DateFormat;
import java.util.Date;

public class DefaultValueConverter implements IValueConverter
{
    public DefaultValueConverter()
    {
        super();
    }
    
    /**
     * A null value gives an empty string. For example, the Integer 5 gives "java.lang.Integer, 5".
     */
    public String valueToString(Object value)
    {
        StringBuffer result = new StringBuffer();
        if(value != null)
        {
            result.append(value.getClass().getName());
            if(value instanceof Value)
            {
                Value val = (Value)value;
                // A Value of type none is written as its class name alone. A null Value keeps its
                // type but has no value part.
                if(val.type() != Value.typeNone)
                {
                    result.append(", ").append(val.type());
                    if(!val.isNull())
                    {
                        result.append(", ").append(val.stringValue());
                    }
                }
            }
            else
            {
                result.append(", ").append(value.toString());
            }
        }
        
        return result.toString();
    }


    /**
     * Returns null for an unknown class name, for input with no tokens, or when any step throws.
     */
    public Object stringToValue(String str)
    {
        Object obj = null;
        // Any exception inside this block is swallowed and leaves obj as null. That includes a bad
        // number, an unparsable date, or a null or empty string for a Character.
        try
        {
            String[] tokens = UtilityFunctions.getTokens(str, ",", true);
            if(tokens.length > 0)
            {
                String classType = tokens[0];
                // A Value is rebuilt with the second token as its integer type and the third token
                // as its value text. Tokens that are missing leave those settings untouched.
                if(classType.equals(Value.class.getName()))
                {
                    obj = new Value();
                    if(tokens.length >= 2)
                    {
                        ((Value)obj).setType(Integer.parseInt(tokens[1]));
                        if(tokens.length >= 3)
                        {
                             ((Value)obj).setValue(tokens[2]);
                        }
                    }
                }
                else
                {
                    // Only the second token is used as the initial value for the standard types.
                    // When it is absent, each branch falls back to its own default.
                    String initValue = null;
                    if(tokens.length > 1)
                    {
                        initValue = tokens[1];
                    }
                    if(classType.equals(String.class.getName()))
                    {
                        obj = (initValue != null) ? initValue : "";
                    }
                    else if(classType.equals(Double.class.getName()))
                    {
                        obj = Double.valueOf((initValue != null)
                            ? initValue
                            : "0");
                    }
                    else if(classType.equals(Float.class.getName()))
                    {
                        obj = Float.valueOf((initValue != null)
                            ? initValue
                            : "0");
                    }
                    else if(classType.equals(Integer.class.getName()))
                    {
                        obj = Integer.valueOf((initValue != null)
                            ? initValue
                            : "0");
                    }
                    else if(classType.equals(Long.class.getName()))
                    {
                        obj = Long.valueOf((initValue != null) ? initValue : "0");
                    }
                    else if(classType.equals(Character.class.getName()))
                    {
                        // Only the first character of the initial text is kept. The default is the
                        // character '0', not a zero code point.
                        obj = new Character((initValue != null)
                            ? initValue.charAt(0)
                            : '0');
                    }
                    else if(classType.equals(Byte.class.getName()))
                    {
                        obj = Byte.valueOf((initValue != null) ? initValue : "0");
                    }
                    else if(classType.equals(Short.class.getName()))
                    {
                        obj = Short.valueOf((initValue != null) ? initValue : "0");
                    }
                    else if(classType.equals(Boolean.class.getName()))
                    {
                        obj = Boolean.valueOf((initValue != null)
                            ? initValue
                            : "false");
                    }
                    else if(classType.equals(java.util.Date.class.getName()))
                    {
                        // Parses with DateFormat.getInstance, the locale's default short date-time
                        // format. Without initial text, the result is the current date and time.
                        if(initValue != null)
                        {
                            DateFormat format = DateFormat.getInstance();
                            obj = format.parse(initValue);
                        }
                        else
                        {
                            obj = new java.util.Date();
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
        }
        
        return obj;
    }
}
