package com.kochava.tracker.consent;

/**
 * To be notified about changes in the consent state.
 */
@SuppressWarnings("unused")
public interface ConsentListener
{
    /**
     * Gets notified if the consent was granted.
     */
    void onConsentGranted();

    /**
     * Gets notified if the consent was declined.
     */
    void onConsentDeclined();
}
