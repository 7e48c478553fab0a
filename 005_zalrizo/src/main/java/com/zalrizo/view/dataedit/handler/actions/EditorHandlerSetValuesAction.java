/*
 * Rule action that sets the valid values of one field in the editor, or with the remove flag takes
 * values away from them. One of two factories builds each instance and records a performer type,
 * and performActionImpl looks that type up in the static performers map and runs the matching
 * IPerformer. The fixed-list performer uses the values given at creation, while the provider
 * performer gets values from a lazily created provider class. Both pass the values through
 * resolveValues, which applies remove mode, before calling setValidValues.
 */
package com.zalrizo.view.dataedit.handler.actions;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IFieldValidValuesConfigurableProvider;
import com.zalrizo.util.defaulting.IFieldValidValuesProvider;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterSetAction;
import com.zalrizo.util.defaulting.actions.DefaulterValueProvider;
import com.zalrizo.util.defaulting.pool.DefaulterFormatterPool;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.EditorHandlerException;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.util.HashMap;
import java.util.Map;

public class EditorHandlerSetValuesAction extends AbstractDefaulterSetAction
{
  public static final Object ACTION_TYPE = "Set";
  public static final String SET_VALUES = "setValues";
  public static final String SET_VALUES_BY_PROVIDER = "setValuesByProvider";
  /**
   * Maps SET_VALUES and SET_VALUES_BY_PROVIDER to their performers; it is filled once in the
   * static block and only read afterwards, so performerType must be one of these two keys.
   */
  private static Map performers = new HashMap();

  static
  {
    performers.put(SET_VALUES, new IPerformer() {
      public void perform(EditorHandlerSetValuesAction setAction, IEditorHandlerHelper helper)
      {
        // Remove mode is handled inside resolveValues, so the list given at creation reaches the
        // helper unchanged only when removeValues is false.
        String[] resolvedValues = resolveValues(setAction.getValues(), setAction, helper);
        helper.setValidValues(setAction.getFieldName(), resolvedValues);
      }
    });
    performers.put(SET_VALUES_BY_PROVIDER, new IPerformer() {
      public void perform(EditorHandlerSetValuesAction setAction, IEditorHandlerHelper helper) throws Exception
      {
        String[] values = null;
        Object fieldValuesProvider = setAction.getFieldValuesProvider();

        if(fieldValuesProvider instanceof IFieldValidValuesProvider)
        {
          Object resolvedFieldValuesProviderParam = null;

          // A pool exists only when the parameter was a non-empty String at creation. In that case
          // the parameter is formatted against the helper on each run; otherwise the raw object is
          // passed unchanged.
          if(setAction.paramFormatterPool != null)
            resolvedFieldValuesProviderParam = setAction.paramFormatterPool.getReusable(helper).format(helper);
          else
            resolvedFieldValuesProviderParam = setAction.fieldValuesProviderParam;

          // Only IFieldValidValuesProvider gets the parameter on each call; the configurable
          // provider received it once, in initialize.
          values = ((IFieldValidValuesProvider)fieldValuesProvider).getValidValues(setAction.getFieldName(), helper, resolvedFieldValuesProviderParam);
        }
        else
          values = ((IFieldValidValuesConfigurableProvider)fieldValuesProvider).getValidValues(setAction.getFieldName(), helper);

        String[] resolvedValues = resolveValues(values, setAction, helper);
        helper.setValidValues(setAction.getFieldName(), resolvedValues);
      }
    });
  }

  /**
   * After the first successful getFieldValuesProvider call exactly one of these is set, depending
   * on the interface the instantiated class implements; the first interface is checked first.
   */
  private IFieldValidValuesProvider validValuesProvider;
  private IFieldValidValuesConfigurableProvider configurableValuesProvider;
  private String performerType;
  private String[] values;
  private boolean removeValuesFlag;
  private String fieldValuesProviderClassName;
  private Object fieldValuesProviderParam;
  private DefaulterFormatterPool paramFormatterPool;
  private XMLData advancedParam;
  /**
   * Records a failed provider lookup, so later calls rethrow the same exception without
   * instantiating the class again.
   */
  protected DefaulterException initializationException_;


  /**
   * Private, so instances come only from the two factories; both set performerType, which equals
   * relies on.
   */
  private EditorHandlerSetValuesAction(String fieldName, String ruleName) throws DefaulterException
  {
    super(fieldName, false, ruleName);
  }

