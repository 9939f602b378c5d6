/*
 * A fixed screen that shows its layout under a toolbar titled for the creators. The toolbar field
 * it fills comes from MainActivity, and its up button closes the screen.
 */
package com.norrovel.tarun;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class AboutCreators extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first. The setContentView call after it then sets this
        // screen's own layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_creators);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no view with this id, the title, action bar and up button are all
        // skipped.
        if (toolbar!= null) {
            toolbar.setTitle("We Are The Creators");
            toolbar.setTitleTextAppearance(this,R.style.ToolbarTitle);

            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty options menu. Because super is
        // not called, the parent's items are not added either.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow enabled in onCreate reports android.R.id.home. Finishing returns to the
        // activity beneath in the back stack.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
