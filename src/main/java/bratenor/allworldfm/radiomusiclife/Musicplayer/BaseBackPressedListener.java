package bratenor.allworldfm.radiomusiclife.Musicplayer;

import androidx.fragment.app.FragmentManager;

public class BaseBackPressedListener implements OnBackPressedListener {
    private final MusicPlayer_Activity activity;
    public BaseBackPressedListener(MusicPlayer_Activity activity) {
        this.activity = activity;
    }
    @Override
    public void doBack() {
        // With a null name, the inclusive flag pops the whole back stack.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }
}
