package com.cyrenex.android.cache;

/**
 * Observer set on a FileCache with setListener. FileCache only checks whether one is set and
 * reports nothing to it yet, so it declares no callbacks.
 */
public interface CacheListener {
}
