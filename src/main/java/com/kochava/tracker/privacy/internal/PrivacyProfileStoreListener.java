package com.kochava.tracker.privacy.internal;

/**
 * Told when the privacy profiles change what may be sent.
 */
public interface PrivacyProfileStoreListener
{
    /**
     * Called when the union of enabled keys or targets changes, order included.
     */
    void onDenyListsChanged();

    /**
     * Called when sleep blocking turns on or off.
     */
    void onBlockingChanged();
}
