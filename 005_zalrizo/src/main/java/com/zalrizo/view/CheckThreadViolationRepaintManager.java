/*
 * Detects Swing work done off the event dispatch thread by hooking the two RepaintManager entry
 * points. Both run checkEdtViolation before delegating to the superclass. A violation is logged as
 * an exception whose stack trace shows the caller. Calls where the stack holds a repaint frame not
 * reached through a javax.swing class are skipped.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * The repaint manager which checks Swing EDT violations. 
 * To use it call <code>RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager())</code>
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {
	/**
	 * True checks every component; false checks only components currently showing.
	 */
	private boolean completeCheck = true;
	public boolean isCompleteCheck() {
		return completeCheck;
	}

	public void setCompleteCheck(boolean completeCheck) {
		this.completeCheck = completeCheck;
	}
	
	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		checkEdtViolation(component);
		super.addInvalidComponent(component);
	}
	
	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int width, int height) {
		checkEdtViolation(component);
		super.addDirtyRegion(component, x, y, width, height);
	}

	private void checkEdtViolation(JComponent component) {
		if (!SwingUtilities.isEventDispatchThread() && (completeCheck || component.isShowing())) {
			// Created only to capture the current stack and pass it to the log; it is never
			// thrown.
			Exception exception = new Exception();
			boolean repaint = false; 
			boolean fromSwing = false;
			StackTraceElement[] stackTrace = exception.getStackTrace();
			// Frames run from innermost outward, so fromSwing is set only by a javax.swing frame
			// found after a repaint frame, meaning a Swing class called repaint.
			for (StackTraceElement stackElement : stackTrace) {
				if (repaint && stackElement.getClassName().startsWith("javax.swing.")) {
					fromSwing = true;
				}
				if ("repaint".equals(stackElement.getMethodName())) {
					repaint = true;
				}
			}
			// A repaint called directly from application code is not reported.
			if(repaint && !fromSwing) {
				//no problems here, since repaint() is thread safe
				return;
			}
			GlobalSystem.getLogFacility().error().write(exception);
		}
	}
}
