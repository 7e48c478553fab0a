package com.zalrizo.report.buffered;

import com.zalrizo.report.IRPTElement;

/**
 * A report element whose event delivery can be buffered and flushed.
 */
public interface IRPTBufferedElement extends IRPTElement, IRPTBuffer {
    /**
     * Sends on what has been buffered so far.
     */
    void flushBuffer();
}
