/*
 * Callback with one method, doBack, which the activity stores through setOnBackPressedListener.
 */
package bratenor.allworldfm.radiomusiclife.Musicplayer;

public interface OnBackPressedListener {
    public void doBack();
}
