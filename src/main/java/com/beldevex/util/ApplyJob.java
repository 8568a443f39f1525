/*
 * Sends a job application for the logged-in user to the server and reports the outcome in
 * SweetAlert dialogs built on the given context. userApply posts the request and shows a progress
 * dialog when it starts. The response callbacks close that dialog and show a success dialog that
 * closes itself after 2 seconds, or an error dialog that closes itself after 5 seconds. The
 * loading and error dialogs are kept in fields so that the helper methods and timers can reach
 * them.
 */
package com.beldevex.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.will_dev.duet_jobs.MyApplication;
import com.will_dev.duet_jobs.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJob {
    /**
     * Every dialog and colour lookup uses this context, so it must be one that can host a dialog.
     */
    private Context mContext;

    public ApplyJob(Context context) {
        mContext = context;
    }

    /**
     * The request carries method_name "apply_job_add", the job id, the cover letter and the
     * applicant id, and is Base64-encoded into the single "data" form field.
     */
    public void userApply(String apply_job_id, String cover_letter) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        JsonObject main = new Gson().toJsonTree(new API()).getAsJsonObject();
        main.addProperty("method_name", "apply_job_add");
        main.addProperty("apply_job_id", apply_job_id);
        main.addProperty("cover_letter", cover_letter);
        // The applicant id is read from the MyApplication singleton at the moment of the call, not
        // when ApplyJob is constructed.
        main.addProperty("apply_user_id", MyApplication.getInstance().getLoggedInUserId());

        params.put("data", API.toBase64(main.toString()));

        client.post(Constant.API_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Here the loader is shown from onStart, so it appears only once the HTTP client
                // begins the request.
                showProgressDialog("Applying...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The loader is closed first so that the result dialog is not shown on top of it.
                dismissProgressDialog();

                String result = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONArray jsonArray = mainJson.getJSONArray("JOBS_APP");

                    // One success dialog and one timer are created for each element of JOBS_APP.
                    // For example, two elements give two stacked dialogs, and an empty array shows
                    // nothing at all.
                    if (jsonArray.length() > 0) {
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject objJson = jsonArray.getJSONObject(i);

                            SweetAlertDialog alertSuccess = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                            alertSuccess.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.colorPrimary));
                            alertSuccess.setTitleText("Success");
                            alertSuccess.setContentText(objJson.getString("msg"));
                            alertSuccess.setCancelable(true);
                            alertSuccess.show();

                            // The timer runs for 2000 ms with 1000 ms ticks. The ticks are
                            // ignored, and onFinish closes the dialog about 2 seconds after it
                            // appears unless the user dismissed it first.
                            new CountDownTimer(2000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // do nothing
                                }

                                @Override
                                public void onFinish() {
                                    alertSuccess.dismissWithAnimation();
                                }
                            }.start();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows the same generic error as a network failure.
                    failedMsg("Oops...", "Something went wrong");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissProgressDialog();
                failedMsg("Oops...", "Something went wrong");
            }
        });
    }

    /**
     * These fields are shared by userApply's callbacks and the helpers below, and each show call
     * replaces the reference.
     */
    private SweetAlertDialog alertFailed, alertLoading;

    public void showProgressDialog(String msg) {
        alertLoading = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        alertLoading.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.colorPrimary));
        alertLoading.setTitleText(msg);
        alertLoading.setCancelable(false);
        alertLoading.show();
    }

    public void dismissProgressDialog() {
        if (alertLoading != null && alertLoading.isShowing()) {
            alertLoading.dismiss();
        }
    }

    /**
     * The error dialog is cancelable and is also closed automatically by a 5000 ms timer that
     * ignores its 1000 ms ticks.
     */
    public void failedMsg(String title, String msg) {
        alertFailed = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        alertFailed.getProgressHelper().setBarColor(mContext.getResources().getColor(R.color.colorPrimary));
        alertFailed.setTitleText(title);
        alertFailed.setContentText(msg);
        alertFailed.setCancelable(true);
        alertFailed.show();

        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // do nothing
            }

            @Override
            public void onFinish() {
                alertFailed.dismissWithAnimation();
            }
        }.start();
    }
}
