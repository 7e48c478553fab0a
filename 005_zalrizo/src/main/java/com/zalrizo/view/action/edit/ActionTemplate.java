/*
 * Holds an identifier and an optional IAction as a template of type "Action"; the identifier is
 * set at construction, and both fields can be changed through setters.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.action.IAction;

public class ActionTemplate implements ITemplate
{
   public static final String TEMPLATE_TYPE = "Action";

   private Object identifier = null;
   /**
    * Null until setAction is called.
    */
   private IAction action;

   public ActionTemplate(Object identifier)
   {
      setIdentifier(identifier);
   }

   public Object getIdentifier() {
      return identifier;
   }

   public void setIdentifier(Object identifier) {
      this.identifier = identifier;
   }

   public Object getType() {
      return TEMPLATE_TYPE;
   }

   public void setAction(IAction action) {
      this.action = action;
   }

   public IAction getAction() {
      return action;
   }
}
