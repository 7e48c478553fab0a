package com.zalrizo.report.view.util;

/**
 * Marker interface for objects that provide access to view information.
 */
public interface IRPTViewAccessor {

}
