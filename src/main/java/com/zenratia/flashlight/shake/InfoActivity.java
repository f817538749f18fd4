/*
 * Settings screen with two tappable views: the privacy-policy row opens PrivacyPolicyActivity and
 * the back image closes this screen.
 */
package com.zenratia.flashlight.shake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {

    ImageView img_back;
    RelativeLayout rl_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        img_back = findViewById(R.id.img_back);
        rl_privacy_policy = findViewById(R.id.rl_privacy_policy);

        rl_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy screen is started without finishing this one, so Back from the policy
                // lands here again.
                startActivity(new Intent(InfoActivity.this, PrivacyPolicyActivity.class));
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
