package com.prirovio.appex.inspector.elements;

import com.prirovio.appex.common.ThreadBound;

import javax.annotation.Nullable;

/**
 * A wrapper interface for components or registries of components that allows DOM-like presentation
 * of a tree structure that can be examined and modified in Chrome inspector.
 *
 */
public interface DocumentProvider extends ThreadBound {

  /**
   * Sets a listener that will be notified about certain events happening in the document.
   */
  void setListener(DocumentProviderListener listener);

  /**
   * Highlights given element with given color.
   */
  void highlightElement(Object element, int color);

  /**
   * Hides currently active element highlighting.
   */
  void hideHighlight();

  /**
   * Enables and disables inspect mode in which clicking on element should highlight it.
   */
  void setInspectModeEnabled(boolean enabled);

  /**
   * Returns {@link NodeDescriptor descriptor} of given node.
   */
  @Nullable
  NodeDescriptor getNodeDescriptor(@Nullable Object element);

  /**
   * The root of the tree shown in the inspector; may be null.
   */
  @Nullable
  Object getRootElement();

  /**
   * Applies attributes given as a single text string to the element.
   */
  void setAttributesAsText(Object element, String text);

  /**
   * Called when the provider is no longer used.
   */
  void dispose();
}
