package com.zalrizo.view.util.designer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface matches individual properties with components. Implementing by the counterpart components is intended.
 * <p>
 */
public interface IComponentSpecificPropertyImplementor<ComponentClass, ValueClass> {

    /**
     * @return the name of the property whose value this implementor is able to apply to components
     */
    String getPropertyName();

    /**
     * @return class of components which an implementation of this interface is able to set context property to
     */
    Class<ComponentClass> getSupportedComponentClass();

    /**
     * Applies the specified {@code propertyValue property value} to the specified component.
     * 
     * @param component component to set the property of.
     * @param propertyValue value to set.
     */
    void applyProperty(ComponentClass component, ValueClass propertyValue);

    /**
     * Specific property is supposed to influence not only the components it is applied to ({@linkplain #applyProperty}), but
     * then anything else.<br>
     * Dependencies between a specific property and fired-up changes of a different property are defined by applying this
     * annotation to the implementation class of {@linkplain IComponentSpecificPropertyImplementor}.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @interface FeedbackSupport {
        /**
         * @return array of property feedbacks that should be transmitted from a specific property implementor to their belonging
         * component models
         */
        PropertyFeedback[] bindings();
    }

    /**
     * Defines one binding of a feedback.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface PropertyFeedback {
        /**
         * @return the property name whose change will be transmitted to a specified specific property
         */
        String boundProperty();

        /**
         * @return the property name of a specific property for which value for the corresponding components will be updated
         */
        String componentSpecificProperty();
    }

}
