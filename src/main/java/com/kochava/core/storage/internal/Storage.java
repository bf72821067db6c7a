package com.kochava.core.storage.internal;

/**
 * Opaque handle to the storage the module registry keeps its state in. No members are read.
 */
public interface Storage {}
