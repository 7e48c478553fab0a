/*
 * A `java.text.Format` that ignores the value being formatted and always appends its fixed
 * pattern. Parsing returns the source string unchanged.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.UtilityFunctions;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class TextFormat extends Format {

    private static final long serialVersionUID = 1L;
    private String pattern;
    
    public TextFormat(String pattern) {
        super();
        this.pattern = pattern;
    }
    
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // obj and pos are not used, so every call appends the same pattern text.
        toAppendTo.append(pattern);
        return toAppendTo;
    }
    
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // Marks the whole source as consumed, whatever the start index, and returns it as is.
        pos.setIndex(source.length());
        return source;
    }
    
    public String toPattern() {
        return pattern;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing with `getClass` means a subclass instance never equals a `TextFormat`.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TextFormat fmtObj = (TextFormat)obj;
        return UtilityFunctions.eq(pattern, fmtObj.pattern);
    }
}
