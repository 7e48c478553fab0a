package com.zalrizo.view.statusbar;

/**
 * BaseStatusMetaData.getView ignores the boolean returned by setSpec.
 */
public interface IStatusView<I extends IStatusViewSpec> {

	/**
	 * sets component configuration implementment will be sent to setSpec when
	 * user change specification properties
	 */
	boolean setSpec(I spec);

	/**
	 * gives component configuration implementment will be asked by editor
	 * configuration when user tries to change specification
	 */
	I getSpec();

	void uninitialize();
}
