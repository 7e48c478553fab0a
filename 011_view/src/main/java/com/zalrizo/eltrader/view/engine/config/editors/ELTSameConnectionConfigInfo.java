/*
 * Adds four company identifier properties, read from a connection ConfigElement, to the mode
 * comparison done by the parent. Equality first needs equal modes. When the other object is also
 * this type, all four identifiers must match too.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;

/**
 * Holds connection mode and company identifiers used to compare connection configurations.
 */
public class ELTSameConnectionConfigInfo extends ELTSameEngineConfigInfo {

   private String companyId;
   private String companySubId;
   private String counterCompanyId;
   private String counterCompanySubId;

   /**
    * Constructor
    * @param elem the config element representing proper connection configuration
    */
   public ELTSameConnectionConfigInfo(ConfigElement elem) {

      super(elem.getPropStringValue("connectionMode", ""));

      this.companyId = elem.getPropStringValue("companyId", "");
      this.companySubId = elem.getPropStringValue("companySubId", "");
      this.counterCompanyId = elem.getPropStringValue("counterCompanyId", "");
      this.counterCompanySubId = elem.getPropStringValue("counterCompanySubId", "");
   }

   @Override
   public boolean equals(Object other) {

      boolean isEq = super.equals(other);

      // The identifiers are compared only for a same-type object. A plain ELTSameEngineConfigInfo
      // with the same mode still counts as equal on mode alone.
      if(isEq && other instanceof ELTSameConnectionConfigInfo) {
         ELTSameConnectionConfigInfo o2 = (ELTSameConnectionConfigInfo)other;
         isEq = companyId.equals(o2.companyId) && companySubId.equals(o2.companySubId) && counterCompanyId.equals(o2.counterCompanyId)
            && counterCompanySubId.equals(o2.counterCompanySubId);
      }

      return isEq;
   }
}
