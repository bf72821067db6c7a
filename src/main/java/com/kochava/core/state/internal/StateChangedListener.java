package com.kochava.core.state.internal;

/**
 * Marker for listeners of the controller's session state value holders.
 */
public interface StateChangedListener {}
