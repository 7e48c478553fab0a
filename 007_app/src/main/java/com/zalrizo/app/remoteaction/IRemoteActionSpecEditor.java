/*
 * Builds a remote action spec from a data provider and the configured action parameters.
 */
package com.zalrizo.app.remoteaction;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.remoteaction.IRemoteActionSpec;

public interface IRemoteActionSpecEditor {

    IRemoteActionSpec createSpec(IActionSpecEditorDataProvider provider, Configurator actionParams);

}
