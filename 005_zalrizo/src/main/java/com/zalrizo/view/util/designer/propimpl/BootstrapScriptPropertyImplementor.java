/*
 * Binds a compiled Groovy script to a component as its bootstrap behaviour. applyProperty checks
 * that the property's compiled script exists and is a groovy.lang.Script, then hands the component
 * three functions, one each for the initialize, uninitialize and applyContext script methods. Each
 * function, when later applied to a target, calls the named script method with that target as its
 * single argument, or returns null if the script has no method of that name. Any failure while
 * binding is logged rather than thrown, so setMethods is not called and the component keeps
 * whatever methods it had.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

import groovy.lang.Script;

public class BootstrapScriptPropertyImplementor implements IComponentSpecificPropertyImplementor<BootstrapScriptPropertyMetaData.IInitializable, BootstrapScriptPropertyMetaData.BootstrapScript<?>> {

    /**
     * Script methods are looked up by these names only, and a script may define any subset of
     * them.
     */
    public static final String INITIALIZE_METHOD_NAME = "initialize";
    public static final String UNINITIALIZE_METHOD_NAME = "uninitialize";
    public static final String APPLY_CONTEXT_METHOD_NAME = "applyContext";

    @Override
    public String getPropertyName() {
        return "Bootstrap Script";
    }

    @Override
    public Class<BootstrapScriptPropertyMetaData.IInitializable> getSupportedComponentClass() {
        return BootstrapScriptPropertyMetaData.IInitializable.class;
    }

    @Override
    public void applyProperty(BootstrapScriptPropertyMetaData.IInitializable component, BootstrapScriptPropertyMetaData.BootstrapScript<?> value) {
        try {
            Object script = value.getCompiledScript();
            if (script == null) {
                throw new IllegalStateException("Script has not been compiled");
            } else if (!(script instanceof Script)) {
                throw new IllegalArgumentException("Only " + Script.class.getName() + " scripts are supported by this implementation");
            }

            component.setMethods(
                scriptMethodFunction((Script)script, INITIALIZE_METHOD_NAME),
                scriptMethodFunction((Script)script, UNINITIALIZE_METHOD_NAME),
                scriptMethodFunction((Script)script, APPLY_CONTEXT_METHOD_NAME)
            );
        } catch (Exception e) {
            GlobalSystem.getLogFacility()
                    .error()
                    .write("Error applying Bootstrap Script property to component: " + component, e);
        }
    }


    private static Object invokeScriptMethod(Script script, String methodName, Object arg) {
        if (hasScriptMethod(script, methodName)) {
            return script.invokeMethod(methodName, arg);
        } else {
            return null;
        }
    }

    private static boolean hasScriptMethod(Script script, String methodName) {
        // respondsTo lists every method with this name regardless of parameter types, so a method
        // with any signature counts as present.
        return script.getMetaClass().respondsTo(script, methodName).size() > 0;
    }

    /**
     * The returned function checks for the method each time it is applied, not once when it is
     * created.
     */
    private static StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object> scriptMethodFunction(final Script script, final String methodName) {
        return new StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object>() {
            @Override
            public Object apply(BootstrapScriptPropertyMetaData.IInitializable target) {
                return BootstrapScriptPropertyImplementor.invokeScriptMethod(script, methodName, target);
            }
        };
    }



}
