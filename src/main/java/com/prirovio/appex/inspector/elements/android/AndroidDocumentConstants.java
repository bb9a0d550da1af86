/*
 * Declares MIN_API_LEVEL as 14 for code that implements this interface.
 */
package com.prirovio.appex.inspector.elements.android;

public interface AndroidDocumentConstants {
    int MIN_API_LEVEL = 14;
}
