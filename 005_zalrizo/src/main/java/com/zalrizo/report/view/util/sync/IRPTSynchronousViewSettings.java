/*
 * Lets a view read and replace its synchronization parameters through one getter and one setter.
 */
package com.zalrizo.report.view.util.sync;

import com.zalrizo.view.sync.ISynchronizationParameters;

public interface IRPTSynchronousViewSettings {
    
    public ISynchronizationParameters getSynchronizationParameters();
    
    public void setSynchronizationParameters(ISynchronizationParameters syncProps);
}
