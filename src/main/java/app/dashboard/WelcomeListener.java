/*
 * Host callbacks the welcome flow uses to finish and to hide Skip.
 */
package app.dashboard;

public interface WelcomeListener {
    void onWelcomeFinished();
    boolean shouldHideSkip();
}
