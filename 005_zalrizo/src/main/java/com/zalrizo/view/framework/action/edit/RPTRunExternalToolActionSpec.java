/*
 * Extends the resource action spec with a flag that says whether the external tool runs
 * synchronously. It includes that flag in its equality test and its text form.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

public class RPTRunExternalToolActionSpec extends OpenResourceActionSpec {
   private boolean synchExecution;
   
   public RPTRunExternalToolActionSpec(String resourcePath, boolean synchExecution){
      super(resourcePath);
      this.synchExecution = synchExecution;
   }
   
   public boolean isSynchExecution(){
      return synchExecution;
   }
   
   public boolean equalsTo(IActionSpec otherActionSpec){
      // The && short-circuits, so the cast runs only after the parent's equalsTo has returned
      // true. The flags must also match.
      return super.equalsTo(otherActionSpec) && ((RPTRunExternalToolActionSpec)otherActionSpec).synchExecution == this.synchExecution;
   }
   
   public String toString(){
      return "Run external tool action specification: [resource = " + getResourceName() + "][synchExecution = " + synchExecution + "]"; 
   }
}
