/*
 * Groups the loggers for four severity levels under one name, with calls to start JMS publishing
 * of their output and to uninitialize.
 */
package com.zalrizo.util.log;

/**
 * A named set of four loggers: debug, info, warning and error.
 */
public interface ILogFacility
{
    public String getName();

    public ILogger debug();

    public ILogger info();

    public ILogger warning();

    public ILogger error();

    /**
     * Starts publishing the log output over JMS (when the loggers are configured for it).
     */
    public void initializePublishers();

    public void uninitialize();
}
