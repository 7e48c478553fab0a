/*
 * Holds the settings of a modify-message action: a field group to apply and a container of
 * defaulter rules, either of which may be null. isVoid tells whether the spec carries anything,
 * and equalsTo extends the base comparison with both parts.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.IEqualComparator;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class ELTModifyMessageActionSpec extends AbstractActionSpec
{
   private ELTFieldGroup messageFieldsContainer;
   private IDefaulterRulesContainer defaulterRules;

   public ELTModifyMessageActionSpec(ELTFieldGroup messageFieldsContainer,
		   IDefaulterRulesContainer in_defaulterRules)
   {
      super();
      this.messageFieldsContainer = messageFieldsContainer;
      defaulterRules = in_defaulterRules;
   }

   public ELTFieldGroup getMessageFieldsContainer()
   {
      return messageFieldsContainer;
   }

   public IDefaulterRulesContainer getDefaulterRules()
   {
      return defaulterRules;
   }

   public boolean isVoid()
   {
      // The spec is void only when both parts are null or empty. For example, zero fields with one
      // rule is not void.
      return (messageFieldsContainer==null || messageFieldsContainer.getFieldCount()==0) && (defaulterRules==null || defaulterRules.getRuleCount()==0);
   }

   
   public boolean equalsTo(IActionSpec in_object)
   {
      if (!super.equalsTo(in_object))
      {
         return false;
      }

      final ELTModifyMessageActionSpec spec = (ELTModifyMessageActionSpec)in_object;
      final IEqualComparator cmp = DefaultEqualComparator.getInstance();
      // Both parts are compared through the shared DefaultEqualComparator, in addition to the base
      // class check above.
      return cmp.isEqual(messageFieldsContainer, spec.messageFieldsContainer)&&
    		  cmp.isEqual(defaulterRules, spec.defaulterRules);
   }
}
