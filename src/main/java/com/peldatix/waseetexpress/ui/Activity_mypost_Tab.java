/*
 * A fragment that shows a two-page ViewPager, Classified then Graphic, with a TabLayout whose tabs
 * are generated from the pager's page titles. The nested Adapter keeps fragments and titles in two
 * parallel lists filled by addFragment, so a page's position indexes both lists. Pages are managed
 * by the child fragment manager because they live inside this fragment.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldatix.waseetexpress.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_mypost_Tab extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mypost_tab, container, false);

        TabLayout tabLayout =  view.findViewById(R.id.tabs);

        ViewPager viewPager =   view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // setupWithViewPager reads tab labels from getPageTitle, so the adapter must be set before
        // this call; the pager is still set up when the layout has no tab strip.
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, getActivity().getTheme()));
            tabLayout.setupWithViewPager(viewPager);
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return true;
        }
        return false;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls fixes the page order: position 0 is
        // Fragment_classified and position 1 is Fragment_graphical.
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new Fragment_classified(), getResources().getString(R.string.Classified));
        adapter.addFragment(new Fragment_graphical(), getResources().getString(R.string.Graphic));
        viewPager.setAdapter(adapter);
    }

    public static Fragment newInstance() {
        return new Activity_mypost_Tab();
    }

    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so fragment and title stay at the same index; getItem and
         * getPageTitle rely on that.
         */
        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
