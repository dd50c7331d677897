/*
 * Installs the fragment's own toolbar as the activity's action bar and hands the same toolbar to
 * MainActivity's drawer setup, so the host must be a MainActivity. It then fills a two-page pager
 * through the child fragment manager and links the tab strip to that pager. The tab strip takes
 * its labels from getPageTitle.
 */
package bratenor.allworldfm.radiomusiclife.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import bratenor.allworldfm.radiomusiclife.R;
import bratenor.allworldfm.radiomusiclife.activities.MainActivity;

/**
 * The radio page: a toolbar (the action bar) over tabs for the recent stations and the
 * categories. The pager gives its pages the user-visible hint FragmentRadio loads on.
 */
public class FragmentTabLayout extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);
        mainActivity.setupNavigationDrawer(toolbar);
        ViewPager viewPager = root.findViewById(R.id.viewPager);
        // The child fragment manager ties the pages to this fragment's lifetime.
        // FragmentPagerAdapter calls getItem only when no page fragment exists yet for a position.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Must match the positions that getItem and getPageTitle handle: 0 is recent
                // stations, and any other position is categories.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FragmentRadio() : new FragmentCategory();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.drawer_recent : R.string.tab_category);
            }
        });
        ((TabLayout) root.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        return root;
    }
}
