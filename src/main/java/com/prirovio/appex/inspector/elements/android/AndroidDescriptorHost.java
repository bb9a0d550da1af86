/*
 * Extends Descriptor.Host with a nullable highlighting View lookup for a possibly null element.
 */
package com.prirovio.appex.inspector.elements.android;

import android.view.View;

import com.prirovio.appex.inspector.elements.Descriptor;

import javax.annotation.Nullable;

interface AndroidDescriptorHost extends Descriptor.Host {
  @Nullable
  View getHighlightingView(@Nullable Object element);
}
