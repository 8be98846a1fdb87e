/*
 * Hosts three bottom-navigation tabs, each in its own FrameLayout within one layout, and switches
 * between them by toggling visibility rather than swapping one container. The home fragment is
 * attached in onCreate; the my-posts and profile fragments are created on first selection, cached
 * in fields and reused, so their state survives switching tabs. Every selection runs in a fresh
 * transaction held in the shared transaction field.
 */
package com.peldatix.waseetexpress.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldatix.waseetexpress.BaseActivity;
import com.peldatix.waseetexpress.R;

public class Activity_home extends BaseActivity {

    FrameLayout home_layout,mypost_layout,profile_layout;

    /**
     * Cached tab fragments; null means the tab has not been opened yet and its fragment still has
     * to be placed in its container.
     */
    Fragment fragment_home =null;
    Fragment fragment_mypost=null;
    Fragment fragment_profile=null;

    FragmentTransaction transaction;

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenined(int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);


        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        home_layout= findViewById(R.id.home_layout);
        mypost_layout= findViewById(R.id.mypost_layout);
        profile_layout= findViewById(R.id.profile_layout);


        // Only the home tab is filled at start, so its container shows content before any
        // navigation item is tapped.
        fragment_home = Fragment_home.newInstance();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home_layout,fragment_home);
        transaction.commit();

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {


         // For a cached tab no replace is queued, so the transaction only calls show on the
         // existing fragment; the first visit instead replaces the container's content with a new
         // fragment. Example: opening profile twice creates Activity_Profile once, then just shows
         // it.
         Fragment fragment = null;
            transaction = getSupportFragmentManager().beginTransaction();

            switch (item.getItemId()) {
                case R.id.navigation_home:

                    home_layout.setVisibility(View.VISIBLE);
                    mypost_layout.setVisibility(View.GONE);
                    profile_layout.setVisibility(View.GONE);

                    fragment = fragment_home;

                    break;
                case R.id.navigation_mypost:

                    home_layout.setVisibility(View.GONE);
                    mypost_layout.setVisibility(View.VISIBLE);
                    profile_layout.setVisibility(View.GONE);

                    if (fragment_mypost != null) {
                        fragment = fragment_mypost;
                    } else {
                        fragment_mypost = Activity_mypost_Tab.newInstance();
                        fragment = fragment_mypost;
                        transaction.replace(R.id.mypost_layout,fragment);
                    }

                    break;
                case R.id.navigation_profile:

                    home_layout.setVisibility(View.GONE);
                    mypost_layout.setVisibility(View.GONE);
                    profile_layout.setVisibility(View.VISIBLE);

                    if (fragment_profile != null) {
                        fragment = fragment_profile;
                    } else {
                        fragment_profile = Activity_Profile.newInstance();
                        fragment = fragment_profile;
                        transaction.replace(R.id.profile_layout,fragment);
                    }

                    break;
            }
            transaction.show(fragment);
            transaction.commit();

            // Returning true tells BottomNavigationView to mark the tapped item as selected.
            return true;
        }
    };

}
