/*
 * Rebuilds a Book for Book.CREATOR by handing the parcel to Book's Parcel constructor, and makes
 * typed Book arrays.
 */
package com.baidu.shucheng91.bookread.book;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator<Book> {

    @Override
    public Book createFromParcel(Parcel source) {
        return new Book(source);
    }

    @Override
    public Book[] newArray(int size) {
        return new Book[size];
    }
}
