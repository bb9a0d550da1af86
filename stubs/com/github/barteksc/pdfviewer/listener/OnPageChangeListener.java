// Stand-in for the PDF viewer library, whose version this code needs no registry serves: hears page changes.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
