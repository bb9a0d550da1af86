/*
 * Exposes a root element and an ElementInfo lookup for any element.
 */
package com.prirovio.appex.inspector.elements;

public interface DocumentView {

  Object getRootElement();

  ElementInfo getElementInfo(Object element);

}
