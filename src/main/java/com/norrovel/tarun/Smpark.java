package com.norrovel.tarun;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A fixed contact screen that shows its layout under a toolbar, reusing the toolbar field from
 * MainActivity. The up arrow closes it.
 */
public class Smpark extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's setup runs before this screen's layout is applied.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampark);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // If the layout lacks the toolbar view, the title and up button are never set.
        if (toolbar!= null) {

            // The up button closes this screen, as in the other toolbar screens.
            toolbar.setTitle("\u0938\u0902\u092a\u0930\u094d\u0915");

            toolbar.setTitleTextAppearance(this,R.style.ToolbarTitle);
            setSupportActionBar(toolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating and without calling super, so no parent menu items
        // appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The home id comes from the up arrow enabled above. Finishing returns to the previous
        // activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
