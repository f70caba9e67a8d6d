package com.nd.android.pandareaderlib.data.entity;

/**
 * Marks a stored reading record (a favorite, a bookmark or a history entry) that a book can be
 * opened from.
 */
public interface DataEntity {
}
