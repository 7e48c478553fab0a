package com.zalrizo.view.html.form;

import com.zalrizo.util.GlobalSystem;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Default form control components factory. Form control components are created as follows:
 * <ul>
 * 	<li><code>&lt;INPUT&gt;</code> tags are converted into Swing <code>JRadioButton</code> or <code>JButton</code> components.
 *  The <code>javax.swing.JToggleButtonModel</code> is used for these components.
 *  </li>
 *  <li><code>&lt;OBJECT&gt;</code> tags are used to instantiate a custom form control component.
 *  </li>
 *  <li>The components are always aligned centered (using <code>JComponent.setAlignmentY(float)</code>.
 *  </li>
 * </ul>
 */
public class HTMLControlComponentFactory implements IHTMLControlComponentFactory {

	@Override
	public Component createControlComponent(Element e) {
		Component result = null;
		
		AttributeSet attribs = e.getAttributes();
		// The HTML document stores the tag under NameAttribute and the form model under
		// ModelAttribute.
		HTML.Tag tag = (HTML.Tag) attribs.getAttribute(StyleConstants.NameAttribute);
		Object objectModel = attribs.getAttribute(StyleConstants.ModelAttribute);
		
		// First determine, based on the type, what to create, if anything
        if (tag == HTML.Tag.INPUT) {
        	// For inputs, examine the type attribute
        	String type = (String)attribs.getAttribute(HTML.Attribute.TYPE);
        	// Type values are compared case-sensitively; any other value is logged and yields
        	// null.
        	if (type.equals("radio")) {
        		result = new JRadioButton();
        		if (objectModel != null) {
        			// JToggleButtonModel is default model
        			boolean checkedAttr = 
        				(attribs.getAttribute(HTML.Attribute.CHECKED) != null);
        			// The model has to be a ToggleButtonModel, or this cast throws
        			// ClassCastException.
        			JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel) objectModel;
        			// Selection follows only whether a CHECKED attribute is present, not its
        			// value.
        			model.setSelected(checkedAttr);
        			((JRadioButton)result).setModel(model);
        		}
        		Object textAttr = attribs.getAttribute(HTML.Attribute.TEXT);
        		if (textAttr != null) {
        			((AbstractButton)result).setText(textAttr.toString());
        		}
        	} else if (type.equals("button")) {
        		// Defaults to a single space when there is no VALUE attribute.
        		String title = " ";
        		Object valueAttr = attribs.getAttribute(HTML.Attribute.VALUE);
        		if (valueAttr != null) {
        			title = valueAttr.toString();
        		}
        		JButton button = new JButton(title);
        		if (objectModel != null) {
        			button.setModel((ButtonModel) objectModel);
        		}
        		
        		result = button;
        	} else {
        		GlobalSystem.getLogFacility().error()
        			.write("Unsupported input type: " + type);
        	}
        } else if (tag == HTML.Tag.OBJECT) {
        	Object typeAttr = attribs.getAttribute(HTML.Attribute.TYPE);
        	// Instantiate the class, initialize it, and obtain the created component
        	try {
				// Passing false defers static initialization until the class is instantiated, so a
				// class that is not a custom control is never initialized.
				Class<?> clazz = Class.forName(typeAttr.toString(), false,
						HTMLControlComponentFactory.class.getClassLoader());
				try {
					if (IHTMLCustomControlComponent.class.isAssignableFrom(clazz)) {
						// Requires an accessible no-argument constructor; failures are logged and
						// leave the result null.
						IHTMLCustomControlComponent comp = clazz.asSubclass(IHTMLCustomControlComponent.class).newInstance();
						// initialize has to run before getControlComponent so the component
						// reflects the element's attributes.
						comp.initialize(attribs);
						result = comp.getControlComponent();
					} else {
						GlobalSystem.getLogFacility().error().write(
								"Class '" + typeAttr.toString() + 
								"' is not a custom control class.");
					}
				} catch (InstantiationException ex) {
					GlobalSystem.getLogFacility().error().write(
							"Cannot instantiate custom control of class '" + 
							typeAttr.toString() + "'.");
					GlobalSystem.getLogFacility().error().write(ex);
				} catch (IllegalAccessException ex) {
					GlobalSystem.getLogFacility().error().write(
							"Cannot create custom control of class '" + 
							typeAttr.toString() + "'.");
					GlobalSystem.getLogFacility().error().write(ex);
				}
			} catch (ClassNotFoundException ex) {
				GlobalSystem.getLogFacility().error().write(
						"Custom control class '" + 
						typeAttr.toString() + "' not found.");
			}
        	
        } else {
        	GlobalSystem.getLogFacility().error()
        		.write("Unsupported form tag: " + tag);
        }
        // Center the component vertically
        if (result instanceof JComponent) {
            ((JComponent)result).setAlignmentY
                (JComponent.CENTER_ALIGNMENT);
        }
        // Null for unsupported tags, input types or failed custom controls; a null result is not
        // realigned.
        return result;
	}

}
