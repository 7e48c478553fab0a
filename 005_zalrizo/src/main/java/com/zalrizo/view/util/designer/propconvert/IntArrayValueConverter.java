/*
 * Stores an int array as one delimited string and splits it back into ints, relying on
 * UtilityFunctions for each step.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.UtilityFunctions;

/**
 * Converter for {@link Integer} array values.
 * 
 * @see UtilityFunctions
 */
public class IntArrayValueConverter extends AbstractStringPropertyConverter<int[]> {

    /**
     * Used for both joining and splitting, so both directions stay in step.
     */
    public final static String DELIMITER = ",";

    public String propertyValueToString(String propertyName, int[] propertyValue) {
        // Each int becomes a string first, so {1, 2, 3} becomes three strings joined by commas.
        String stringArray[] = UtilityFunctions.toStringArray(propertyValue);
        return UtilityFunctions.arrayToString(stringArray, DELIMITER);
    }

    public int[] propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        String[] tokens = UtilityFunctions.getTokens(value, DELIMITER);
        // Converting tokens to ints is left to UtilityFunctions; no PropertyParseException is
        // raised here.
        return UtilityFunctions.toIntArray(tokens);
    }

}
