// Stand-in for the community UI library, which no registry serves: the preview of picked photos,
// handed in as the extra Constants.FEED_IMAGES (a list of PhotoModel with file paths).
package com.umeng.common.ui.imagepicker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.umeng.comm.core.constants.Constants;
import com.umeng.common.ui.model.PhotoModel;

import java.util.List;

public class PhotoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout photos = new LinearLayout(this);
        photos.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(photos);
        Object extra = getIntent().getSerializableExtra(Constants.FEED_IMAGES);
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof PhotoModel) {
                    ImageView view = new ImageView(this);
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(BitmapFactory.decodeFile(((PhotoModel) item).getOriginalPath()));
                    photos.addView(view);
                }
            }
        }
        setContentView(scroll);
    }
}
