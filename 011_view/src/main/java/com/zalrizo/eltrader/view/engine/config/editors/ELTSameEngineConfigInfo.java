package com.zalrizo.eltrader.view.engine.config.editors;

/**
 * Holds connection mode used to compare engine configurations.
 */
public class ELTSameEngineConfigInfo {

   private String mode;

   /**
    * Constructor
    * @param mode connection mode
    */
   public ELTSameEngineConfigInfo(String mode) {
      this.mode = mode;
   }
   
   public String getMode() {
      return this.mode;
   }

   @Override
   public boolean equals(Object obj) {

      // The instanceof check also rejects null.
      if(!(obj instanceof ELTSameEngineConfigInfo)) {
         return false;
      }

      ELTSameEngineConfigInfo o2 = (ELTSameEngineConfigInfo)obj;

      // Only the mode is compared, so mode must be non-null here.
      return mode.equals(o2.mode);
   }
}
