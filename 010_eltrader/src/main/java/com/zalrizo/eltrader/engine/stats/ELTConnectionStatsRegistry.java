/*
 * Process-wide singleton that keeps one ELTConnectionStats per connection whose configuration
 * enables statistics, keyed by connection name. initialize builds the map from the engine's
 * current connection list, logs which connections are monitored, then subscribes to configuration
 * events. After that, each change rebuilds the map while holding the map's own lock. Stats for a
 * connection that stays enabled are kept across rebuilds, so their accumulated numbers survive a
 * configuration change.
 */
package com.zalrizo.eltrader.engine.stats;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ELTConnectionStatsRegistry
{
    private static final ELTConnectionStatsRegistry Instance_ = new ELTConnectionStatsRegistry();
    

    public static ELTConnectionStatsRegistry getInstance()
    {
        return Instance_;
    }
    
    
    public void initialize()
    {
        // initialize timestamp provider
        ELTTimeStampProviderNanos.getInstance(); 

        updateStatsRegistry();
        ELTSystem.getLogFacility().info().write(
            "Monitoring statistics for connections: " + 
             Arrays.asList(connectionNameToStats_.keySet().toArray()));
        
        ELTSystem.getEngineProxy().addConfigurationListener(new IEventListener() {
            public void onEvent(Object event)
            {
                configChanged();
            }
        });

    }
    

    /**
     * Returns null for a connection that is unknown or has statistics disabled, so callers must
     * check before recording.
     */
    public ELTConnectionStats getConnectionStats(final ELTConnectionName connectionName)
    {
        return (ELTConnectionStats)connectionNameToStats_.get(connectionName);
    }
        
    
    private void configChanged()
    {
        // A synchronized map locks on itself, so holding it here makes other map calls wait until
        // both passes finish.
        synchronized (connectionNameToStats_) {
            updateStatsRegistry();
        }
    }


    /**
     * The first pass adds or removes an entry for each listed connection according to its stats
     * flag, or empties the map when the engine returns no list. The second pass drops entries
     * whose connection no longer has any configuration.
     */
    private void updateStatsRegistry()
    {
        // update elements:
        final ELTConnectionName[] allConnectionNames = 
            ELTSystem.getEngineProxy().getConnectionNameList(GlobalSystem.getUserTicket());
        if (allConnectionNames != null) {
            for (int i = 0, icount = allConnectionNames.length; i < icount; i++) {
                IELTConnectionConfig connectionConfig = 
                    ELTEngineUtil.getConnectionConfig(allConnectionNames[i]);
                if (connectionConfig.isStatsEnabled()) {
                    // Existing stats are left untouched so their counts are not lost.
                    if (!connectionNameToStats_.containsKey(connectionConfig.getConnectionName())) {
                        connectionNameToStats_.put(
                            connectionConfig.getConnectionName(), new ELTConnectionStats());
                    }
                }
                else {
                    connectionNameToStats_.remove(connectionConfig.getConnectionName());
                }
            }
        }
        else {
            connectionNameToStats_.clear();
        }

        // remove elements:
        for (Iterator it = connectionNameToStats_.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            ELTConnectionName connectionName = (ELTConnectionName)entry.getKey();
            if (ELTEngineUtil.getConnectionConfig(connectionName) == null) {
                it.remove();
            }
        }
    }


    private ELTConnectionStatsRegistry()
    {
    }


    private Map connectionNameToStats_ = Collections.synchronizedMap(new HashMap());
}
