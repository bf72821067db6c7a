/*
 * Empty marker interface with no methods, implemented by TrackerController.
 */
package com.kochava.tracker.controller;

public interface TrackerListener {}
