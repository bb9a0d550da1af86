package com.prirovio.appex.inspector.elements;

import com.prirovio.appex.common.ThreadBound;

/**
 * A factory interface for creating {@link DocumentProvider document providers}.
 *
 */
public interface DocumentProviderFactory extends ThreadBound {

  /**
   * Builds the document provider that backs the inspector.
   */
  DocumentProvider create();
}
