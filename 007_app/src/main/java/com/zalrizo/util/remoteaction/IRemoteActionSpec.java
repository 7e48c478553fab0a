package com.zalrizo.util.remoteaction;

import java.io.Serializable;

/**
 * Parameters of a remote action; sent to the process that performs it.
 */
public interface IRemoteActionSpec extends Serializable {
}
