/*
 * Configuration for DesktopAction: which desktop command to run and on which file name.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class DesktopActionSpec extends AbstractActionSpec {
	public static enum DesktopActionCommand {
		Open,
		Edit,
		Print
	}
	private DesktopActionCommand command;
	private String  fileName;
	
	public DesktopActionSpec(DesktopActionCommand command, String fileName) {
		this.command = command;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public DesktopActionCommand getCommand() {
		return command;
	}
	
	@Override
	public boolean equalsTo(IActionSpec spec) {
		// Equal when the base check passes and both the command and the file name match through
		// UtilityFunctions.eq; the cast expects spec to be a DesktopActionSpec.
		return super.equalsTo(spec) && UtilityFunctions.eq(this.command, ((DesktopActionSpec)spec).command) 
			&&	UtilityFunctions.eq(this.fileName, ((DesktopActionSpec)spec).fileName) ;
	}
	
	
}
