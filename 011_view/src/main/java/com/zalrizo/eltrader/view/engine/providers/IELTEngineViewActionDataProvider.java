/*
 * Declares what a view action needs from its host beyond action data, frame and status setting:
 * the engine proxy, one or many connection names, a subscribal manager and a per-connection client
 * check.
 */
package com.zalrizo.eltrader.view.engine.providers;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.report.IELTSubscribalManager;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.IStatusSettingProvider;

public interface IELTEngineViewActionDataProvider 
										extends IActionDataProvider,
										        IFrameProvider,
												IStatusSettingProvider {
	public ELTEngineProxy getEngineProxy();
    public ELTConnectionName getConnectionName();
    /**
     * Array counterpart to the single name returned by getConnectionName.
     */
    public ELTConnectionName[] getConnectionNames();
	public IELTSubscribalManager getSubscribalManager();
    public boolean isClientConnection(ELTConnectionName connName);
}
