/*
 * Opens one CacheFile, passed under the key CacheFile by ActGalleryBrowser, and shows its local
 * path in a ScrawlerImageView. Toolbar views switch the view's action mode between 1 and 0, close
 * the screen, or pick a random paint colour that is also applied to the count text.
 */
package com.alibaba.intl.android.picture;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.ScrawlerImageView;

public class ActScrawler extends Activity {
    private CacheFile                      mCacheFile = null;
    private ScrawlerImageView              mScrawlerCanvas;
    private TextView                       mTextColor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra ends the activity before any layout is set, so none of the view lookups
        // run.
        mCacheFile = (CacheFile) getIntent().getSerializableExtra("CacheFile");
        if(mCacheFile == null){
            finish();
        } else{
            setContentView(R.layout.layout_activity_scrawler_action);

            mScrawlerCanvas = (ScrawlerImageView) findViewById(R.id.id_scrawler_image_view);
            
            // Starts in action mode 0; the go-back view and the divider view below switch between
            // modes 1 and 0.
            mScrawlerCanvas.setActionMode(0);
            
            // Only the local path is loaded, whatever uri or asset path the CacheFile also
            // carries.
            mScrawlerCanvas.load(mCacheFile.getLocalPath());
            
            View v = findViewById(R.id.id_go_back);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mScrawlerCanvas.setActionMode(1);
                }
            });
            
            v = findViewById(R.id.id_divider_1);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mScrawlerCanvas.setActionMode(0);
                }
            });
            
            v = findViewById(R.id.id_go_back_1);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The separate id_go_back_1 view closes the screen, because id_go_back is used
                    // for the mode switch.
                    finish();
                }
            });
            
            mTextColor = (TextView) findViewById(R.id.id_image_count);
            mTextColor.setClickable(true);
            mTextColor.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int color;
                    // random runs from 0 to 99, and each remainder from 0 to 4 occurs for 20 of
                    // those values, so the five listed colours are equally likely.
                    int random = (int)(Math.random() * 100);
                    switch(random%5){
                    case 1:
                        color = 0xFF0000FF;
                        break;
                    case 2:
                        color = 0xFF888888;
                        break;
                    case 3:
                        color = 0xFF00FF00;
                        break;
                    case 4:
                        color = 0xFFFF00FF;
                        break;
                    case 0:
                        color = 0xFFFFFF00;
                        break;
                        default:
                        color = 0xFFFFFFFF;
                        break;
                    }
                    // The same colour tints the tapped text and becomes the canvas paint colour,
                    // so the text shows the colour in use.
                    mTextColor.setTextColor(color);
                    mScrawlerCanvas.setPaintColor(color);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
