/*
 * Fetches the subscription plans from the server when the view is created and shows them as a
 * horizontal carousel that pages one plan at a time, with a dot indicator. getSubscriptionPlan
 * posts the request, parses the "JOBS_APP" array into mListItem and then calls displayData, which
 * builds the adapter, the snap helper and the indicator. The fragment passes itself to
 * SubscriptionAdapter as the PaymentMethodClickListener, and a plan click opens
 * PaymentMethodFragment with that plan's values. The expiration row reads the shared
 * Constant.isSubscribed and Constant.expDate flags, and the toolbar title is set on whichever host
 * activity MyApplication's job-provider flag selects.
 */
package com.beldevex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.beldevex.adapter.SubscriptionAdapter;
import com.beldevex.item.ItemSubscription;
import com.beldevex.util.API;
import com.beldevex.util.Constant;
import com.beldevex.util.PaymentMethodClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.will_dev.duet_jobs.JobProviderMainActivity;
import com.will_dev.duet_jobs.MainActivity;
import com.will_dev.duet_jobs.MyApplication;
import com.will_dev.duet_jobs.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragment extends Fragment implements PaymentMethodClickListener {

    MyApplication myApplication;
    RecyclerView recyclerView;
    ArrayList<ItemSubscription> mListItem;
    SubscriptionAdapter mAdapter;
    SweetAlertDialog alertLoading;
    CircleIndicator2 indicator;
    TextView tvExpDate;
    LinearLayout lyExpiration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);

        myApplication = MyApplication.getInstance();
        recyclerView = view.findViewById(R.id.recycler_view);
        tvExpDate = view.findViewById(R.id.tvExpirationDate);
        lyExpiration = view.findViewById(R.id.lyExpiration);
        indicator = view.findViewById(R.id.indicator);
        // Created empty here, before the request starts, because the success callback appends each
        // parsed plan to this list.
        mListItem = new ArrayList<>();

        getSubscriptionPlan();

        return view;
    }

    private void getSubscriptionPlan() {
        // The loader is shown before the request is built, and it cannot be cancelled by the user;
        // only the success or failure callback closes it.
        showProgressDialog("Loading...");

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The body starts from the fields of a fresh API object serialized by Gson, gets
        // method_name added, and the whole JSON text is Base64-encoded into the single "data" form
        // field.
        JsonObject main = new Gson().toJsonTree(new API()).getAsJsonObject();
        main.addProperty("method_name", "get_subscription_plan");

        params.put("data", API.toBase64(main.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String result = new String(responseBody);

                try {
                    JSONObject mainJson = new JSONObject(result);
                    // Every field is read as a string, and getString throws on a missing key. That
                    // jumps to the catch block, so displayData is skipped and the plans parsed up
                    // to that point stay in the list without being shown.
                    JSONArray jsonArray = mainJson.getJSONArray("JOBS_APP");
                    JSONObject objJson;

                    for (int i=0; i<jsonArray.length(); i++) {
                        objJson = jsonArray.getJSONObject(i);

                        ItemSubscription objItem = new ItemSubscription();

                        objItem.setTitle(objJson.getString("title"));
                        objItem.setTerm(objJson.getString("term"));
                        objItem.setTermDuration(objJson.getString("term_duration"));
                        objItem.setAmount(objJson.getString("amount"));
                        objItem.setPostActiveDays(objJson.getString("post_active_days"));
                        objItem.setPostLimit(objJson.getString("post_limit"));

                        mListItem.add(objItem);
                    }

                    // Runs only after the whole array has been parsed, so the adapter is built
                    // once with the full list.
                    displayData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sits after the try/catch, so the loader closes whether parsing succeeded or
                // threw.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure only closes the loader: the carousel stays empty and
                // no message is shown.
                dismissProgressDialog();
            }
        });
    }

    private void displayData() {
        // The expiration row is only switched on here. When the user is not subscribed it keeps
        // the visibility set in the layout.
        if (Constant.isSubscribed) {
            lyExpiration.setVisibility(View.VISIBLE);
            tvExpDate.setText(Constant.expDate);
        }

        // Passing this fragment as the listener is what routes plan clicks to onItemClick below.
        mAdapter = new SubscriptionAdapter(getContext(), mListItem, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // PagerSnapHelper makes each swipe settle on a single plan. The indicator is given the
        // same helper so its dots follow the snapped position.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        indicator.attachToRecyclerView(recyclerView, pagerSnapHelper);

        layoutManager.scrollToPosition(0);
    }

    @Override
    public void onItemClick(String title, String amount, String term, String term_duration, String post_active_days, String post_limit) {
        // Each plan value is passed on as a string, under the same key name as in the server
        // response.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("amount", amount);
        bundle.putString("term", term);
        bundle.putString("term_duration", term_duration);
        bundle.putString("post_active_days", post_active_days);
        bundle.putString("post_limit", post_limit);

        Fragment paymentMethodFragment = new PaymentMethodFragment();
        paymentMethodFragment.setArguments(bundle);

        changeFragment(paymentMethodFragment, getString(R.string.payment_method));
    }

    /**
     * The transaction hides this fragment rather than replacing it, so it keeps its view and
     * loaded plans. Pressing back pops the named back-stack entry, which removes the added
     * fragment and shows this one again.
     */
    private void changeFragment(Fragment fragment, String name) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(SubscriptionFragment.this);
        ft.add(R.id.Container, fragment, name);
        ft.addToBackStack(name);
        ft.commit();

        // The host is cast to JobProviderMainActivity or MainActivity depending on the
        // job-provider flag. If the fragment is detached, the title update is skipped.
        if (myApplication.getIsJobProvider()) {
            if (getActivity() != null) {
                ((JobProviderMainActivity) getActivity()).setToolbarTitle(name);
            }
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setToolbarTitle(name);
            }
        }
    }

    /**
     * A new dialog is built on each call and overwrites alertLoading, so dismissProgressDialog can
     * only close the most recent one.
     */
    public void showProgressDialog(String msg) {
        alertLoading = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        alertLoading.getProgressHelper().setBarColor(getResources().getColor(R.color.colorPrimary));
        alertLoading.setTitleText(msg);
        alertLoading.setCancelable(false);
        alertLoading.show();
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that happens before any loader was ever shown.
        if (alertLoading != null && alertLoading.isShowing()) {
            alertLoading.dismiss();
        }
    }
}
