package com.zalrizo.report.view.util.filters;

/**
 * All the preset values (that go inside a filter) should implement this
 * interface.
 */
public interface IRPTFilterPresetValue {
	/**
	 * Implementations should override this so that values compare by content.
	 */
	public boolean equals(Object obj);
	public boolean shouldShowInContextMenu();
}
