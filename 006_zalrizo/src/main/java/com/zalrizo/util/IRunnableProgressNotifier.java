package com.zalrizo.util;

/**
 * Standard extension providing two interfaces on a single object.
 */
public interface IRunnableProgressNotifier extends Runnable, IProgressNotifier
{
}
