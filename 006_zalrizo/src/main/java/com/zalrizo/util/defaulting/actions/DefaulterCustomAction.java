/*
 * Wraps a named external class as a defaulter action. The constructor only records the class name
 * and its parameters. The implementation is created on first need by getCustomActionImpl, which
 * performActionImpl and isInitialized both go through. It is initialized once with the plain and
 * advanced parameters and then reused for each perform. A class that does not implement
 * IDefaulterCustomAction yields an error that is kept and thrown again on later calls.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;

import java.util.Map;

public class DefaulterCustomAction extends AbstractDefaulterAction {
    public static final Object ACTION_TYPE = "CustomAction";

    private String customActionClass_;
    private Object actionParam_;
    private XMLData advancedActionParams_;

    private DefaulterException initializationException_;
    private IDefaulterCustomAction customActionImpl_;

    /**
     * A null class name is rejected here, but whether the class can be built and fits the
     * interface is checked only when the implementation is first needed.
     */
    public DefaulterCustomAction(String customActionClass, Object actionParam,
                                 XMLData advancedActionParams, String comment) throws DefaulterException {
        super(comment);
        if (customActionClass == null) {
            throw DefaulterException.createCustomActionClassNameIsNullError();
        }
        customActionClass_ = customActionClass;
        actionParam_ = actionParam;
        advancedActionParams_ = advancedActionParams;
    }

    public Object getActionType() {
        return ACTION_TYPE;
    }

    public String getCustomActionClassName() {
        return customActionClass_;
    }

    public Object getCustomActionParam() {
        return actionParam_;
    }

    public XMLData getCustomActionAdvancedParams() {
        return advancedActionParams_;
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider) {
          return null; // customAction can't provide fields
    }


    @Override public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof DefaulterCustomAction))
            return false;

        DefaulterCustomAction a2 = (DefaulterCustomAction)obj;

        // Two actions are equal when the class name, both parameter objects and the comment match;
        // the lazily built implementation and any stored error take no part.
        return (customActionClass_.equals(a2.customActionClass_))                    &&
               (UtilityFunctions.propertiesEqual(actionParam_, a2.actionParam_))             &&
               (UtilityFunctions.propertiesEqual(advancedActionParams_, a2.advancedActionParams_)) &&
               (UtilityFunctions.propertiesEqual(getComment(), a2.getComment()));
    }

    @Override
    protected void performActionImpl(IDefaulterHelper helper) throws Exception {
        getCustomActionImpl().perform(helper);
    }

    /**
     * @return true if the implementation class is created and initialized, creating it if needed
     */
    public boolean isInitialized() {
        // Building the implementation is a side effect of this check, so after a true result later
        // performs reuse the same instance.
        try {
            getCustomActionImpl();
            return true;
        } catch (DefaulterException ex) {
            return false;
        }
    }

    /**
     * Synchronized so that concurrent first calls create and initialize a single instance.
     */
    protected synchronized IDefaulterCustomAction getCustomActionImpl() throws DefaulterException {
         // Once a wrong-type error is recorded, each later call fails the same way without
         // instantiating the class again.
         if (initializationException_ != null) {
             throw initializationException_;
         }

         if (customActionImpl_ == null) {
             Object object = UtilityFunctions.instantiateObject(customActionClass_);
             if (!(object instanceof IDefaulterCustomAction)) {
                 initializationException_ = DefaulterException.createInvalidCustomActionImplClassError(customActionClass_);
                 throw initializationException_;
             }

             customActionImpl_ = (IDefaulterCustomAction)object;
             customActionImpl_.initialize(actionParam_, advancedActionParams_);
         }

         return customActionImpl_;
     }

}
