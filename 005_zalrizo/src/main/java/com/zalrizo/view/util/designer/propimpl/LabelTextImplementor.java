/*
 * Applies the designer property "Text" to labels.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.html.HTMLUtils;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

public class LabelTextImplementor extends AbstractLabelImplementor<String> {
	
  @Override
  public String getPropertyName() {
    return "Text";
  }
  
  @Override
  public void applyProperty(JLabel label, String value) {
    // For HTML text, a font tag from HTMLUtils is inserted right after every "<html>" occurrence;
    // plain text is set unchanged.
    if (BasicHTML.isHTMLString(value)) {
      value = value.replace("<html>", "<html>" + HTMLUtils.prepareFontTag(null, 0, null));
    }
    
    label.setText(value);
  }
}
