package com.baidu.shucheng91.bookread.pdf.view;

/**
 * How the PDF viewer opened its document.
 */
enum LoadOptions {
    /**
     * The only value.
     */
    DEFAULT
}
