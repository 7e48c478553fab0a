/*
 * Extends a report frame with type and alias names, hide and exit-dialog queries, and typed spec
 * access.
 */
package com.zalrizo.app.report.client;

public interface IRPTPersistableFrame<FrameSpec extends RPTPersistableFrameSpec> extends IRPTFrame
{
	String         getDisplayableFrameType();
	String         getFrameType();
	String         getFrameAlias();
	boolean        windowWillBeHidden();
	boolean        isExitDialogNeeded();
	FrameSpec getFrameSpec();
	void           setFrameSpec(FrameSpec frameSpec);
}
