/*
 * Converts a modify-message spec to and from an XML string. On writing, the field group's XML is
 * added only when it has fields. The rules are added, wrapped in a "Defaults" element, only when
 * there are any. On reading, a "FieldGroup" part and the "Defaults" part are looked up, and each
 * may be absent.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.action;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class ELTModifyMessageActionSpecConverter
   implements IActionSpecConverter<ELTModifyMessageActionSpec>
{
   protected static final String RULES_SECTION_NAME = "Defaults";

   public Class<ELTModifyMessageActionSpec> getSpecClass()
   {
      return ELTModifyMessageActionSpec.class;
   }

   @Override
   public String specToString(ELTModifyMessageActionSpec in_object)
   {
      XMLData xml = new XMLData();
      ELTFieldGroup messageFieldsContainer = in_object.getMessageFieldsContainer();

      // A null or empty field group writes nothing, so stringToSpec later yields a new empty group
      // for it.
      if(messageFieldsContainer!=null && messageFieldsContainer.getFieldCount()>0)
    	  xml.addData(messageFieldsContainer.toXMLData());
      IDefaulterRulesContainer defaulterRules = in_object.getDefaulterRules();
      if (defaulterRules!=null && defaulterRules.getRuleCount()>0)
      {
    		 // The rules get their own named element so that stringToSpec can find them by
    		 // RULES_SECTION_NAME.
    		 XMLData rulesSectionData = new XMLData(xml.createNewElement(RULES_SECTION_NAME)); 
    	     XMLDefaulterRulesContainerConverter.getSharedInstance().convertToXMLData(defaulterRules, rulesSectionData);
    	     xml.addData(rulesSectionData);
      }
      
      return xml.toString();
   }

   @Override
   public ELTModifyMessageActionSpec stringToSpec(String in_data)
   {
      XMLData xml = XMLData.valueOf(in_data);
      final String fgs = "FieldGroup";
      XMLData fgpart = xml.getDocumentPart(fgs, false);
      // A missing part gives an empty group, so the resulting spec never has a null field group.
      ELTFieldGroup messageFieldsContainer = fgpart!=null ? ELTFieldGroup.valueOf(fgpart) : new ELTFieldGroup(); 
      IDefaulterRulesContainer defaulterRules = null;
      XMLData rulesSectionData = xml.getDocumentPart(RULES_SECTION_NAME, false);
      // Without a rules section the rules stay null.
      if(rulesSectionData!=null)
         try
         {
            defaulterRules = XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(rulesSectionData);
         }
         catch(DefaulterException ue)
         {
            // A rules parse failure is logged and the spec is still returned, with null rules, so
            // the field group is kept.
            ELTSystem.getLogFacility().error().write(ue);
         }
       return new ELTModifyMessageActionSpec(messageFieldsContainer, defaulterRules);
   }
}
