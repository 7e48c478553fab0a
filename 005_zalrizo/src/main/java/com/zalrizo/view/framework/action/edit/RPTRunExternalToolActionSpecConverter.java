/*
 * Converts run-external-tool specs to and from XML text. The path is stored in the "fileName"
 * attribute and the synchronous flag in "waitForTheEnd".
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTRunExternalToolActionSpecConverter implements IActionSpecConverter {
   private static final String WAIT_FOR_END_ATTR = "waitForTheEnd";
   protected static final String FILE_NAME_ATTR = "fileName";

	public RPTRunExternalToolActionSpec stringToSpec(String specString){
		if(specString == null)
			throw new IllegalArgumentException("Null cannot be converted to the specification");
		
		XMLData data = XMLData.valueOf(specString);
		
		// A missing fileName attribute gives a null path, and a missing waitForTheEnd attribute
		// gives false.
		String href = data.getAttributeStringValue(FILE_NAME_ATTR, null);
		boolean synchExecution = data.getAttributeBooleanValue(WAIT_FOR_END_ATTR, false);

		return new RPTRunExternalToolActionSpec(href, synchExecution);
	}
	
	public String specToString(IActionSpec actionSpec){
		// A null spec also fails instanceof and is rejected.
		if(!(actionSpec instanceof RPTRunExternalToolActionSpec))
			throw new IllegalArgumentException("Specification must be " + getSpecClass());
			
		XMLData data = new XMLData();
		data.setAttributeValue(FILE_NAME_ATTR, ((RPTRunExternalToolActionSpec)actionSpec).getResourceName());
		data.setAttributeValue(WAIT_FOR_END_ATTR, ((RPTRunExternalToolActionSpec)actionSpec).isSynchExecution());
		
		return data.stringValue();
	}

	public Class getSpecClass(){
		return RPTRunExternalToolActionSpec.class;
	}

}
