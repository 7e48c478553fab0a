package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.util.IMiddlewareAdapter;

/**
 * An event listener adapter that goes over the event service.
 */
public interface IRPTESEventListenerAdapter extends IMiddlewareAdapter {
}
