/*
 * Base summary field info holding a fixed identifier and a mutable exposed flag, copied shallowly
 * by clone.
 */
package com.zalrizo.report.view.util.table;

public abstract class RPTAbstractSummaryFieldInfo implements IRPTSummaryFieldInfo {
	private String identifier;
	private boolean exposed;
	
	public RPTAbstractSummaryFieldInfo(String identifier, boolean exposed) {
		this.identifier = identifier;
		this.exposed = exposed;
	}
	
	@Override
	public String getIdentifier() {
		return identifier;
	}
	
	@Override
	public boolean isExposed() {
		return exposed;
	}
	
	@Override
	public void setExposed(boolean exposed) {
		this.exposed = exposed;
	}
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Object.clone succeeds because the class is Cloneable through IRPTSummaryFieldInfo;
			// fields are copied as they are, so the identifier String is shared.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot occur.
			throw (InternalError)new InternalError(e.getMessage()).initCause(e);
		}
		return (RPTAbstractSummaryFieldInfo)o;
	}
}
