/*
 * Shows the user's classified ads in a RecyclerView and opens one in Activity_Classified_View when
 * tapped. onCreateView builds the list and adapter, and onResume calls refresh, which calls
 * Get_List. Get_List fetches the ads with the stored bearer token and language ID, then refills
 * the static feedItems with the non-graphic entries and notifies the adapter. On a 401 it renews
 * the token and fetches again, through LoginAgain_SocialMedia for social-media accounts and
 * AppController.LoginAgain for the rest. feedItems is one list object shared by the adapter and
 * the static ViewHolder's click handler. It must therefore be refilled in place and never swapped
 * after the adapter is built.
 */
package com.peldatix.waseetexpress.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.peldatix.waseetexpress.AppController;
import com.peldatix.waseetexpress.R;
import com.peldatix.waseetexpress.utils.PostPOJO;
import com.peldatix.waseetexpress.utils.Waseet_Keys;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_classified extends Fragment {


    /**
     * Static so the static ViewHolder can index it by adapter position. onCreateView assigns a
     * fresh list, and Get_List only clears and adds to it.
     */
    public static List<PostPOJO> feedItems;
    /**
     * Reassigned for each entry in Get_List, so every PostPOJO keeps its own date list instead of
     * sharing one.
     */
    static ArrayList<String> dates = new ArrayList<String>();

    PostPOJO item;
    Activity activity;
    RecyclerView recyclerView;
    ContentAdapter adapter;
    /**
     * Static, so it is shared across all instances of this fragment and set again by each
     * onCreate.
     */
    protected static AppController application;
    JSONArray feedarray;
    JSONArray datearray;
    JSONObject feedObj;
    FrameLayout loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (AppController) this.getActivity().getApplication();

    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();

    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recycler_view_classified, container, false);
        activity = (Activity) view.getContext();
        recyclerView =  view.findViewById(R.id.my_recycler_view);

        loading= view.findViewById(R.id.loading);

        // The adapter below receives this same reference. Replacing feedItems later would leave
        // the adapter showing the old list.
        feedItems = new ArrayList<>();
        adapter = new ContentAdapter(recyclerView.getContext(), feedItems);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        recyclerView.setAdapter(adapter);

        return view;
    }

    //==============================================================================================
    //
    //  get List Classified
    //
    //==============================================================================================
    public void Get_List() {
        // The overlay is hidden again on every outcome: a parsed response, a JSONException, or
        // onError.
        loading.setVisibility( View.VISIBLE );
        // The token comes from shared prefs, so after a renewal a repeated call picks up the new
        // one without further changes.
        AndroidNetworking.get(Waseet_Keys.ServerURL + "/api/Classified/ClassifiedDetailListForMobile")
                .addHeaders("Authorization", "bearer" + " " + AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .setTag("getList")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse( JSONObject response) {
                        System.out.println("response: " + response.toString());
                        try {
                            // When IsOk is false nothing is cleared, so the rows shown before stay
                            // on screen and only the overlay goes away.
                            if (response.getBoolean("IsOk")) {
                                feedItems.clear();
                                feedarray = (JSONArray) response.get("ClassifiedsForMobile");

                                for (int i = 0; i < feedarray.length(); i++) {
                                    feedObj = (JSONObject) feedarray.get(i);
                                    // Graphic classifieds are skipped, so they never reach
                                    // feedItems and cannot be opened from this list.
                                    if (!feedObj.getBoolean("Isgraphic")) {

                                        item = new PostPOJO();
                                        item.setId(feedObj.getString("ID"));
                                        item.setPublisherName(feedObj.getString("PublisherName"));
                                        // Splitting on "T" keeps only the date part of a timestamp
                                        // such as YYYY-MM-DDThh:mm:ss, giving YYYY-MM-DD.
                                        // onBindViewHolder later splits this value on "-".
                                        item.setDate(feedObj.getString("PublishedDate").split("T")[0]);
                                        item.setPayment(feedObj.getString("PaymentStatusID"));
                                        item.setStatus(feedObj.getString("ClassifiedStatusID"));
                                        item.setPublishersyze(feedObj.getString("ClassifiedSize"));
                                        item.setPublisherType(feedObj.getString("ClassifiedType"));
                                        item.setTitle(feedObj.getString("ClassifiedTitle"));
                                        item.setContent(feedObj.getString("ClassifiedContent"));
                                        item.setFooter(feedObj.getString("ClassifiedFooter"));
                                        item.setTotalPrice(feedObj.getString("Price"));
                                        item.setTitlelength(feedObj.getString("TitleLengh"));
                                        item.setContentlength(feedObj.getString("ContentLength"));
                                        item.setFooterlength(feedObj.getString("FooterLength"));
                                        item.setIsverified(feedObj.getBoolean("Isverified"));

                                        datearray=feedObj.getJSONArray("PublicationDates");
                                        dates = new ArrayList<>();
                                        // Each publication date is trimmed to its date part the
                                        // same way as PublishedDate.
                                        for (int ii = 0; ii < datearray.length(); ii++) {
                                            dates.add(datearray.getJSONObject(ii).getString("PublishedOnDate").split("T")[0]);
                                        }
                                        item.setDates(dates);
                                        System.out.println("");
                                        feedItems.add(item);


                                    }
                                }
                                // Also when no entry is listed, so rows shown before are dropped.
                                adapter.notifyDataSetChanged();
                            }
                            loading.setVisibility( View.GONE );

                        } catch (JSONException e) {
                            // The list was cleared before the loop, so a missing or mistyped key
                            // leaves only the entries parsed before the failing one. The notify
                            // below shows exactly those.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            loading.setVisibility( View.GONE );

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        loading.setVisibility( View.GONE );

                        // An error code of 0 is handled as a failure with no HTTP status, so only
                        // the detail is printed and no renewal is tried.
                        if (error.getErrorCode() != 0) {
                            if (error.getErrorCode() == 401) {
                                // The social-media branch renews the token asynchronously and
                                // calls Get_List from its own success callback. The other branch
                                // refetches only when AppController.LoginAgain returns true.
                                if (AppController.getsharedprefBoolean(Waseet_Keys.ISsocialMedia)) {
                                    LoginAgain_SocialMedia();
                                } else {
                                    if (AppController.LoginAgain())
                                        Get_List();
                                }
                            }
                            System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        } else {
                            System.out.println(error.getErrorDetail());
                        }
                        System.out.println(error.getErrorDetail());
                    }
                });




    }


    /**
     * month is 1-based and must be 1 to 12. For example, 7 reads index 6 of the default locale's
     * month names and keeps the first three characters, giving "Jul" in English.
     */
    private String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month-1].substring(0,3);
    }


    /**
     * Static, so it reaches the list only through the static feedItems, not through the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView publisher ;
        final TextView date ;
        final TextView year ;
        final TextView status ;
        final TextView payment ;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_classified, parent, false));
            publisher = itemView.findViewById(R.id.publisher);
            date = itemView.findViewById(R.id.date);
            year = itemView.findViewById(R.id.year);
            status= itemView.findViewById(R.id.status);
            payment= itemView.findViewById(R.id.payment);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    Intent intent = new Intent(context, Activity_Classified_View.class);
                    // getAdapterPosition indexes the static feedItems, which is the adapter's
                    // list. It has no position while a data change waits for the next layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    PostPOJO item = feedItems.get(getAdapterPosition());
                    // Every value put here is a String, Isverified included after toString, and
                    // the map travels as a single extra named "hashMap". The dates go in as a
                    // separate string list extra.
                    HashMap hashmap=new HashMap();
                    hashmap.put(Waseet_Keys.publishername,item.getPublisherName());
                    hashmap.put(Waseet_Keys.publishertype,item.getPublisherType());
                    hashmap.put(Waseet_Keys.publishersize,item.getPublishersyze());
                    hashmap.put(Waseet_Keys.publishertitle,item.getTitle());
                    hashmap.put(Waseet_Keys.publishercontent,item.getContent());
                    hashmap.put(Waseet_Keys.publisherfooter,item.getFooter());
                    hashmap.put(Waseet_Keys.publisherprice,item.getTotalPrice());
                    hashmap.put(Waseet_Keys.publishernewsstatus,item.getStatus());
                    hashmap.put(Waseet_Keys.publisherpaymentstatus,item.getPayment());
                    hashmap.put(Waseet_Keys.publisherid,item.getId());
                    hashmap.put(Waseet_Keys.publishertitle_length,item.getTitlelength());
                    hashmap.put(Waseet_Keys.publishercontent_length,item.getContentlength());
                    hashmap.put(Waseet_Keys.publisherfooter_length,item.getFooterlength());
                    hashmap.put(Waseet_Keys.Isverified,item.getIsverified().toString());
                    intent.putStringArrayListExtra(Waseet_Keys.publisherdates,item.getDates());

                    intent.putExtra("hashMap", hashmap);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds the same list object as the outer feedItems, so clear and add in Get_List are seen
     * here once notifyDataSetChanged runs.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<PostPOJO> feedItems;
        Context context;

        ContentAdapter(Context context, List<PostPOJO> feedItems) {
            this.context=context;
            this.feedItems = feedItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PostPOJO item = feedItems.get(position);

            holder.publisher.setText(item.getPublisherName());
            // The stored date is split on "-". For example, a month part "07" and a day part "04"
            // display as "Jul 04", and part 0 fills the year view. A date without three parts
            // throws here.
            holder.date.setText(getMonth(Integer.parseInt(item.getDate().split("-")[1]))+" "+item.getDate().split("-")[2]);
            holder.year.setText(item.getDate().split("-")[0]);

            // AppController.getstatus returns a comma-joined pair: the part before the comma is
            // the label, and the part after is parsed as the background resource ID. Payment and
            // status IDs both go through it.
            holder.payment.setText(AppController.getstatus(Integer.parseInt(item.getPayment())).split(",")[0]);
            holder.payment.setBackgroundResource(Integer.parseInt(AppController.getstatus(Integer.parseInt(item.getPayment())).split(",")[1]));
            // Padding is applied after the background because setting a background can replace the
            // view's padding with the drawable's.
            holder.payment.setPadding(10, 6, 10, 6);

            holder.status.setText(AppController.getstatus(Integer.parseInt(item.getStatus())).split(",")[0]);
            holder.status.setBackgroundResource(Integer.parseInt(AppController.getstatus(Integer.parseInt(item.getStatus())).split(",")[1]));
            holder.status.setPadding(10, 6, 10, 6);



        }

        @Override
        public int getItemCount() {
            return feedItems.size();
        }
    }

    /**
     * Runs on every onResume, so the list is fetched again each time the fragment comes back to
     * the foreground.
     */
    public void refresh() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Get_List only starts the request. The list is refilled in its callback, after the notify
        // below has already redrawn the current rows.
        Get_List();
        adapter.notifyDataSetChanged();
    }

    //==============================================================================================
    //
    //  update access_token
    //
    //==============================================================================================
    public void LoginAgain_SocialMedia() {
        // Trades the stored social provider, email and social token for a fresh access token. On
        // success it fetches the list again.
        AndroidNetworking.post(Waseet_Keys.ServerURL + "api/Account/RegisterExternalToken")
                .addHeaders("User-Agent", "Android")
                .addBodyParameter("Provider", AppController.getsharedprefString(Waseet_Keys.Provider))
                .addBodyParameter("Email", AppController.getsharedprefString(Waseet_Keys.Email))
                .addBodyParameter("Token", AppController.getsharedprefString(Waseet_Keys.Social_Token))
                .addBodyParameter("appid", "1")
                .setTag("loginsocialmedia")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse( JSONObject response) {
                        System.out.println("response IsOk: " + response.optBoolean("IsOk"));
                        try {
                            // On success the new token and token type are stored and Isverify is
                            // set before Get_List runs, so the retried request sends the new
                            // token. A false IsOk clears all prefs and restarts at the splash
                            // screen.
                            if (response.getBoolean("IsOk")) {
                                JSONObject jsonObject = response.getJSONObject("token");
                                AppController.setsharedprefString(Waseet_Keys.access_token, jsonObject.getString("access_token"));
                                AppController.setsharedprefString(Waseet_Keys.token_type, jsonObject.getString("token_type"));
                                AppController.setsharedprefBoolean(Waseet_Keys.Isverify,true);

                                Get_List();
                            } else {
                                AppController.removeSharedpref();
                                // isAdded guards getActivity, which returns null once the fragment
                                // is detached. The prefs are cleared either way.
                                if (isAdded()) {
                                    startActivity(new Intent(getActivity(), Activity_Splash.class));
                                    getActivity().finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        System.out.println(error.getErrorCode() + " :" + error.getErrorBody());
                        System.out.println("error: " + error.toString());
                        // Any network error here also wipes the stored prefs and ends the host
                        // activity, if the fragment is still in one.
                        AppController.removeSharedpref();
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), Activity_Splash.class));
                            getActivity().finish();
                        }
                    }
                });

    }
}
