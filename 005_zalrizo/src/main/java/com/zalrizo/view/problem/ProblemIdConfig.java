package com.zalrizo.view.problem;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Specifies configuration settings for problem identifier to set up
 * a raw representation and format for the context.
 */
public class ProblemIdConfig implements IProblemIdConfig {
    
    /**
     * Shared instance with no fields. Anything added to it is seen by every user of EMPTY_CONFIG.
     */
    public static final ProblemIdConfig EMPTY_CONFIG = new ProblemIdConfig(EmptyArrays.STRING_ARRAY);
    
    private String[] fieldsOrder;
    private Map<Object, String> formattedFields;
    private Object fieldsMetaDataId;
    private String[] rawFields;
    private List<IProblemGrouperSpec>  grouperSpecs;
    
    /**
     * Constructs the configuration of the problem identifier without any 
     * associated presentation information, which fields to show in order  
     * and using which format. 
     * It eliminates the necessity to specify <code>null</code> parameters 
     * explicitly.
     *
     * @param fieldsOrder array of the fields, which should be shown in specific order    
     */
    public ProblemIdConfig(String[] fieldsOrder) {
        this(fieldsOrder, null, null);
    }

    /**
     * Constructs the configuration of the problem identifier. 
     *  
     * @param fieldsOrder array of the fields, which should be shown in specific order 
     * @param fieldsMetaDataId metadata ID used for fields or <code>null</code> if fields 
     * don't have metadata 
     * @param rawFields specifies fields, which shouldn't use any associated presentation
     */
    public ProblemIdConfig(String[] fieldsOrder, Object fieldsMetaDataId, String[] rawFields){
        // Arrays are kept by reference, and getFieldsOrder returns the same array that was passed
        // in.
        this.fieldsOrder = fieldsOrder;
        this.fieldsMetaDataId = fieldsMetaDataId;
        this.rawFields = rawFields;
        formattedFields = new HashMap<Object, String>();
        grouperSpecs = new ArrayList<ProblemIdConfig.IProblemGrouperSpec>();
    }
    
    /**
     * Specifies field as formatted, which are shown using formatting pattern.
     * The positioning is done using <code>fieldsOrder</code> array.
     *  
     * @param field field to format
     * @param format formatting pattern to construct a field  
     */
    public void addFormattedField(Object field, String format){
        // Adding the same field again replaces its format. A field added with a null format still
        // counts as formatted, because the check uses containsKey.
        formattedFields.put(field, format);
    }
    
    /**
     * Specifies grouping specification of matched fields.
     * 
     * @param grouperSpec specification of grouping relatively to fields or 
     *        <code>null</code> if it isn't any.
     */
    public void addGrouperSpec(IProblemGrouperSpec grouperSpec){
        grouperSpecs.add(grouperSpec);
    }
    
    /**
     * @see com.zalrizo.view.problem.IProblemIdConfig#getFieldsOrder()
     */
    public String[] getFieldsOrder(){
        return fieldsOrder;
    }
    
    /**
     * @see com.zalrizo.view.problem.IProblemIdConfig#isFormattedField()
     */
    public boolean isFormattedField(Object field){
        return formattedFields.containsKey(field);
    }

    /**
     * @see com.zalrizo.view.problem.IProblemIdConfig#getFormat()
     */
    public String getFormat(Object field){
        return formattedFields.get(field);
    }

    /**
     * @see com.zalrizo.view.problem.IProblemIdConfig#getFieldsMetaDataId()
     */
    @Override
    public Object getFieldsMetaDataId() {
        return fieldsMetaDataId;
    }

    /**
     * @see com.zalrizo.view.problem.IProblemIdConfig#isRawField(java.lang.Object)
     */
    @Override
    public boolean isRawField(Object field) {
        // A null or empty raw list means no field is raw.
        return rawFields != null && rawFields.length > 0 ? 
                UtilityFunctions.indexOfInArray(field, rawFields) >= 0
              : false;
    }

    /**
     * @see com.zalrizo.view.problem.IProblemIdConfig#getGroupingSpecs()
     */
    @Override
    public List<IProblemGrouperSpec> getGroupingSpecs() {
        return grouperSpecs;
    }
    
    /**
     * Provides text information about the configuration.
     * 
     * @return configuration description     
     */
    public String toString(){
        StringBuilder builder = new StringBuilder("Problem type configuration:\n");
        builder.append("Used fields: ").append(Arrays.toString(fieldsOrder)).append("\n");
        if(fieldsMetaDataId != null){
            builder.append("Fields metadata ID: \"").append(fieldsMetaDataId).append("\"\n");
        }
        // Entries are listed in HashMap order, which is not the order they were added.
        if(formattedFields != null && !formattedFields.isEmpty()){
            builder.append("Formatted fields:\n[");
            for(Map.Entry<Object, String> field: formattedFields.entrySet()){
                builder.append("   Field:\"").append(field.getKey()).append("\" Format:\"")
                       .append(field.getValue()).append("\"\n");
            }
            builder.append("]\n");
        }
        if(rawFields != null && rawFields.length > 0){
            builder.append("Raw fields: ").append(Arrays.toString(rawFields)).append("\n");
        }
        if(!grouperSpecs.isEmpty()){
            builder.append("Grouper specs:\n");
            int i = 0;
            for(IProblemGrouperSpec spec: grouperSpecs){
                // Spec numbering starts at 1. The spec's own line breaks get extra indentation so
                // it nests under its number.
                builder.append("   ").append(++i).append(". ").append(spec.toString().replace("\n", "\n   "));
            }
        }
        // Every line after the first is indented by three spaces. For example, "a\nb" becomes "a\n
        // b".
        return builder.toString().replace("\n", "\n   ");
    }
}
