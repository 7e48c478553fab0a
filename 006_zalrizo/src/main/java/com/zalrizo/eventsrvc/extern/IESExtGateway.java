package com.zalrizo.eventsrvc.extern;

/**
 * Gateway that passes events between the internal event broker and external event brokers.
 * @see ESExtGateway
 */
public interface IESExtGateway
{
}
