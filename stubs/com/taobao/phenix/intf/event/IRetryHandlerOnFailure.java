// Stand-in for the Phenix image SDK, which no registry serves: chooses another URL after a failure.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixCreator;

public interface IRetryHandlerOnFailure {
    /** The URL to load instead, or null for none. */
    String getRetryUrl(PhenixCreator creator, Throwable failCause);
}
