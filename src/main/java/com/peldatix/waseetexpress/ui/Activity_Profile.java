/*
 * Fragment that reads the signed-in identity from shared preferences when its view is built.
 * Signing out wipes the stored preferences, starts Activity_Splash as a new task and finishes the
 * host activity, so the splash screen decides the next screen from an empty session.
 */
package com.peldatix.waseetexpress.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

/**
 * Profile tab: who is signed in, and sign out.
 */
public class Activity_Profile extends Fragment {

    TextView username, signout;

    public static Fragment newInstance() {
        return new Activity_Profile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_profile, container, false);
        username = view.findViewById(R.id.username);
        signout = view.findViewById(R.id.signout);

        // An empty UserName falls back to the stored Email; for example, a Google account with no
        // display name shows its address.
        if (AppController.getsharedprefString(Waseet_Keys.UserName).isEmpty()) {
            username.setText(AppController.getsharedprefString(Waseet_Keys.Email));
        } else {
            username.setText(AppController.getsharedprefString(Waseet_Keys.UserName));
        }

        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.removeSharedpref();
                Intent intent = new Intent(getActivity(), Activity_Splash.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the old task, so back from
                // Splash cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });

        return view;
    }
}
