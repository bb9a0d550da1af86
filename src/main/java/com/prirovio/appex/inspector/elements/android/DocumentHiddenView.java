/*
 * A plain View subclass that only passes its Context to View's constructor.
 */
package com.prirovio.appex.inspector.elements.android;

import android.content.Context;
import android.view.View;

class DocumentHiddenView extends View {

  public DocumentHiddenView(Context context) {
    super(context);
  }
}
