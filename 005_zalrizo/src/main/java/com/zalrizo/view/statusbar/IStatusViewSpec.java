/*
 * Describes a status view: its type and its observed and full component names.
 */
package com.zalrizo.view.statusbar;

public interface IStatusViewSpec {

	String getType();

	String[] getObservedComponents();

	boolean isOnlySelectedComponents();

	String[] getAllComponents();
}
