package bratenor.allworldfm.radiomusiclife.tab;

import bratenor.allworldfm.radiomusiclife.fragments.FragmentTabLayout;

/**
 * The bottom bar's radio page: the recent-stations and categories tabs.
 */
public class FragmentTabCategory extends FragmentTabLayout {
}
