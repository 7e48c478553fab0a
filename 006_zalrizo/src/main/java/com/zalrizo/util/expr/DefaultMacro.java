/*
 * Immutable named macro. Two macros are equal when their names are, and hashCode uses the name
 * too, so the two stay consistent for map keys; the text form wraps the name in the interface's
 * prefix and postfix.
 */
package com.zalrizo.util.expr;

import java.io.Serializable;

/**
 * A macro in an expression, written <code>$(name)</code>; what it stands for is filled in by
 * whoever evaluates the expression.
 */
public class DefaultMacro implements IMacro, Serializable
{
    private final String name_;

    public DefaultMacro(String name)
    {
        name_ = name;
    }

    public String getName()
    {
        return name_;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof DefaultMacro && name_.equals(((DefaultMacro) obj).name_);
    }

    public int hashCode()
    {
        return name_.hashCode();
    }

    public String toString()
    {
        return MACRO_PREFIX + name_ + MACRO_POSTFIX;
    }
}
