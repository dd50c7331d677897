package bratenor.allworldfm.radiomusiclife.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The behaviour MainActivity sets on its app bar: the default dragging and flinging.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
}
