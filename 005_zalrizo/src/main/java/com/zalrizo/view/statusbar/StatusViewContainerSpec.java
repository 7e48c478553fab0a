/*
 * Base spec for a status view container, holding a type name and an array of child view specs.
 * When no array is given, the subclass's createDefaultSpecs fills it from inside this constructor.
 * Two specs are equal when the argument is an instance of this object's runtime class and the
 * child arrays match element by element; type is not compared. The three component queries of
 * IStatusViewContainerSpec throw UnsupportedOperationException.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StatusViewContainerSpec<T extends IStatusViewSpec> implements
		IStatusViewContainerSpec {

	private String type;

	private T[] viewSpecs;

	public StatusViewContainerSpec(String type) {
		this(null, type);
	}

	public StatusViewContainerSpec(T[] viewSpecs, String type) {
		super();
		this.type = type;
		// createDefaultSpecs runs before any subclass field is assigned, so an implementation must
		// not read its own instance fields.
		this.viewSpecs = viewSpecs == null ? createDefaultSpecs() : viewSpecs;
	}

	public String getType() {
		return type;
	}

	public T[] getViewSpecs() {
		return viewSpecs;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(this.getClass().isInstance(obj))) {
			return false;
		}
		return Arrays.equals(((StatusViewContainerSpec<?>)obj)
				.getViewSpecs(), viewSpecs);
	}

	public String[] getObservedComponents() {
		throw new UnsupportedOperationException();
	}

	public boolean isOnlySelectedComponents() {
		throw new UnsupportedOperationException();
	}

	public String[] getAllComponents() {
		throw new UnsupportedOperationException();
	}

	protected abstract T[] createDefaultSpecs();

	/**
	 * The defaults hold one empty BaseStatusViewSpec for every registered metadata key except the
	 * container key; keys {"CPU", "Status View Container"} give one spec, for "CPU".
	 */
	static StatusViewContainerSpec<BaseStatusViewSpec> createSSMContainerSpec() {
		return new StatusViewContainerSpec<BaseStatusViewSpec>(
				"SSM") {

			protected String[] getDefaultMetaDataTypes() {
				return UtilityFunctions.excludeFromArray(StatusViewMetaDataRegistry
						.getInstance().getMetaDataKeys(),
						new String[] {"Status View Container"});
			}

			@Override
			protected BaseStatusViewSpec[] createDefaultSpecs() {
				List<BaseStatusViewSpec> specs = new ArrayList<BaseStatusViewSpec>();
				for (String type : getDefaultMetaDataTypes()) {
					specs.add(BaseStatusViewSpec.createEmptyViewSpec(type));
				}
				return specs.toArray(new BaseStatusViewSpec[specs.size()]);
			}
		};
	}
}
