/*
 * Shows a trend chart and a peer-comparison bar chart for one customer's exposure, click or
 * feedback data, and fetches again whenever a radio button is checked or a filter comes back. Each
 * fetch shows a progress dialog and posts its reply to the shared handler, tagged 2800, 2900 or
 * 3000. The handler passes the reply to fillDataSets with that metric's JSON keys. fillDataSets
 * refills expList and compareList and rebuilds both charts, whose dataset and renderer builders
 * read those lists. Only the exposure reply rebuilds categoryList, which the filter button passes
 * to ChartFilterActivity along with the current categoryId, categoryName and dayBefore. The
 * filter's result replaces those three values before the checked metric is fetched again.
 */
package com.ali.crm.base.plugin.customer.panorama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.PluginBaseActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.uikit.achartengine.GraphicalView;
import com.ali.crm.uikit.achartengine.chart.BarChart;
import com.ali.crm.uikit.achartengine.chart.LineChart;
import com.ali.crm.uikit.achartengine.chart.PointStyle;
import com.ali.crm.uikit.achartengine.chart.XYChart;
import com.ali.crm.uikit.achartengine.model.CategorySeries;
import com.ali.crm.uikit.achartengine.model.TimeSeries;
import com.ali.crm.uikit.achartengine.model.XYMultipleSeriesDataset;
import com.ali.crm.uikit.achartengine.renderer.SimpleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYMultipleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYSeriesRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 360全景/阿里数据管家
 * 
 */
public class ChartActivity extends PluginBaseActivity {

	private RemoteApiClient remoteApiClient;
	private String globalId;
	private String adminMemberId;
	/**
	 * Date filter in yyyy-MM-dd form as set by ChartFilterActivity; it stays empty until a date is
	 * picked and is passed to every request as it stands.
	 */
	private String dayBefore="";
	/**
	 * -1 selects all categories; fillDataSets stores the category whose value is "all" under this
	 * same key, so the filter screen can show it as checked.
	 */
	private String categoryId="-1";
	private String categoryName="";
	private TextView backButton;
	private ProgressDialog progressDialog;
	private RadioButton rbExp;
	private RadioButton rbClick;
	private RadioButton rbFeedback;
	private RelativeLayout infoPanel;
	private RelativeLayout infoPanel2;
	private TextView tvHint;
	private Button btnFilter;
	/**
	 * Trend values for whichever metric was fetched last; the value at index i is drawn at x = i,
	 * under the weekday labels.
	 */
	private List<Double> expList = new ArrayList<Double>();
	/**
	 * Bar values for the comparison chart, kept in the order the reply lists them.
	 */
	private List<Double> compareList = new ArrayList<Double>();
	/**
	 * Maps each category value to its display name; it is filled only from exposure replies and
	 * handed to the filter screen.
	 */
	private Map<String, String> categoryList = new HashMap<String, String>();
	/**
	 * Kept between replies: a reply without its hint object leaves the previous text in place,
	 * unless that text is under five characters.
	 */
	private String hint = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mBaseActivityHelper.setSlidingMenu(true);
		setContentView(R.layout.data_stewards_cond);
		backButton = (TextView) findViewById(R.id.back);
		backButton.setOnClickListener(new BackButtonOnClickListener(this));

		rbExp = (RadioButton) findViewById(R.id.rbExp);
		rbClick = (RadioButton) findViewById(R.id.rbClick);
		rbFeedback = (RadioButton) findViewById(R.id.rbFeedback);
		infoPanel = (RelativeLayout) findViewById(R.id.info);
		infoPanel2 = (RelativeLayout) findViewById(R.id.info2);
		tvHint = (TextView) findViewById(R.id.tvHint);
		
		btnFilter = mBaseActivityHelper.getBottomRightButton();
		btnFilter.setText(getText(R.string.btn_filter));
		
		
		remoteApiClient = new RemoteApiClient(this);
		Bundle bundle = getIntent().getExtras();

