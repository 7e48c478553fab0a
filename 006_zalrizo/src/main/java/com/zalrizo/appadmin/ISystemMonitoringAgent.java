/*
 * A single no-argument hook, so an agent must gather whatever it needs by itself.
 */
package com.zalrizo.appadmin;

/**
 * System monitoring agent of AppAdmin (class named in its configuration); initialized when the
 * AppAdmin process itself is ready.
 * @see com.zalrizo.appadmin.sysmon.DefaultSystemMonitoringAgent
 */
public interface ISystemMonitoringAgent
{
    public void initialize();
}
