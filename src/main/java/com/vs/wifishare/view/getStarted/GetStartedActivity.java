/*
 * Hosts the onboarding pager, where the user swipes through pages and leaves through a single
 * button. initView wires the adapter, a circle indicator and a page listener that relabels the
 * button. The button's click ends the activity with RESULT_OK, while back closes the whole task.
 * The current page and the page count sit in static fields, so every instance shares them.
 */
package com.vs.wifishare.view.getStarted;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.vs.wifishare.R;
import com.vs.wifishare.adapter.GetStartedTabsPagerAdapter;
import com.vs.wifishare.view.CirclePageIndicator;

public class GetStartedActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager mPager;
    private static int NUM_PAGES = 4;

    private Button mSkipButton;
    private static int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        initView();
    }


    private void initView() {
        mSkipButton = findViewById(R.id.btn_skip_finish);
        mPager = findViewById(R.id.tabviewpager);
        final GetStartedTabsPagerAdapter adapter = new GetStartedTabsPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        mSkipButton.setOnClickListener(this);
        final CirclePageIndicator pagerIndicator = findViewById(R.id.pagerIndicatorGetStarted);
        pagerIndicator.setViewPager(mPager);
        // The indicator radius is 4 dp converted to pixels; on a screen of density 2.0 it becomes
        // 8 px.
        final float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        pagerIndicator.setRadius(4 * density);
        // Replaces the initial value of 4 with the adapter's real page count.
        NUM_PAGES = adapter.getCount();
        // Switch the skip button to "finish" on the last page
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The last page (count - 1) shows "finish"; every other page shows "skip".
                if (currentPage == adapter.getCount() - 1) {
                    mSkipButton.setText(getResources().getString(R.string.button_finish_text));
                } else {
                    mSkipButton.setText(getResources().getString(R.string.skip));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Running after the normal back handling, finishAffinity also closes the activities below
        // this one in the task that share its affinity, so back leaves the app instead of
        // returning to a caller.
        finishAffinity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_skip_finish) {
            // The caller sees RESULT_OK whether the user skipped early or finished on the last
            // page.
            setResult(RESULT_OK);
            finish();
        }
    }
}
