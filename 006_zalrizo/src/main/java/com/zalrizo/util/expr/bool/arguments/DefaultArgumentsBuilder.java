package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.expr.IField;
import com.zalrizo.util.value.Value;

/**
 * Default arguments builder for the {@link BoolExpr}. Arguments of numeric
 * types are converted to Double; all other arguments are kept as strings.
 * 
 * 
 */
public class DefaultArgumentsBuilder implements IArgumentsBuilder {

    /**
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsBuilder#constructArgument(java.lang.String, int)
     */
    public Object constructArgument(String value, int type) throws ArgumentConstructionException {
        // Non-numeric types return the input string itself.
        Object toReturn = value;
        if (Value.isTypeNumeric(type))
            try {
                // Every numeric type becomes a Double, so "42" yields 42.0 whatever the specific
                // numeric type.
                toReturn = new Double(value);
            }
            catch (NumberFormatException ex) {
                throw new ArgumentConstructionException("Cannot construct Number argument from the string = " + value);
            }
        return toReturn;
    }

    /**
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsBuilder#constructDefaultStringArgument(String)
     */
    public Object constructDefaultStringArgument(String value) {
        return value;
    }

    /**
     * Returns new instance of {@link DefaultFieldFromMetaData} initialized with
     * given identifier and tag.
     * 
     * @see com.zalrizo.util.expr.bool.arguments.IArgumentsBuilder#constructField(java.lang.Object, int)
     * @param fieldId the field identifier.
     * @param fieldTag the field tag.
     * @return the new instance of the {@link DefaultFieldFromMetaData}
     */
    public IField constructField(Object fieldId, int fieldTag) {
        // A new field object is made on every call, with the tag boxed.
        return new DefaultFieldFromMetaData(fieldId, new Integer(fieldTag));
    }

    protected IArgumentsComparator comparator_;

    public IArgumentsComparator getComparator() {
        // Created on first use and then reused; subclasses override this method to install their
        // own comparator in the same field.
        if (null == comparator_) comparator_ = new DefaultArgumentsComparator();
        return comparator_;
    }

    /**
     * Construct and return a simple field container with the given name.
     * 
     * @param name Name (identifier) to put into the container
     * @return an instance of {@link DefaultArbitraryField} with the given
     *         identifier.
     */
    public IField constructArbitraryField(String name) {
        // Fields made here always carry the tag -1.
        return new DefaultArbitraryField(name);
    }

}
