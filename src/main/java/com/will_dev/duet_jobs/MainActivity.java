/*
 * Routes a launch by the stored session. When the provider flag is set, it starts
 * JobProviderMainActivity and ends itself before any layout exists. Otherwise it shows the form
 * and a banner, and each Apply click hands the typed job id and cover letter to a new ApplyJob.
 * Without a user id, the click gets a log-in message instead.
 */
package com.will_dev.duet_jobs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.beldevex.util.ApplyJob;
import com.beldevex.util.BannerAds;
import com.beldevex.util.UserUtils;

/**
 * The launcher. A job provider is handed over to JobProviderMainActivity; a job seeker applies for a job here.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getInstance().getIsJobProvider()) {
            startActivity(new Intent(this, JobProviderMainActivity.class));
            // finish plus return keep a provider off this screen: setContentView never runs, so
            // nothing after this may look up views for a provider.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        BannerAds.ShowBannerAds(this, findViewById(R.id.adView));

        EditText etJobId = findViewById(R.id.etJobId);
        EditText etCoverLetter = findViewById(R.id.etCoverLetter);
        findViewById(R.id.btnApply).setOnClickListener(v -> {
            ApplyJob applyJob = new ApplyJob(this);
            // An empty id means no stored session, and no request is ever built for it.
            if (UserUtils.getUserId().isEmpty()) {
                applyJob.failedMsg("Oops...", "Log in to apply for a job");
            } else {
                applyJob.userApply(etJobId.getText().toString(), etCoverLetter.getText().toString());
            }
        });
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }
}
