package bratenor.allworldfm.radiomusiclife.Musicplayer;

public class BaseBackPressedListener implements OnBackPressedListener {
    private final MusicPlayer_Activity activity;
    public BaseBackPressedListener(MusicPlayer_Activity activity) {
        this.activity = activity;
    }
    @Override
    public void doBack() {
        // Flag 1 is POP_BACK_STACK_INCLUSIVE. With a null name it pops the whole back stack.
        activity.getSupportFragmentManager().popBackStack((String)null, 1);

    }
}
