package com.zalrizo.view.renderer;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Format that passes values through unchanged: parsing returns the source string and
 * formatting appends the object's string form.
 */
public class EmptyValueFormat extends Format {
    private static final long serialVersionUID = 1L;

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmptyValueFormat;
    }

    /**
     * @see Format#parseObject(String, ParsePosition)
     */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // The whole source is consumed. The index moves forward by its full length and the string
        // is returned unparsed.
        pos.setIndex(pos.getIndex() + source.length());
        return source;
    }

    /**
     * @see Format#format(Object, StringBuffer, FieldPosition)
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer retVal, FieldPosition pos) {
        // StringBuffer.append(Object) writes "null" for a null value.
        return retVal.append(obj);
    }
}
