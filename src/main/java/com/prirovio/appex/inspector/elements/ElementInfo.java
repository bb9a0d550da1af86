package com.prirovio.appex.inspector.elements;

import java.util.Collections;
import java.util.List;

/**
 * An element with its parent and children, as read at one moment.
 */
public final class ElementInfo {
    public final Object element;
    public final Object parentElement;
    public final List<Object> children;

    ElementInfo(Object element, Object parentElement, List<Object> children) {
        this.element = element;
        this.parentElement = parentElement;
        this.children = Collections.unmodifiableList(children);
    }
}
