/*
 * Memberless marker type that ConfigImpl implements and ConfigListener receives when the config is
 * updated.
 */
package com.kochava.tracker.config;

public interface Config
{
}
