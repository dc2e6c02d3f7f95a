// Stands in for the PDF viewer's OnLoadCompleteListener: told the page count once a document is loaded.
package com.github.barteksc.pdfviewer.a;

public interface c_2 {
    void ei(int nbPages);
}
