package com.zalrizo.view.sync;

/**
 * ISynchronousViewData is a base interface for synchronous view data.
 */
public interface ISynchronousViewData {
}
