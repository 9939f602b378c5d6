/*
 * Entry screen whose single button opens the main activity through an implicit intent action. The
 * splash finishes itself whenever it pauses, so it never stays behind in the back stack.
 */
package com.norrovel.tarun;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Splash extends Activity {
    MediaPlayer ourSong;
    Button enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash2);
        enter =(Button)findViewById(R.id.button);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is matched by this action string, so an intent filter with that
                // action must exist for it to resolve.
                Intent openStartingPoint =  new Intent("com.norrovel.tarun.MainActivity");
                startActivity(openStartingPoint);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This also ends the splash when the user leaves by Home, not only after the button opens
        // the main screen.
        finish();
    }
}
