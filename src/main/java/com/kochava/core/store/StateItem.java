/*
 * Marker type with no members; StateStore.addItem accepts any implementation.
 */
package com.kochava.core.store;

public interface StateItem
{
}
