/*
 * A type code and string value filled in by cover-record lookups.
 */
package com.baidu.shucheng91.bookshelf;

public class CoverSpec {
    public String value;
    public int type;
}
