/*
 * Runs a full-screen walkthrough in which each tap on Next swaps in the next of six images,
 * counted by count. The tap after the last image stores that the walkthrough was shown, opens
 * BaseActivity with CLEAR_TOP and closes this screen.
 */
package com.braveza.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveza.Buddy.BuddyUtils;
import com.braveza.R;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Taps on Next so far; 0 means the intro image is showing.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuddyUtils.fullSplashScreenWindow(TutorialActivity.this);
        setContentView(R.layout.show_tutorial_layout);
        final ImageView imageView = (ImageView) findViewById(R.id.image);
        final TextView nextButton = (TextView) findViewById(R.id.btn_next);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.tu_ic_intro));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps 1 to 5 swap the image; tap 6 leaves. Any tap after 6 matches no branch and
                // does nothing.
                count++;
                if(count == 1) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.tu_ic_scroll));
                } else if(count == 2) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.tu_ic_post_comments));
                } else if(count == 3) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.tu_ic_search));
                } else if(count == 4) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.tu_ic_rooms));
                } else if(count == 5) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.tu_ic_profile));
                } else if(count == 6) {
                    // Stores "yes" under the walkthrough key before leaving, as a record that the
                    // walkthrough was shown.
                    BuddyUtils.putKey(TutorialActivity.this, BuddyUtils.Cons.SHOW_WALK_THROUGH,"yes");
                    startActivity(new Intent(TutorialActivity.this, BaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }
        });
    }
}
