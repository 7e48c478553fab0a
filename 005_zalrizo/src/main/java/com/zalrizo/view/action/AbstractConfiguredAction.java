/*
 * Action that carries a typed specification on top of the property-backed behaviour of
 * AbstractAction. setSpec checks the spec against getSpecClass and fires a "specification" change.
 * Equality combines the spec and the properties, and the string form is the identifier. A static
 * helper runs a defaulter and sorts any failure into critical or warning message buffers.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.view.ViewSystem;

public abstract class AbstractConfiguredAction<Spec extends IActionSpec> extends AbstractAction
	implements IConfiguredAction<Spec> {

	public static final String SPECIFICATION_PROPERTY_NAME = "specification";

	private Spec spec;

	public AbstractConfiguredAction(IActionProperties properties) {
		super(properties);
	}

	public void setSpec(Spec spec) {
		Class c = getSpecClass();
		// isInstance is false for null, so setSpec rejects null and the spec cannot be cleared
		// this way.
		if (!c.isInstance(spec)) {
			throw new IllegalArgumentException("Specification must be instance of " + c);
		}
		IActionSpec old = this.spec;
		this.spec = spec;
		// On the first call the old value is null.
		firePropertyChange(SPECIFICATION_PROPERTY_NAME, old, spec);
	}

	public Spec getSpec() {
		return spec;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AbstractConfiguredAction)) {
			return false;
		}
		AbstractConfiguredAction that = (AbstractConfiguredAction)o;
		// Actions whose spec has not been set are equal only to others without a spec.
		return (this.spec == null ? that.spec == null : this.spec.equals(that.spec))
			&& getProperties().equals(that.getProperties());
	}

	public String toString() {
		Object id = getIdentifier();
		return (id == null ? "null" : id.toString());
	}

	/**
	 * Does nothing for a null defaulter and never throws. A validation exception goes to warnings
	 * or critical according to isWarning. Any other exception is logged, and its message goes to
	 * critical, or its class name when the message is null or empty.
	 */
	public static <B extends Appendable & CharSequence> void applyDefaultingRules(
		IDefaulter defaulter, IDefaulterHelper<?, ?> context, B critical, B warnings) {
		if (defaulter != null) {
			try {
				defaulter.applyDefaulting(context, true);
			}
			catch (DefaulterValidationException dve) {
				UtilityFunctions.appendMessage((dve.isWarning() ? warnings : critical), dve
					.getMessage());
			}
			catch (Exception e) {
				ViewSystem.getLogFacility().error().write(e);
				String message = e.getMessage();
				UtilityFunctions.appendMessage(critical, (message == null || message.isEmpty()
					? e.getClass().getName() : message));
			}
		}
	}

}
