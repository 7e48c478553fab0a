/*
 * Base spec that stores a type string; createEmptyViewSpec returns a spec carrying only that type,
 * with no component lists and no restriction to selected components.
 */
package com.zalrizo.view.statusbar;

public abstract class BaseStatusViewSpec implements IStatusViewSpec {
	protected String type_;

	public String getType() {
		return type_;
	}

	static BaseStatusViewSpec createEmptyViewSpec(String type) {
		BaseStatusViewSpec result = new BaseStatusViewSpec() {

			public boolean isOnlySelectedComponents() {
				return false;
			}

			public String[] getObservedComponents() {
				return null;
			}

			public String[] getAllComponents() {
				return null;
			}
		};
		result.type_ = type;
		return result;
	}
}
