/*
 * Receives ad playback lifecycle notifications relayed by AdCallbackImpl.
 */
package app.ads;

public interface PlaybackCallbacks {

    public void onOpen();


    public void onResume();


    public void onPause();


    public void onClose();


    public void onDismiss();

}
