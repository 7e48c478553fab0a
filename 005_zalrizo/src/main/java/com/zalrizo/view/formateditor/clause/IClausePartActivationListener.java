/*
 * Callback that runs after a user click has activated a part.
 */
package com.zalrizo.view.formateditor.clause;

public interface IClausePartActivationListener {

	public void partActivated();
}
