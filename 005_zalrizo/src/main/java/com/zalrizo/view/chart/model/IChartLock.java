/*
 * Lock contract: acquire, release, and a check whether the resource is free.
 */
package com.zalrizo.view.chart.model;

public interface IChartLock {
    
    public boolean isResourceFree();
    
    public void acquire();
    
    public void release();
}
