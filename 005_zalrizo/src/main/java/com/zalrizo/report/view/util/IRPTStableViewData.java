package com.zalrizo.report.view.util;

/**
 * Contains view state data that may be used after view's removal.
 * View implementations should provide their own implementations of this interface.
 */
public interface IRPTStableViewData {

}
