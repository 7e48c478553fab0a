/*
 * Specs compare equal by class: a spec equals another when the other is an instance of this spec's
 * class. Because equals is final, subclasses can change the rule only by overriding equalsTo.
 */
package com.zalrizo.view.action;

public abstract class AbstractActionSpec implements IActionSpec {

	public final boolean equals(Object obj) {
		return (obj instanceof IActionSpec ? equalsTo((IActionSpec)obj) : false);
	}

	public boolean equalsTo(IActionSpec other) {
		return (this == other || getClass().isInstance(other));
	}

}
