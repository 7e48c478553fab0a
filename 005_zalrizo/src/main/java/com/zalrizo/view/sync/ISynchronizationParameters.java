package com.zalrizo.view.sync;

/**
 * ISynchronizationParameters describes generic synchronization parameters: data that should be synchronized, options to
 * synchronize and others.
 */
public interface ISynchronizationParameters {
}
