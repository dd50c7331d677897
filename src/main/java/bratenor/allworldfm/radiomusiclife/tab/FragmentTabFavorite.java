package bratenor.allworldfm.radiomusiclife.tab;

import bratenor.allworldfm.radiomusiclife.fragments.FragmentFavorite;

/**
 * The bottom bar's favourite page: the favourites list.
 */
public class FragmentTabFavorite extends FragmentFavorite {
}
