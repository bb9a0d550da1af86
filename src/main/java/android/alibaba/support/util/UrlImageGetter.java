/*
 * Supplies images for Html-parsed text in a TextView by returning an empty UrlDrawable at once and
 * filling it in later. getDrawable starts one LoadDrawableTask per image source. The task's
 * background step calls loadBitmap, and its completion step passes any non-null bitmap to
 * fillBitmap. fillBitmap may shrink the bitmap with fitBitmap, sets the drawable's bounds and
 * bitmap, then makes the TextView measure and lay out again. The Context and TextView are held
 * weakly, so if either has been collected the load returns null or the fill does nothing.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.pnf.dex2jar2;

import java.lang.ref.WeakReference;

public class UrlImageGetter implements android.text.Html.ImageGetter {

	private WeakReference<Context> context;
	private WeakReference<TextView> textView;
	/**
	 * Target height for images; 0, as the two-argument constructor leaves it, turns resizing off.
	 */
	private int mHeight=0;
	public UrlImageGetter(Context context, TextView textView) {
		this.context = new WeakReference<Context>(context);
		this.textView = new WeakReference<TextView>(textView);
	}
	
	public UrlImageGetter(Context context, TextView textView,int height) {
		this.context = new WeakReference<Context>(context);
		this.textView = new WeakReference<TextView>(textView);
		mHeight=height;
	}

	@Override
	public Drawable getDrawable(String source) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		UrlDrawable drawable = new UrlDrawable();
		// The drawable is handed back before its bitmap exists; the task keeps a reference so it
		// can fill this same object later.
		new LoadDrawableTask(drawable).execute(0, new String[]{source});
		return drawable;
	}
	
	class LoadDrawableTask extends AsyncTask<String, Integer, Bitmap> {
		UrlDrawable drawable;
		
		public LoadDrawableTask(UrlDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			dex2jar2.b(dex2jar2.a() ? 1 : 0);
			return loadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dex2jar2.b(dex2jar2.a() ? 1 : 0);
			if(result!=null) {
				fillBitmap(drawable, result);
			}
		}
		
	}
	

	private Bitmap loadBitmap(String source) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		Context _context = context.get();
		// The Context is only checked for presence here and is not passed on; if it has been
		// collected, no load is attempted.
		if (_context != null) {
			return ScrawlerManager.loadBitmap(source, 0);
		}

		return null;
	}

	private void fillBitmap(UrlDrawable drawable, Bitmap bitmap) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		if (bitmap != null ) {
			Context _context = context.get();

			TextView _textView = textView.get();
			if (_context != null && _textView != null) {
				// Only images at least mHeight tall are scaled. With mHeight 150, a 400x300 image
				// becomes 200x150 through fitBitmap's 0.5 factor, while a 100-tall image keeps its
				// size.
				if(mHeight!=0 && bitmap.getHeight()>=mHeight) {
					bitmap=fitBitmap(bitmap, mHeight);
				}
				drawable.setBounds(0 + 0, 0, bitmap.getWidth() + 0,
						bitmap.getHeight());
				drawable.bitmap = bitmap;
				
				// Without a fresh measure and layout, the TextView keeps the space it reserved for
				// the still-empty drawable.
				_textView.measure(0, 0);
				_textView.requestLayout();
			}
		}
	}
	
	private Bitmap fitBitmap(Bitmap bitmap,int newHeight) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例  
        Matrix matrix = new Matrix();  
        float scale = ((float)newHeight) / height;  
        int newWidth=(int) (scale*width);
        // Using the same factor on both axes keeps the aspect ratio.
        matrix.postScale(scale, scale);  
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
                          width, height, matrix, true); 
        return resizedBitmap;
	}
}