  public static EditorHandlerSetValuesAction createSetValuesAction(String fieldName,
                                                  String[] values,
                                                  boolean removeValues,
                                                  String ruleName) throws DefaulterException
  {
    EditorHandlerSetValuesAction action = new EditorHandlerSetValuesAction(fieldName, ruleName);
    action.performerType = SET_VALUES;
    action.values = values;
    action.removeValuesFlag = removeValues;
    return action;
  }

  public static EditorHandlerSetValuesAction createSetValuesByProviderAction(String fieldName,
                                                           String fieldValuesProviderClassName,
                                                           Object fieldValuesProviderParam,
                                                           XMLData fieldValuesProviderAdvancedParam,
                                                           boolean removeValues,
                                                           String ruleName) throws DefaulterException
  {
    EditorHandlerSetValuesAction action = new EditorHandlerSetValuesAction(fieldName, ruleName);
    action.performerType = SET_VALUES_BY_PROVIDER;

    // A null class name throws before the provider fields are set, so a provider action always has
    // a class name.
    if(fieldValuesProviderClassName != null)
    {
      action.fieldValuesProviderClassName = fieldValuesProviderClassName;
      action.fieldValuesProviderParam = fieldValuesProviderParam;
      // A parameter of "x" gets a DefaulterFormatterPool; null, an empty string or a non-String
      // object gets none, and that object is later passed raw.
      if(fieldValuesProviderParam != null && fieldValuesProviderParam instanceof String && ((String)fieldValuesProviderParam).length() > 0)
        action.paramFormatterPool = new DefaulterFormatterPool((String)fieldValuesProviderParam);
      action.advancedParam = fieldValuesProviderAdvancedParam;
      action.removeValuesFlag = removeValues;
    }
    else
      throw DefaulterException.createValuesProviderIsNullError();

    return action;
  }

  public String getPerformerType()
  {
    return performerType;
  }

  public String[] getValues()
  {
    return values;
  }

  public boolean removeValues()
  {
    return removeValuesFlag;
  }


  /**
   * With no field metadata the same array is returned. Otherwise each value is replaced by
   * DefaulterValueProvider.getDescriptionOrValue, giving a new array of equal length.
   */
  protected String[] getDescriptionsOrValues(IFieldMetaData fieldMetaData, String[] values)
  {
    String[] descriptionsOrValues = null;

    if(fieldMetaData != null)
    {
      descriptionsOrValues = new String[values.length];
      for(int i = 0; i < descriptionsOrValues.length; i++)
        descriptionsOrValues[i] = DefaulterValueProvider.getDescriptionOrValue(fieldMetaData, values[i]);
    }
    else
      descriptionsOrValues = values;

    return descriptionsOrValues;
  }

  public String getFieldValuesProviderClassName()
  {
    return fieldValuesProviderClassName;
  }

  public Object getFieldValuesProviderParam()
  {
    return fieldValuesProviderParam;
  }

  public XMLData getFieldValuesProviderAdvancedParam()
  {
    return advancedParam;
  }

  public Object getActionType()
  {
    return ACTION_TYPE;
  }

  public boolean equals(Object obj)
  {
    if(obj == this)
      return true;

    if(obj instanceof EditorHandlerSetValuesAction)
    {
      EditorHandlerSetValuesAction action = (EditorHandlerSetValuesAction)obj;
      // performerType is compared directly because both factories always set it; every other
      // property, the remove flag included, goes through propertiesEqual.
      return super.equals(obj) && performerType.equals(action.performerType) &&
             UtilityFunctions.propertiesEqual(values, action.values) &&
             UtilityFunctions.propertiesEqual(removeValuesFlag, action.removeValuesFlag) &&
             UtilityFunctions.propertiesEqual(fieldValuesProviderClassName, action.fieldValuesProviderClassName) &&
             UtilityFunctions.propertiesEqual(fieldValuesProviderParam, action.fieldValuesProviderParam) &&
             UtilityFunctions.propertiesEqual(advancedParam, action.advancedParam);
    }
    else
      return false;
  }

