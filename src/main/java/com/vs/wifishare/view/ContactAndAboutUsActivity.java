package com.vs.wifishare.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.wifishare.R;
import com.vs.wifishare.utility.Constants;

/**
 * Shows the About Us or the Terms of Use page, chosen by the "pageTitle" extra. Any title other
 * than "About Us" shows the terms of use text.
 */
public class ContactAndAboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_and_about_us);

        String pageTitle = getIntent().getStringExtra(Constants.PAGE_TITLE_KEY);
        TextView tvPageTitle = findViewById(R.id.tv_page_title);
        TextView tvPageContent = findViewById(R.id.tv_page_content);
        ImageView backButton = findViewById(R.id.backButton);

        tvPageTitle.setText(pageTitle);
        if (Constants.ABOUT_US.equals(pageTitle)) {
            tvPageContent.setText(R.string.about_us_text);
        } else {
            tvPageContent.setText(R.string.terms_of_use_text);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