		// Both ids come from the launching intent's extras and are sent unchanged with every
		// request; exposure data is fetched at once, before the listeners below are attached.
		globalId = bundle.getString("globalId");
		adminMemberId = bundle.getString("adminMemberId");
		doSearchDataStewardsExp();
		
		rbExp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Only the newly checked button fires a request; the button being unchecked
				// receives isChecked false and does nothing.
				if(isChecked){
					doSearchDataStewardsExp();
				}
			}
		});
		rbClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					doSearchDataStewardsClick();
				}
			}
		});
		rbFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					doSearchDataStewardsFeedback();
				}
			}
		});
		
		btnFilter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChartActivity.this, ChartFilterActivity.class);
				// The HashMap travels as a Serializable extra; 1900 is the request code that
				// onActivityResult matches.
				intent.putExtra("categoryList", (Serializable)categoryList);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("categoryName", categoryName);
				intent.putExtra("dayBefore", dayBefore);
				startActivityForResult(intent, 1900);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the request code is tested, not resultCode; a null data intent leaves the filters
		// unchanged and nothing is fetched.
		switch(requestCode){
		case 1900:
			if(data!=null){
				categoryId = data.getStringExtra("categoryId");
				categoryName = data.getStringExtra("categoryName");
				dayBefore = data.getStringExtra("dayBefore");
				if(rbExp.isChecked()){
					doSearchDataStewardsExp();
				}else if(rbClick.isChecked()){
					doSearchDataStewardsClick();
				}else{
					doSearchDataStewardsFeedback();
				}
				
			}
			break;
		default:
		}
		
	}
	
	
	
	private void doSearchDataStewardsExp() {

		// The dialog is kept in progressDialog so the handler can close it; 2800 tags this reply
		// for the handler, as 2900 and 3000 do for the other two fetches.
		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);

		remoteApiClient.getDataStewardsExp(handler, 2800, globalId, adminMemberId, categoryId, dayBefore);
	}

	private void doSearchDataStewardsClick() {

		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		remoteApiClient.getDataStewardsClick(handler, 2900, globalId, adminMemberId, categoryId, dayBefore);
	}

	private void doSearchDataStewardsFeedback() {

		progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
		remoteApiClient.getDataStewardsFeedback(handler, 3000, globalId, adminMemberId, categoryId, dayBefore);
	}

	/**
	 * key1 names the trend array, key2 the comparison array and hintKey the hint object. Each
	 * array element must be an object, whose "value" is read with optDouble, so a missing value
	 * becomes NaN.
	 */
	private void fillDataSets(JSONObject o, String key1, String key2, String hintKey, boolean ifRefreshCategory) {
		String value = null;
		String name = null;
		JSONObject model = null;
		// The lists are cleared first, so a missing array gives an empty chart instead of the
		// previous metric's data.
		expList.clear();
		JSONArray arr = o.optJSONArray(key1);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				model = arr.optJSONObject(i);
				expList.add(model.optDouble("value"));
			}
		}
		compareList.clear();
		arr = o.optJSONArray(key2);
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				model = arr.optJSONObject(i);
				compareList.add(model.optDouble("value"));
			}
		}
		
		//reload category list
		if(ifRefreshCategory){
			categoryList.clear();
			arr = o.optJSONArray("categoryList");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					model = arr.optJSONObject(i);
					value = model.optString("value");
					name = model.optString("name");
					// The "all" entry is keyed as -1 so it matches the default categoryId.
					if(value!=null && "all".equalsIgnoreCase(value)) {
						value = "-1";
					}
					categoryList.put(value, name);
				}
			} else {
				// A reply with no categoryList array leaves an empty new map.
				categoryList = new HashMap<String, String>();
			}
		}
		
		model = o.optJSONObject(hintKey);
		if (model != null) {
			String recentTime = model.optString("recentTime");
			String precent = model.optString("precent");
			String recentSum = model.optString("recentSum");
			String recentComp = model.optString("recentComp");
			String categoryComp = model.optString("categoryComp");
			// If every field is missing, optString returns empty strings and the result is just
			// ",", which the length check below clears.
			hint = recentTime + recentSum + "," + categoryComp + recentComp + precent;
		}
		if(hint.length()<5){
			hint = "";
		}
		
		// Each call replaces the old chart views with freshly built ones, so the builders must run
		// after both lists are refilled.
		infoPanel.removeAllViews();
		
		XYChart chart = new LineChart(getTrendDataset(), getTrendRenderer());
		GraphicalView view = new GraphicalView(this, chart);
		infoPanel.addView(view);
		
		infoPanel2.removeAllViews();
		
		BarChart barChart = new BarChart(getCompareDataset(), getCompareRenderer(), BarChart.Type.DEFAULT);
		GraphicalView view2 = new GraphicalView(this, barChart);
		infoPanel2.addView(view2);
		tvHint.setText(hint);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// When MessageHelper.process rejects the message nothing is redrawn, but the progress
			// dialog is still closed below.
			if (MessageHelper.process(msg, ChartActivity.this)) {
				RemoteApiResponse response = (RemoteApiResponse) msg.obj;
				switch (msg.what) {
				case 2800:
					// Only the exposure reply refreshes categoryList.
					fillDataSets(response.obj, "intlDSExposure7DayModel", "intlDSExposureCompModel", "intlDSExposureLastCompModel", true);
					break;
				case 2900:
					fillDataSets(response.obj, "intlDSClick7DayModel", "intlDSClickCompModel", "intlDSClickLastCompModel", false);
					break;
				case 3000:
					fillDataSets(response.obj, "intlDSFeedBack7DayModel", "intlDSFeedBackCompModel", "intlDSFeedBackLastCompModel", false);
					break;
				}
			}
			UIHelper.closeProgress(progressDialog);
		}
	};
	
	// Returning the line chart dataset
	/**
	 * 得到展示图数据集合
	 * @return
	 */
	private XYMultipleSeriesDataset getTrendDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		TimeSeries series = new TimeSeries(getString(R.string.customer_360_exposure_amount));
		int m = 0;
		// Values are plotted at x = 0, 1, 2 and so on in list order, so the first value falls
		// under the first weekday label.
		for (Double model : expList) {
			series.add(m++, model);
		}
		dataset.addSeries(series);
		return dataset;
	}
	
	// Returning the line chart renderer
	/**
	 * 得到展示图展现配置
	 * @return
	 */
	private XYMultipleSeriesRenderer getTrendRenderer() {
		final int lineColor = Color.parseColor("#ff6600");
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(12f);
		renderer.setChartTitleTextSize(12f);
		renderer.setLabelsTextSize(12f);
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setLegendTextSize(12);
		renderer.setPointSize(3f);
		renderer.setMargins(new int[] { 20, 50, 15, 10 });
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setApplyBackgroundColor(true); 
		renderer.setMarginsColor(Color.WHITE);  
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setAntialiasing(true);
		renderer.setPanEnabled(true, false);
		renderer.setAxesColor(Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.GRAY);
		
		// The Y range comes from expList: for example, values 10, 40 and 25 give a maximum of 52
		// and a minimum of 0.
		renderer.setYAxisMax(getMax(expList));
		renderer.setYAxisMin(getMin(expList));
		renderer.setChartTitle(getString(R.string.customer_360_exposure_amount));
		
		new XYSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setPointStyle(PointStyle.CIRCLE);
		r.setColor(lineColor);
		r.setFillPoints(false);
		r.setLineWidth(3);
		renderer.addSeriesRenderer(r);
		renderer.setDisplayChartValues(true);
		renderer.setChartValuesTextSize(15);
		//dates
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(6);
		// setXLabels(0) hides the numeric x labels, so only the seven weekday text labels at x 0
		// to 6 are shown.
		renderer.setXLabels(0);
		renderer.addXTextLabel(0, getString(R.string.chart_sunday));
		renderer.addXTextLabel(1, getString(R.string.chart_monday));
		renderer.addXTextLabel(2, getString(R.string.chart_tuesday));
		renderer.addXTextLabel(3, getString(R.string.chart_wednesday));
		renderer.addXTextLabel(4, getString(R.string.chart_thursday));
		renderer.addXTextLabel(5, getString(R.string.chart_friday));
		renderer.addXTextLabel(6, getString(R.string.chart_saturday));
		
		return renderer;
	}

	/**
	 * 得到对比图展现配置
	 * @return
	 */
	private XYMultipleSeriesRenderer getCompareRenderer() {
		final int greyColor = Color.parseColor("#ff6600");
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(12f);
		renderer.setChartTitleTextSize(12f);
		renderer.setLabelsTextSize(12f);
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setLegendTextSize(12);
		renderer.setMargins(new int[] { 20, 50, 15, 0 });
		renderer.setApplyBackgroundColor(true); 
		renderer.setMarginsColor(Color.WHITE);  
		renderer.setBackgroundColor(Color.WHITE);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(greyColor);
		r.setDisplayChartValues(true);
		renderer.addSeriesRenderer(r);
		renderer.setChartTitle(getString(R.string.chart_compare_peer));
		// The X axis spans 0 to 4; position 0 has a blank label and positions 1 to 3 carry the
		// chart_i, chart_cgs_average and chart_top10_average strings.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(4);
		renderer.setYAxisMax(getMax(compareList));
		renderer.setYAxisMin(getMin(compareList));
		renderer.setBarSpacing(1);
		renderer.setXLabels(0);
		renderer.addXTextLabel(0, " ");
		renderer.addXTextLabel(1, getString(R.string.chart_i));
		renderer.addXTextLabel(2, getString(R.string.chart_cgs_average));
		renderer.addXTextLabel(3, getString(R.string.chart_top10_average));
		renderer.setPanEnabled(true, false);
		renderer.setAxesColor(Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.GRAY);
		renderer.setAxesColor(Color.BLACK);
		return renderer;
	}

	/**
	 * 得到对比图数据集合
	 * @return
	 */
	private XYMultipleSeriesDataset getCompareDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		CategorySeries series = new CategorySeries(getString(R.string.customer_360_exposure_amount));
		for (Double model : compareList) {
			// Values are added in compareList order, then converted to an XY series for the bar
			// chart.
			series.add(model);
		}
		dataset.addSeries(series.toXYSeries());
		return dataset;
	}
	
	/**
	 * 取list中的最大值乘以1.3
	 * @param valueList
	 * @return
	 */
	private double getMax(List<Double> valueList){
		// 100 is returned only for a null list. Otherwise the scan starts at 0, so an empty or
		// all-negative list yields 0, and NaN values fail the comparison and are skipped. Values
		// 10, 40 and 25 give 40 × 1.3 = 52.
		double max = 100d;
		if(valueList ==null){
			return max;
		}
		max = 0d;
		for(Double value: valueList){
			if(value > max){
				max = value;
			}
		}
		return max * 1.3d;
	}
	
	/**
	 * 取list中的最小值乘以0.8
	 * @param valueList
	 * @return
	 */
	private double getMin(List<Double> valueList){
		// Because the scan starts at 0, any list of non-negative values gives 0 and the axis
		// starts at zero; only negative values move it, so -10 gives -8. NaN values are skipped,
		// and a null list gives 100.
		double min = 100d;
		if(valueList ==null){
			return min;
		}
		min = 0d;
		for(Double value: valueList){
			if(value < min){
				min = value;
			}
		}
		return min * 0.8d;
	}

}
