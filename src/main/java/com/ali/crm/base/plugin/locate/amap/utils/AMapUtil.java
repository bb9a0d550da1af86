package com.ali.crm.base.plugin.locate.amap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.crm.base.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * 高德地图工具类（坐标为 LatLng，单位：度）
 */
public class AMapUtil extends BaseMapUtils {

	/**
	 * 地图对象是否可用，不可用时提示
	 */
	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 坐标转为 "纬度,经度"
	 */
	public static String convertPointToCoodinates(LatLng point) {
		return point.latitude + "," + point.longitude;
	}

	/**
	 * "纬度,经度" 转为坐标，空或格式不对时返回null
	 */
	public static LatLng convertCoodinatesToPoint(String coordinates) {
		if (coordinates == null || coordinates.indexOf(",") < 0) {
			return null;
		}
		int index = coordinates.indexOf(",");
		return convertToPoint(coordinates.substring(0, index), coordinates.substring(index + 1));
	}

	/**
	 * 经纬度字符串转为坐标，任一无效时返回null
	 */
	public static LatLng convertToPoint(String latitude, String longitude) {
		if (!checkIsValid(latitude) || !checkIsValid(longitude)) {
			return null;
		}
		return new LatLng(Double.valueOf(latitude.trim()), Double.valueOf(longitude.trim()));
	}

	/**
	 * 多个坐标的中心（外接矩形的中心），没有坐标时返回null
	 */
	public static LatLng findCenter(List<LatLng> points) {
		if (points == null || points.size() == 0) {
			return null;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : points) {
			builder.include(point);
		}
		return builder.build().getCenter();
	}

	/**
	 * 超过最大长度时截断并加 "..."
	 */
	public static String getShortStr(String str, int maxLength) {
		if (str == null) {
			return "";
		}
		if (str.length() > maxLength) {
			return str.substring(0, maxLength) + "...";
		}
		return str;
	}

	/**
	 * 标注的视图：文字在上，图标在下；icon为null时用默认的定位图标
	 */
	public static View getMarkerView(Context context, String text, Drawable icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.amap_marker_view, null);
		((TextView) view.findViewById(R.id.marker_text)).setText(text);
		if (icon != null) {
			((ImageView) view.findViewById(R.id.marker_icon)).setImageDrawable(icon);
		}
		return view;
	}

	/**
	 * 把视图画成位图（用作标注图标）
	 */
	public static Bitmap getViewBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
