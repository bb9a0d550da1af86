package com.prirovio.appex.inspector.elements;

/**
 * A listener interface for receiving notifications about events happening in observed document.
 *
 */
public interface DocumentProviderListener {

  /**
   * Called when attribute of specific {@code element} has been changed to new {@code value}.
   */
  void onAttributeModified(Object element, String name, String value);

  /**
   * Called when attribute of specific {@code element} has been removed.
   */
  void onAttributeRemoved(Object element, String name);

  /**
   * Called when protocol requested inspection of specific {@code element}
   */
  void onInspectRequested(Object element);

  /**
   * Called when probably some of document element has changed.
   */
  void onPossiblyChanged();
}
