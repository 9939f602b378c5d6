/*
 * Shows an info screen by reusing MainActivity's setup and then swapping in its own layout, whose
 * toolbar gets a title, the ToolbarTitle style and an Up arrow. Pressing Up finishes the screen
 * and returns to whatever started it.
 */
package com.norrovel.tarun;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Same toolbar setup and Up handling as AboutCreators and Smpark; only the layout and the title
 * differ.
 */
public class AboutUs extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // setContentView after super.onCreate replaces MainActivity's layout, so this toolbar
        // comes from the about layout. If that layout has none, no action bar or Up arrow is set.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(groupItem.get(0));
            toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super, so the screen shows an empty menu instead of
        // whatever MainActivity adds.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
