package com.zalrizo.view.html;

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
 * Standard implementation of html input control factory. Creates supported <code>input</code> and
 * <code>object</code> html tags.
 *
 * Supported <code>input</code> tags:
 *
 * <TABLE border="1">
 *
 * <THEAD>
 *
 * <TR>
 *
 * <TH>Attribute</TH>
 *
 * <TH>possible values</TH>
 *
 * <TH>comment</TH>
 *
 * </TR>
 *
 * <THEAD>
 *
 * <TR>
 *
 * <TD>type</TD>
 * <TD>radio<BR>button</TD>
 * <TD></TD>
 *
 * </TR>
 *
 * </TABLE>
 */
public class HTMLControlComponentFactory implements IHTMLControlComponentFactory {

  /**
   * Implements {@link IHTMLControlComponentFactory#createControlComponent(Element)} method
   *
   * @param element see {@link IHTMLControlComponentFactory#createControlComponent(Element)} for
   *                detailed description
   * @return see {@link IHTMLControlComponentFactory#createControlComponent(Element)} for detailed
   *         description<BR>
   */
  public Component createControlComponent(Element element) {
    // Stays null for unsupported tags, unsupported input types and custom controls that fail;
    // those cases are only logged, and the caller receives null.
    Component c = null;
    AttributeSet attrSet = element.getAttributes();

    // get name of html tag
    HTML.Tag t = (HTML.Tag) attrSet.getAttribute(StyleConstants.NameAttribute);

    // get model of the input
    Object model = attrSet.getAttribute(StyleConstants.ModelAttribute);

    // what we do depends on type
    if (t == HTML.Tag.INPUT) {

      // get type attribute value
      String type = (String) attrSet.getAttribute(HTML.Attribute.TYPE);
      // handle different types

      if (type.equals("radio")) { // radiobutton

        // A model, when present, must be a ToggleButtonModel. Selection follows only whether the
        // checked attribute exists, so it is selected whatever value that attribute holds.
        c = new JRadioButton();

        // set model
        if (model != null) {

          // compute selected value
          boolean checked = (attrSet.getAttribute(HTML.Attribute.CHECKED) != null);

          // set model selection to detected
          ((JToggleButton.ToggleButtonModel) model).setSelected(checked);

          // setup radio model
          ((JRadioButton) c).setModel((JToggleButton.ToggleButtonModel) model);

        }

        // get text attribute value
        Object text = attrSet.getAttribute(HTML.Attribute.TEXT);

        // if text found
        if (text != null) {
          // setup
          AbstractButton b = (AbstractButton) c;
          b.setText(text.toString());
        }

      } else if (type.equals("button")) { // button

        // The label comes from the value attribute; without it, a single space keeps the button
        // text non-empty.
        Object value = attrSet.getAttribute(HTML.Attribute.VALUE);

        // create the button
        JButton button = new JButton((value != null) ? value.toString() : " ");

        if (model != null) {
          // A model, when present, must be a ButtonModel.
          button.setModel((ButtonModel) model);
        }

        c = button;

      } else {
        GlobalSystem.getLogFacility().error().write("Unsupported input type: " + type);
      }

    } else if (t == HTML.Tag.OBJECT) {
      // get specified name of class to instantiate
      Object type = attrSet.getAttribute(HTML.Attribute.TYPE);
      // The type attribute holds a fully qualified class name. That class needs an accessible
      // no-argument constructor and must implement IHTMLCustomControlComponent.
      try {
        // get specified class
        Class implementor = Class.forName(type.toString());
        // try to instantiate
        try {
          // do instantiate
          IHTMLCustomControlComponent c1 = (IHTMLCustomControlComponent) implementor.newInstance();
          // initialize control
          c1.initialize(attrSet);
          // return control
          c = c1.getControlComponent();

        } catch (InstantiationException ie) {
          GlobalSystem.getLogFacility()
            .error()
            .write("Cannot instantiate custom control of class '" + type.toString() + "'.");
          // The exception is logged after the message; c stays null.
          GlobalSystem.getLogFacility().error().write(ie);
        } catch (IllegalAccessException iae) {
          GlobalSystem.getLogFacility()
                .error()
                .write("Cannot create custom control of class '" + type.toString() + "'.");
          GlobalSystem.getLogFacility().error().write(iae);
        }
      } catch (ClassNotFoundException ex) {
        // The class-not-found case logs only the message, not the exception.
        GlobalSystem.getLogFacility()
            .error()
            .write("Custom control class '" + type.toString() + "' not found.");
      }
    } else {
      GlobalSystem.getLogFacility().error().write("Unsupported form tag: " + t);
    }

    // Centres the control vertically on its line of text; components that are not JComponents keep
    // their own alignment.
    if (c instanceof JComponent)
      ((JComponent) c).setAlignmentY(0.5f);

    return c;
  }
}
