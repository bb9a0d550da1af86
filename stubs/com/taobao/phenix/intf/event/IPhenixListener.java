// Stand-in for the Phenix image SDK, which no registry serves: told of a load's events.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    /** True when the listener has handled the event itself. */
    boolean onHappen(T event);
}
