/*
 * Adapter that renders product rows in reverse list order, showing each name in a normal typeface
 * once the item is marked read. Tapping a row writes the item back to the database with isread set
 * to 1, then opens ArticleView with the item's web id and image name as extras. The list passed to
 * the constructor is both the superclass's data and the field read here.
 */
package com.norrovel.tarun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norrovel.tarun.ArticleView;
import com.norrovel.tarun.ImageAndId;
import com.norrovel.tarun.R;
import com.norrovel.tarun.dbhelper.SQLController;
import com.norrovel.tarun.model.ImgDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends ArrayAdapter<ImgDetail>{

    Context context;
    TextView tv;
    int layoutResourceId;
    List<ImgDetail> data=new ArrayList<ImgDetail>();
    ImageLoader mImageLoader;
    ImgDetail imagedata;
    public static List<ImageAndId> imageAndIds = new ArrayList<ImageAndId>();
    private byte[] imgByte;
    File cacheDir;

    private RequestQueue queue;

    public ImageAdapter(Context context, int layoutResourceId, List<ImgDetail> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId=layoutResourceId;
        this.context=context;
        this.data=data;
        queue = Volley.newRequestQueue(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every call inflates a fresh row and ignores convertView, so no row is ever recycled.
        View view = inflater.inflate(R.layout.list_item,parent,false);
        String url="http://www.photos-server.example/app_wmo/photos/";
        // Items are shown newest first, so positions are mapped from the end of the list
        final String s= url+data.get(data.size()-position-1).getImage();


        tv=(TextView)view.findViewById(R.id.tvArtName);
        // With 5 items, position 0 reads index 4 and position 4 reads index 0.
        tv.setText(data.get(data.size()-position-1).getName());
        // Only read items are switched to the normal typeface. Unread rows keep the layout's
        // default, and since rows are never reused, no reset is needed.
        if(data.get(data.size()-position-1).getIsread()==1)

                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bundle passdata=new Bundle();
                // position is final, so the click reads the same reversed index as the row's text.
                passdata.putInt("keyid", data.get(data.size() - position - 1).getWebpid());
                passdata.putString("img",data.get(data.size()-position-1).getImage());
                SQLController dbcon=new SQLController(context);
                // open must come before updateData, which uses the database that open creates.
                dbcon.open();
                // Rewrites every column of the row keyed by pid with the item's current values,
                // changing only isread to 1.
                dbcon.updateData(data.get(data.size() - position - 1).getPid(), data.get(data.size() - position - 1).getWebpid(), data.get(data.size() - position - 1).getName(), data.get(data.size() - position - 1).getImage(), data.get(data.size() - position - 1).getDescription(), 1, data.get(data.size() - position - 1).getDel());
                dbcon.close();
                Intent passIntent=new Intent(context,ArticleView.class);
                passIntent.putExtras(passdata);
                context.startActivity(passIntent);

            }
        });

        return view;
    }

}