  public String toString(IFieldsMetaData metaData, IDefaulterHelper helper)
  {
    // For field "color" with values {"r","g"} and no remove flag, this yields Set "color" valid
    // values to [...], with the values, or their descriptions when metadata is given, joined by
    // arrayToString with a comma. A provider action instead ends with from provider 'className'.
    IFieldMetaData fieldMetaData = (metaData == null ? null : metaData.getFieldMetaDataById(getFieldName()));
    StringBuffer buf = new StringBuffer(removeValues() ? "Remove from \"" : "Set \"");
    buf.append(getFieldName()).append("\" valid values");

    if(SET_VALUES.equals(performerType))
    {
      buf.append(removeValues() ? ": [" : " to [");
      buf.append(UtilityFunctions.arrayToString(getDescriptionsOrValues(fieldMetaData, getValues()), ","));
      buf.append("]");
    }
    else if(SET_VALUES_BY_PROVIDER.equals(performerType))
    {
      buf.append(" from provider '");
      buf.append(getFieldValuesProviderClassName());
      buf.append("'");
    }

    return buf.toString();
  }

  /**
   * Looks up the performer for this action's type and hands it the helper already cast to
   * IEditorHandlerHelper; any other helper type throws EditorHandlerException.
   */
  protected void performActionImpl(IDefaulterHelper helper) throws Exception
  {
    if(helper instanceof IEditorHandlerHelper)
      ((IPerformer)performers.get(performerType)).perform(this, (IEditorHandlerHelper)helper);
    else
      throw EditorHandlerException.createInvalidHelperClassError(IEditorHandlerHelper.class, helper.getClass());
  }

  /**
   * Synchronized so that concurrent first calls instantiate and initialize the provider once; the
   * cached instance then serves every later run.
   */
  protected synchronized Object getFieldValuesProvider() throws DefaulterException
  {
    if(initializationException_ != null)
      throw initializationException_;

    if(validValuesProvider == null && configurableValuesProvider == null)
    {
      Object fieldValuesProviderObject = UtilityFunctions.instantiateObject(fieldValuesProviderClassName);

      if(fieldValuesProviderObject instanceof IFieldValidValuesProvider)
        validValuesProvider = (IFieldValidValuesProvider)fieldValuesProviderObject;
      else if(fieldValuesProviderObject instanceof IFieldValidValuesConfigurableProvider)
      {
        configurableValuesProvider = (IFieldValidValuesConfigurableProvider)fieldValuesProviderObject;
        // initialize receives the raw creation parameter and the advanced XML once, when the
        // provider is created.
        configurableValuesProvider.initialize(fieldValuesProviderParam, advancedParam);
      }
      else
      {
        // A class that implements neither interface is recorded as failed, so the same error
        // repeats on every later call.
        initializationException_ = DefaulterException.createInvalidValuesProviderImplClassError(fieldValuesProviderClassName);
        throw initializationException_;
      }
    }

    return validValuesProvider!= null ? validValuesProvider : configurableValuesProvider;
  }

  /**
   * In set mode, returns setValues as given. In remove mode, starts from the helper's current
   * valid values, falls back to the field metadata's values when the helper has none, and then
   * excludes setValues.
   */
  private static String[] resolveValues(String[] setValues, EditorHandlerSetValuesAction action, IEditorHandlerHelper helper)
  {
    String[] resolvedValues = null;
    Object fieldName = action.getFieldName();

    if(action.removeValues())
    {
      String[] validValues = helper.getValidValues(fieldName);

      if(validValues == null)   // all editor's field values are valid and you should take its original values
      {
        IFieldsMetaData metaData = helper.getFieldsMetaData();
        IFieldMetaData fieldMetaData = (metaData != null ? metaData.getFieldMetaDataById(fieldName) : null);

        if(fieldMetaData != null && fieldMetaData.hasValues())
          validValues = UtilityFunctions.toStringArray(fieldMetaData.getValueArray());
      }

      // If neither the helper nor the metadata gives any values, the result is null. An empty
      // array is returned unchanged without calling excludeFromArray, and any other list goes to
      // excludeFromArray with setValues.
      resolvedValues = (validValues != null ? (validValues.length > 0 ? 
                        UtilityFunctions.excludeFromArray(validValues, setValues) : validValues) : null);
    }
    else
      resolvedValues = setValues;

    return resolvedValues;
  }

  public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
  {
    // Only the fixed-list form can report its values before running; the provider form maps the
    // field to null because its values are known only once the provider is called.
    Map fieldsAndValues = new HashMap();
    fieldsAndValues.put(getFieldName(), SET_VALUES.equals(performerType) ? values : null);
    return fieldsAndValues;
  }

  /**
   * Strategy that performActionImpl runs for one performer type; it receives the action itself so
   * it can read the action's values and settings.
   */
  private interface IPerformer
  {
    void perform(EditorHandlerSetValuesAction setAction, IEditorHandlerHelper helper) throws Exception;
  }
}
