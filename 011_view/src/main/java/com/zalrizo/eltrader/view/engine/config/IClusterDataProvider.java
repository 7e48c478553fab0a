/*
 * Declares how to add, rename, remove, list and look up cluster configurations, where every call
 * except adding and listing identifies a cluster by its name.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;

import java.util.List;

/**
 * Provides cluster configuration data for the configuration frames.
 */

public interface IClusterDataProvider {

    public void addCluster(ConfigElement utilClusterConfig);

    public void renameCluster(String clusterOldName, String clusterNewName);

    public boolean removeCluster(String clusterName);

    /**
     * Returns a raw List, so its element type is not set by this signature.
     */
    public List getExistingClusters();

    public ConfigElement getCluster(String clusterName);
}
