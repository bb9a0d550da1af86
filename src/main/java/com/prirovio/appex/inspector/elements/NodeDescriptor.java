package com.prirovio.appex.inspector.elements;

import com.prirovio.appex.common.Accumulator;

/**
 * Describes the elements of a document to the inspector: name, children, attributes and styles.
 * Called on the document's thread.
 */
public interface NodeDescriptor {

    String getNodeName(Object element);

    void getChildren(Object element, Accumulator<Object> children);

    void getAttributes(Object element, AttributeAccumulator attributes);

    void getStyles(Object element, StyleAccumulator styles);
}
