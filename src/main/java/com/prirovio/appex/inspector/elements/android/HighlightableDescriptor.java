/*
 * Maps an element to a View for highlighting, or null when there is none.
 */
package com.prirovio.appex.inspector.elements.android;

import android.view.View;

import javax.annotation.Nullable;

interface HighlightableDescriptor {

  @Nullable
  View getViewForHighlighting(Object element);
}
