/*
 * Shows one article. Its picture comes from a serialized ImageAndId object in the app's cache
 * directory, and its name and description come from the local database row matching the web id
 * passed in the intent. onCreate binds the views, loads the image (calling getImages when the
 * cache file is absent), then fills the text from a cursor. cacheFile keeps the image path inside
 * the cache directory. The share action sends whatever text ended up displayed.
 */
package com.norrovel.tarun;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.tarun.dbhelper.SQLController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ArticleView extends MainActivity {

    TextView name,descrp;
    /**
     * Set from the "keyid" extra and stays 0 until then.
     */
    int webpid=0;
    ImageView img;
    Cursor c;
    String imageName;
    private List<ImageAndId> imageAndIds = new ArrayList<ImageAndId>();
    byte[] imgByteArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_view);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {

            toolbar.setTitle(R.string.mag_name);
            toolbar.setTitleTextAppearance(this,R.style.ToolbarTitle);
            setSupportActionBar(toolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // initialize must run before anything below, because it binds the view fields that get
            // filled. All of this loading happens only when a toolbar exists.
            initialize();

            Bundle showData=getIntent().getExtras();
            // getExtras returns null when the intent carries no extras. This screen therefore
            // needs the "keyid" and "img" extras, which ImageAdapter supplies.
            webpid=showData.getInt("keyid");
            imageName=showData.getString("img");

            ImageAndId imd=null;
            try
            {
                // Use the cached image if present, otherwise fetch it first and then read the cache
                File file=cacheFile(imageName);
                if(file.exists()){
                    FileInputStream fis=new FileInputStream(file);
                    ObjectInputStream ois=new ObjectInputStream(fis);
                    // The file holds one serialized ImageAndId whose getImage bytes are the
                    // encoded picture.
                    imd=(ImageAndId)ois.readObject();
                    ois.close();
                }
                else{
                    // If the file still does not exist after getImages, the stream below throws.
                    // The catch then leaves imd null, and the image view stays empty.
                    getImages(webpid,imageName);
                    File file1=cacheFile(imageName);
                    FileInputStream fis=new FileInputStream(file1);
                    ObjectInputStream ois=new ObjectInputStream(fis);
                    imd=(ImageAndId)ois.readObject();
                    ois.close();
                }
            }
            catch(Exception e){

                // Every failure here is only logged: a name rejected by cacheFile, a missing or
                // unreadable file, or a class mismatch during deserialization.
                e.printStackTrace();
            }
            if(imd!=null) {
                // decodeByteArray returns null for bytes it cannot decode. In that case the image
                // view shows nothing.
                Bitmap bmp = BitmapFactory.decodeByteArray(imd.getImage(), 0, imd.getImage().length);
                img.setImageBitmap(bmp);
            }

            SQLController dh=new SQLController(this);
            // Rows come back in readFieldData's column order, so index 2 is the name and index 4
            // is the description. If several rows share the web id, the loop leaves the last row's
            // text on screen.
            c=dh.readFieldData(webpid);
            if(c.moveToFirst()){
                do{
                    try {
                        // This re-decodes the default-charset bytes as UTF8. With Android's UTF-8
                        // default, the text comes out unchanged.
                        name.setText(new String(c.getString(2).getBytes(), "UTF8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    descrp.setText(c.getString(4));
                }while (c.moveToNext());
            }
            c.close();
        }
    }
    private File cacheFile(String fileName) throws IOException {
        // Both paths are canonicalized, which resolves ".." and symbolic links. A name like "../x"
        // therefore lands outside base and fails the prefix check. Adding the separator also
        // rejects an empty name, which resolves to base itself, and siblings that share its
        // prefix, such as "cache2".
        File base = getCacheDir().getCanonicalFile();
        File file = new File(base, fileName).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid image name: " + fileName);
        }
        return file;
    }

    public void initialize(){
        name=(TextView)findViewById(R.id.tvArticleName2);
        descrp=(TextView)findViewById(R.id.tvDescription);
        img=(ImageView)findViewById(R.id.imvArticle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_article_view, menu);
        // Returning true displays the menu just inflated, which holds the share action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            shareContents();
            return true;
        }
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareContents(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The text is a fixed message followed by a newline and the app's store page address.
        sendIntent.putExtra(Intent.EXTRA_TEXT,"\n\u092e\u0930\u093e\u0920\u093e \u0924\u0930\u0941\u0923 \u092e\u093e\u0938\u093f\u0915\u093e\u091a\u0947 \u090f\u0902\u0921\u094d\u0930\u0949\u0907\u0921 \u090d\u092a \u0921\u093e\u090a\u0928\u0932\u094b\u0921 \u0915\u0930\u0923\u094d\u092f\u093e\u0938\u093e\u0920\u0940 \u092f\u0947\u0925\u0947 \u091c\u093e :"+"\n"+"https://play.google.com/store/apps/details?id=com.norrovel.tarun");
        // The subject carries the displayed name and description separated by a blank line. It is
        // empty when onCreate could not load them.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,name.getText()+"\n\n"+descrp.getText());
        sendIntent.setType("text/plain");
        // The chooser asks the user every time which app should receive the text, titled by the
        // send_to string.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

}
