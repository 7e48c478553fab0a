package com.zalrizo.view.chart.model;

/**
 * Should be used to execute actions in same time (i. e. from 
 * another threads) with disabled update of chart and forcible update
 * on complete operation
 */
public class DelayedChartActionProcessor implements IChartLock
{
    private int counter_ = 0;
    
    private Runnable executor_ = null;
    
    /**
     * Runs at once when no lock is held; otherwise only the latest action is kept, replacing any
     * earlier pending one.
     */
    public void invoke( Runnable r ) {
        synchronized( this ) {
            if( !isResourceFree() ) {
                executor_ = r;
                return;
            }
        }
        r.run();
    }
    
    // IChartLock implementation
    public synchronized boolean isResourceFree() {
        return ( counter_ == 0 );
    }
    
    public synchronized void acquire() {
        ++counter_;
    }
    
    public void release(){
        Runnable r = null;
        synchronized( this ) {
            --counter_;
                
            // The pending action runs once, on the release that brings the count back to zero.
            if( isResourceFree() ){
                r = executor_;
                executor_ = null;
            }
        }
        if( r != null ){
            r.run();
        }
    }    
}
