/*
 * Fetches the user's classified ads from the server, keeps only the graphical ones and shows them
 * as a list of cards. Each card has a circular thumbnail, a month-and-day date, a year and two
 * coloured status badges. onCreateView must run before refresh, since refresh and Get_List use the
 * loading view and the adapter it creates. onResume calls refresh, so each return to the fragment
 * reloads the list. The response handler refills the static feedItems list in place, the adapter
 * binds rows from that same list object, and a tapped row reads its entry from feedItems again to
 * pass the ad's details to Activity_Graphics_View.
 */
package com.peldatix.waseetexpress.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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

public class Fragment_graphical extends Fragment {
    RecyclerView recyclerView;
    ContentAdapter adapter;
    /**
     * Scratch holders used while one response is parsed; being static, they are shared by all
     * instances and are overwritten entry by entry.
     */
    static JSONObject feedObj;
    static JSONArray feedarray;
    static JSONArray datearray;
    Activity activity;
    /**
     * Set in onCreate from the hosting activity's application object; being static, it holds the
     * value from the last instance created.
     */
    protected static AppController application;
    static PostPOJO item;
    /**
     * Static so that ViewHolder, a static nested class, can look up the tapped entry. onCreateView
     * replaces it with a new list and hands that same object to the adapter, so clear() and add()
     * in Get_List reach both.
     */
    public static List<PostPOJO> feedItems;
    FrameLayout loading;
    /**
     * Holds the dates of the entry being parsed; Get_List replaces it with a new list for each
     * graphical entry.
     */
    static ArrayList<String>dates=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be an AppController.
        application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_view_classified, container, false);

        recyclerView = rootView.findViewById(R.id.my_recycler_view);
        loading = rootView.findViewById(R.id.loading);
        activity = (Activity) rootView.getContext();
        // A new empty list each time the view is created, so rows from an earlier view are not
        // carried over.
        feedItems = new ArrayList<PostPOJO>();
        adapter = new ContentAdapter(recyclerView.getContext(), feedItems);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    public void Get_List() {
        // The callbacks below hide the loader again after a success, a false IsOk, a JSONException
        // or a network error.
        loading.setVisibility(View.VISIBLE);

        // GET request with the stored access token as a bearer Authorization header and the stored
        // language id as the LanID query parameter; the result arrives in the listener below.
        AndroidNetworking.get(Waseet_Keys.ServerURL+"/api/Classified/ClassifiedDetailListForMobile")
                .addHeaders("Authorization","bearer "+AppController.getsharedprefString(Waseet_Keys.access_token))
                .addQueryParameter("LanID", AppController.getsharedprefString(Waseet_Keys.LanguageID))
                .setTag("getList")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response: "+response.toString());
                        try {
                            // When IsOk is false, the list and the adapter are left as they were
                            // and only the loader is hidden.
                            if (response.getBoolean("IsOk")){
                                // Cleared only after IsOk is confirmed, so a refused request keeps
                                // the previous rows.
                                feedItems.clear();
                                feedarray = (JSONArray) response.get("ClassifiedsForMobile");
                                for (int i = 0; i < feedarray.length(); i++)

                                {
                                    feedObj = (JSONObject) feedarray.get(i);
                                    // only graphical ads are listed here
                                    if (feedObj.getBoolean("Isgraphic")) {
                                        item = new PostPOJO();
                                        item.setId(feedObj.getString("ID"));
                                        item.setPublisherName(feedObj.getString("PublisherName"));
                                        // PublishedDate is split at 'T' to keep only the date, so
                                        // a value of the form YYYY-MM-DDThh:mm:ss becomes
                                        // YYYY-MM-DD. onBindViewHolder relies on this
                                        // year-month-day order.
                                        item.setDate(feedObj.getString("PublishedDate").split("T")[0]);
                                        item.setPayment(feedObj.getString("PaymentStatusID"));
                                        item.setStatus(feedObj.getString("ClassifiedStatusID"));
                                        item.setPublishersyze(feedObj.getString("ClassifiedSize"));
                                        item.setPublisherType(feedObj.getString("ClassifiedType"));
                                        item.setTotalPrice(feedObj.getString("Price"));
                                        item.setImageThump(feedObj.getString("ThumbnailImageLocation"));
                                        item.setImageoriginal(feedObj.getString("PublishedImageLocation"));
                                        item.setImagemaxheight(feedObj.getString("ImageMaxHeight"));
                                        item.setImagemaxwidth(feedObj.getString("ImageMaxWidth"));
                                        // A missing or wrongly typed key here or above throws
                                        // JSONException, which ends the parsing of the whole
                                        // response.
                                        item.setIsverified(feedObj.getBoolean("Isverified"));
                                        datearray = feedObj.getJSONArray("PublicationDates");
                                        // A new list is made for each entry, so entries do not
                                        // share one reused list.
                                        dates = new ArrayList<>();
                                        for (int in = 0; in < datearray.length(); in++) {
                                            dates.add(datearray.getJSONObject(in).getString("PublishedOnDate").split("T")[0]);
                                        }
                                        item.setDates(dates);
                                        feedItems.add(item);
                                    }
                                }
                                // Also when no entry is listed, so rows shown before are dropped.
                                adapter.notifyDataSetChanged();
                            }
                            loading.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // A bad entry stops the loop, but the list was already cleared. The
                            // entries parsed before it stay in feedItems and are shown by the
                            // notify below.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP error leaves the list unchanged and only hides the
                        // loader.
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Looks up one card's views once per created row. The click listener is set here rather than
     * in onBindViewHolder, so it reads the row's current position at tap time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView publisher, date, status, payment,year;
        ImageView imgthump;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_graphics, parent, false));
            publisher = itemView.findViewById(R.id.publisher);
            date = itemView.findViewById(R.id.date);
            year = itemView.findViewById(R.id.year);
            status = itemView.findViewById(R.id.status);
            payment = itemView.findViewById(R.id.payment);
            imgthump = itemView.findViewById(R.id.imgthump);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, Activity_Graphics_View.class);
                    // The position indexes the static feedItems, the same list the adapter binds
                    // from. It has no position while a data change waits for the next layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    PostPOJO postPOJO = feedItems.get(getAdapterPosition());
                    // The ad's details go into a string map under Waseet_Keys names, and the dates
                    // go in a separate string-list extra; the HashMap is passed as a Serializable
                    // extra.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put(Waseet_Keys.publishername, postPOJO.getPublisherName());
                    hashMap.put(Waseet_Keys.publishertype, postPOJO.getPublisherType());
                    hashMap.put(Waseet_Keys.publishersize, postPOJO.getPublishersyze());
                    hashMap.put(Waseet_Keys.publisherprice, postPOJO.getTotalPrice());
                    hashMap.put(Waseet_Keys.publisherimage, postPOJO.getImageoriginal());
                    hashMap.put(Waseet_Keys.publishernewsstatus, postPOJO.getStatus());
                    hashMap.put(Waseet_Keys.publisherpaymentstatus, postPOJO.getPayment());
                    hashMap.put(Waseet_Keys.publisherid, postPOJO.getId());
                    hashMap.put(Waseet_Keys.publisherimage_maxheight, postPOJO.getImagemaxheight());
                    hashMap.put(Waseet_Keys.publisherimage_maxwidth, postPOJO.getImagemaxwidth());
                    // The Boolean is turned into "true" or "false" text because the map holds only
                    // strings.
                    hashMap.put(Waseet_Keys.Isverified, postPOJO.getIsverified().toString());
                    intent.putStringArrayListExtra(Waseet_Keys.publisherdates, postPOJO.getDates());
                    intent.putExtra("hashMap", hashMap);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds entries from the list given at construction. It keeps that reference, so changes to
     * the list show after notifyDataSetChanged.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<PostPOJO> feedItems;

        Context context;

        ContentAdapter(Context context, List<PostPOJO> items) {
            this.context = context;
            feedItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PostPOJO postPOJO = feedItems.get(position);
            holder.publisher.setText(postPOJO.getPublisherName());
            // The stored date is YYYY-MM-DD. Part 1 is the month number passed to getMonth and
            // part 2 is the day, so month 03 with day 15 reads "Mar 15" in an English locale; part
            // 0 goes to the year view.
            holder.date.setText(getMonth(Integer.parseInt(postPOJO.getDate().split("-")[1]))+" "+postPOJO.getDate().split("-")[2]);
            holder.year.setText(postPOJO.getDate().split("-")[0]);
            // status strings are "label,backgroundResource"
            holder.payment.setText(AppController.getstatus(Integer.parseInt(postPOJO.getPayment())).split(",")[0]);
            // The part after the comma is parsed as a drawable resource id for the badge
            // background. The padding is set after the background, which can change a view's
            // padding.
            holder.payment.setBackgroundResource(Integer.parseInt(AppController.getstatus(Integer.parseInt(postPOJO.getPayment())).split(",")[1]));
            holder.payment.setPadding(6,6,6,6);
            holder.status.setText(AppController.getstatus(Integer.parseInt(postPOJO.getStatus())).split(",")[0]);
            holder.status.setBackgroundResource(Integer.parseInt(AppController.getstatus(Integer.parseInt(postPOJO.getStatus())).split(",")[1]));
            holder.status.setPadding(6,6,6,6);

            // Loads the thumbnail as a center-cropped bitmap and shows default_img until it
            // arrives. setResource wraps the bitmap in a circular drawable instead of setting it
            // directly, so the thumbnail appears round.
            Glide.with(context)
                    .load(postPOJO.getImageThump())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_img)
                    .into(new BitmapImageViewTarget(holder.imgthump) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.imgthump.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        }

        @Override
        public int getItemCount() {
            return feedItems.size();
        }
    }

    /**
     * Turns a 1-based month number into the first three letters of its name in the default locale;
     * for example, 1 reads index 0, the first month name. Values below 1 or above 12 throw.
     */
    private static String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month-1].substring(0,3);
    }

    /**
     * Called from onResume. The notify here runs at once, before any response, and redraws the
     * current list; the fresh rows appear when the response handler notifies again.
     */
    public void refresh() {
        loading.setVisibility(View.VISIBLE);
        Get_List();
        adapter.notifyDataSetChanged();
    }

}
