package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.UtilityFunctions;

import java.util.Map;

public class DefaultFieldNamesProvider implements IFieldNamesProvider
{
   public static final String FIELDS_DELIMITER = ",";
   
   public static final String PARAM_FIELDS_TO_CAPTURE = "fieldsToCapture";
   
   /**
    * <p><strong>Title:</strong> DefaultFieldNamesProvider</p>
    * <p><strong>Description:</strong> Splits value of <code>fieldsToCapture</code> parameter using
    * the <code>','</code> symbol as a delimiter.</p>
    * 
    */
   @Override
   public String[] getFieldNames(Map<Object, Object> param)
   {
      String str = (String) param.get(PARAM_FIELDS_TO_CAPTURE);
      // Returns null, not an empty array, when the parameter is absent. A value that is not a
      // String fails with ClassCastException.
      return str != null ? UtilityFunctions.getTokens(str, FIELDS_DELIMITER, true) : null;
   }
}
