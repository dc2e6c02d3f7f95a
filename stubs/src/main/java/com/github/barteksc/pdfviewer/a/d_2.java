// Stands in for the PDF viewer's OnPageChangeListener: told the page shown and the page count.
package com.github.barteksc.pdfviewer.a;

public interface d_2 {
    void aO(int page, int pageCount);
}
