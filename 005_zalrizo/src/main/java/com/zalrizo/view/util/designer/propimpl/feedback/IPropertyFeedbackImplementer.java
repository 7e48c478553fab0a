/*
 * Contract for reading a value of type ValueClass back out of a Component.
 */
package com.zalrizo.view.util.designer.propimpl.feedback;

import java.awt.Component;

public interface IPropertyFeedbackImplementer<ComponentClass extends Component, ValueClass> {
    ValueClass extractProperty(ComponentClass component);
}
