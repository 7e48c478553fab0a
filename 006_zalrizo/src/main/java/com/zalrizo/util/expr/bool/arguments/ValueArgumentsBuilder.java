package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.value.Value;

/**
 * Building of Value objects for bool expr.
 * 
 * 
 */
public class ValueArgumentsBuilder extends DefaultArgumentsBuilder {

    /**
     * Constructs Value object of specified type
     * 
     * @param value string to construct the value from
     * @param type the type of the value to construct
     * @return new instance of the {@link Value}
     */
    public Object constructArgument(String value, int type) throws ArgumentConstructionException {
        Value val = null;
        try {
            val = new Value(value, type);
        }
        catch (IllegalArgumentException ex) {
            // This catch must come before catch (Exception) because IllegalArgumentException is a
            // subclass; these failures get no retry whatever the type.
            throw new ArgumentConstructionException(ex.getMessage());
        }
        catch (Exception ex) {
            // types 1 and 10 get a second try as type 2
            if (type != Value.typeInteger && type != Value.typeLong)
                throw new ArgumentConstructionException("Cannot construct Value argument from the string = " + value
                        + ". Reason: \"" + ex.getMessage() + "\"");
            try {
                val = new Value(value, Value.typeDouble);
            }
            catch (Exception ex2) {
                throw new ArgumentConstructionException("Cannot construct Value argument from the string = " + value
                        + ". Reason: \"" + ex2.getMessage() + "\"");
            }
        }
        // A numeric Value that came out null is rejected unless its type is represented as a
        // double; null Values of other types pass through.
        if (val.isNull() && Value.isTypeNumeric(val.type()) && !Value.isTypeRepresentedAsDouble(val.type()))
            throw new ArgumentConstructionException("Cannot construct Value argument from the provided string: "
                    + value);
        return val;
    }

    /**
     * Construct a value object (with the type determined from the <code>value
     * </code> itself.
     * 
     * @param value string to construct value object from.
     * @return the object created from the string.
     */
    public Object constructDefaultStringArgument(String value) {
        // The type is inferred from the text itself rather than supplied.
        return Value.valueOf(value);
    }

    /**
     * Returns {@link ValueArgumentsComparator}
     */
    public IArgumentsComparator getComparator() {
        // Shares the comparator_ field with the base class, so whichever getComparator() runs
        // first fixes the instance.
        if (null == comparator_) comparator_ = new ValueArgumentsComparator();
        return comparator_;
    }

}
