/*
 * A remote action spec that also carries its parameters as a Configurator.
 */
package com.zalrizo.app.remoteaction;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.remoteaction.IRemoteActionSpec;

public interface IParametersRemoteActionSpec extends IRemoteActionSpec {

    Configurator getParameters();

}
