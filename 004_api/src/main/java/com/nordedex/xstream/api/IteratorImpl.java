package com.nordedex.xstream.api;

/**
 * Wraps a native iterator handle. The handle is nonzero from construction until clear() zeroes it.
 */
class IteratorImpl extends Iterator {
  /**
   * Constructor.
   *
   * @param iterator_handle_ iterator number provided by native code.
   * @throws NullPointerException if supplied handle is invalid.
   */
  IteratorImpl(long iterator_handle_) throws NullPointerException {
    // Zero is rejected here, so a query that yields no native iterator fails at construction
    // instead of on first use.
    if (0 == iterator_handle_) {
      throw new NullPointerException("Undefined iterator");
    } else {
      this.iterator_handle_ = iterator_handle_;
    }
  }

  /**
   * Destructor.
   */
  protected void finalize() {
    // The guard skips a second native destroy after an explicit clear().
    if (0 != iterator_handle_) {
      clear();
    }
  }

  /**
   * Destroys iterator internal state.
   */
  public void clear() {
    destroy_i(iterator_handle_);
    iterator_handle_ = 0;
  }

  /**
   * Gets next query reply.
   */
  public QueryReply[] next() throws Exception {
    // Each element is one BER-encoded reply. An empty array gives an empty result, and a decode
    // failure in any element discards the whole batch.
    final byte[][] replys = next_i(iterator_handle_);
    QueryReply[] queryReplies = new QueryReply[replys.length];
    for (int i = 0; i != replys.length; ++i) {
      queryReplies[i] = new QueryReply(replys[i]);
    }
    return queryReplies;
  }

  /**
   * Returns iterator cookie.
   */
  public byte[] cookie() throws Exception {
    return cookie_i(iterator_handle_);
  }

  private native void destroy_i(long iterator_handle);
  private native byte[][] next_i(long iterator_handle);
  private native byte[] cookie_i(long iterator_handle);

  private long iterator_handle_ = 0;
};
