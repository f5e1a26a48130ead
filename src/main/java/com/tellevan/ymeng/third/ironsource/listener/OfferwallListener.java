package com.tellevan.ymeng.third.ironsource.listener;

import com.tellevan.ymeng.third.ironsource.AdError;

/**
 * Offerwall event listener.
 */
public interface OfferwallListener {

    /**
     * Called after the Offerwall is successfully shown and on top of the screen.
     */
    void onOfferwallOpened();

    /**
     * Called when the Offerwall failed to show for some reason.
     *
     * @param error An object containing additional error details.
     */
    void onOfferwallShowFailed(AdError error);

    /**
     * Called each time credits are granted to a user.
     *
     * @param credits      Number of credits the user has just earned.
     * @param totalCredits Total number of credits the user earned.
     * @param totalCreditsFlag Flag describing the reported total.
     * @return true if the event has been handled, false otherwise.
     */
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    /**
     * Called when getting the Offerwall credits failed.
     *
     * @param error An object containing additional error details.
     */
    void onGetOfferwallCreditsFailed(AdError error);

    /**
     * Called when the Offerwall is closed.
     */
    void onOfferwallClosed();

    /**
     * Called on a change of the Offerwall's availability.
     *
     * @param available The availability of the Offerwall. true for available, false otherwise.
     */
    void onOfferwallAvailable(boolean available);

}
