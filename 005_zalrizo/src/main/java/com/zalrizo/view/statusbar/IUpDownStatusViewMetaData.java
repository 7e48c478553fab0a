/*
 * Metadata for up/down views, narrowing the spec class to one subtype.
 */
package com.zalrizo.view.statusbar;

public interface IUpDownStatusViewMetaData<I extends IUpDownStatusViewSpec>
		extends IStatusViewMetaData {
	Class<I> getViewSpecClass();
}
