package com.zalrizo.report.view.util.template;

import com.zalrizo.util.template.common.StringsTemplate;

import java.util.HashMap;

/**
 * <p>Template to store sorting fields and directions on.</p>
 *
 *
 */
public class RPTFieldSortingConditionTemplate extends StringsTemplate {

    public static final String TYPE = "Sorting Condition";
    
    /**
     * A Map of field identifiers to sort directions.
     */
    protected HashMap directions_ = new HashMap();
    
    /**
     * Constructor.
     * @param stringArray An array of field identifiers.
     * @param directions An array of sort directions corresponding to the field 
     * identifiers in <tt>stringArray</tt>.
     * @param identifier An Object that can be associated with the 
     * template.  This can allow the template to be identified.
     */
    public RPTFieldSortingConditionTemplate(
            String[] stringArray, 
            boolean[] directions, 
            Object identifier) {
        
        super(stringArray, identifier);
        
        // directions must be at least as long as stringArray, or this throws
        // ArrayIndexOutOfBoundsException. A repeated field identifier keeps the direction of its
        // last occurrence.
        for (int i = 0; i < stringArray.length; i++) {
            directions_.put(stringArray[i], new Boolean(directions[i]));
        }
        
    }

    public String[] getFieldIds() {
        return super.getStringArray();
    }
    
    /**
     * An identifier that is not in the template yields false.
     */
    public boolean getSortDirection(String fId) {
        return (directions_.get(fId) != null 
                ? ((Boolean) directions_.get(fId)).booleanValue() 
                : false);
    }
    
    public Object getType() {
        return TYPE;
    }

}
