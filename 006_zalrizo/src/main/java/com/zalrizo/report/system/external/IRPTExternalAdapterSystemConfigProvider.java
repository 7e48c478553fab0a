/*
 * External adapter element system configuration, which supplies the creator of external adapters.
 */
package com.zalrizo.report.system.external;

import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;

public interface IRPTExternalAdapterSystemConfigProvider extends IRPTElementSystemConfigProvider
{
	RPTExternalAdapterCreator getExternalAdapterCreator();
}
