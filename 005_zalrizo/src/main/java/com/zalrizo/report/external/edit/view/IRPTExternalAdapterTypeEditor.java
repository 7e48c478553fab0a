/*
 * Declares an editor for one adapter type that builds an AWT component for a given adapter spec
 * and holds the spec.
 */
package com.zalrizo.report.external.edit.view;

import com.zalrizo.report.external.RPTExternalAdapterSpec;

import java.awt.Component;

public interface IRPTExternalAdapterTypeEditor {

	public String getAdapterType();

	public Component getEditorComponent(RPTExternalAdapterSpec spec);

	public void setAdapterSpec(RPTExternalAdapterSpec spec);

	public RPTExternalAdapterSpec getAdapterSpec();

}
