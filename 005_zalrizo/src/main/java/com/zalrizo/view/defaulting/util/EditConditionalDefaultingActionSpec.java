/*
 * Holds the configuration of the defaults-editing action: the template URL, the template resource
 * id and the metadata name. Package-private setters fill these values, and public getters let the
 * action read them. equalsTo adds these three fields to the superclass comparison.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class EditConditionalDefaultingActionSpec extends AbstractActionSpec
{
   /**
    * Raw URL; the action formats it before each load and save.
    */
   private String templateResourceUrl;
   
   /**
    * Resource id of the template under that URL.
    */
   private String templateResourceId;
   
   /**
    * Name looked up in MetaDataRegistry for the fields metadata; may stay unset.
    */
   private String metadataName;
   
   /**
    * @return the templateResourceUrl
    */
   public String getTemplateResourceUrl() { return templateResourceUrl; }
   
   /**
    * @return the templateResourceId
    */
   public String getTemplateResourceId() { return templateResourceId; }
   
   /**
    * @return the metadataName
    */
   public String getMetadataName() { return metadataName; }
   
   /**
    * Equal only when the superclass agrees, the other spec is of this type, and all three fields
    * are equal. equals is called on this spec's own fields, so they must be set before comparing.
    */
   @Override
   public boolean equalsTo(IActionSpec anOther)
   {
      if (!super.equalsTo(anOther))
         return false;
      else if (anOther instanceof EditConditionalDefaultingActionSpec)
         return this.templateResourceUrl.equals(((EditConditionalDefaultingActionSpec) anOther)
            .getTemplateResourceUrl())
            && this.templateResourceId.equals(((EditConditionalDefaultingActionSpec) anOther).getTemplateResourceId())
            && this.metadataName.equals(((EditConditionalDefaultingActionSpec) anOther).getMetadataName());
      else
         return false;
   }
   
   /**
    * @param aTemplateResorceUrl
    *           the templateResourceUrl to set
    */
   void setTemplateResourceUrl(String aTemplateResorceUrl) { templateResourceUrl = aTemplateResorceUrl; }
   
   /**
    * @param aTemplateResorceId
    *           the templateResourceId to set
    */
   void setTemplateResourceId(String aTemplateResorceId) { templateResourceId = aTemplateResorceId; }
   
   /**
    * @param aMetadataName
    *           the metadataName to set
    */
   void setMetadataName(String aMetadataName) { metadataName = aMetadataName; }
   
}
