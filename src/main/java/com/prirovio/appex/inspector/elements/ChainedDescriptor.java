/*
 * Accepts a Descriptor to be set as this object's super descriptor.
 */
package com.prirovio.appex.inspector.elements;

public interface ChainedDescriptor {

  void setSuper(Descriptor superDescriptor);
}
