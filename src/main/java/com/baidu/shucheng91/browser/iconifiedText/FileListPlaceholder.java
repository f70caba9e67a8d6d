/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.baidu.shucheng91.browser.iconifiedText;

class FileListPlaceholder {
}
