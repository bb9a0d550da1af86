/*
 * Activity that forwards its intent data URI to HybridFacade.jump2NativePage and then closes
 * itself; startAc launches it for a given URL.
 */
package android.alibaba.support.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ActivityH5SchemaDispatcher extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Uri uri = getIntent().getData();
			HybridFacade.getInstance().jump2NativePage(this, uri.toString());
		}catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// finish runs in finally, so the activity closes even when the data URI is missing or
			// forwarding throws.
			finish();
		}

	}
	public static void startAc(Context context , String url){

		if(context != null){
			Intent intent = new Intent(context, ActivityH5SchemaDispatcher.class);
			intent.setData(Uri.parse(url));
			// For URLs with the prefix checked below, context must be an Activity, otherwise the
			// cast throws.
			context.startActivity(intent);
//启动PI订单页时关闭调用方页面
			if(url.startsWith("enalibaba://startPIOrder")){
				((Activity)context).finish();
			}
		}
	}
}
