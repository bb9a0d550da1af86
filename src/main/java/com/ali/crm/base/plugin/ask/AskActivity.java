/*
 * Runs a question-and-answer chat screen whose transcript lives in a bundled HTML page inside a
 * WebView. A question comes either from the ask button or from a page link that calls JavaScript
 * prompt with 'android' as the default value. Both paths show the question through the page's
 * addQuestion function, open a progress dialog and send the text to the remote robot with request
 * code 2500. The reply arrives in handleMessage, is rewritten into an escaped addAnswer call, and
 * its uuid is kept to continue the conversation. The text field also offers up to five suggested
 * questions through a Filter.
 */
package com.ali.crm.base.plugin.ask;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.util.PluginBaseActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.uikit.AJIWebView;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能问答 采用webview加载html的方式实现
 * 
 */
public class AskActivity extends PluginBaseActivity implements Handler.Callback{

	private TextView backButton;
	private AutoCompleteTextView actvAsk;
	private Button btnAsk;
	private AJIWebView webview;
	/**
	 * The page must define the addQuestion and addAnswer JavaScript functions that this activity
	 * calls through javascript: URLs.
	 */
	private static String htmlurl = "file:///android_asset/robot.html";
	/**
	 * Conversation id from the last successful answer. It is sent with every question and
	 * suggestion request and is reset to empty when an answer fails.
	 */
	private String uuid="";
	private RemoteApiClient remoteApiClient;
	/**
	 * Created with this activity as its callback, so the reply to request 2500 is handled in
	 * handleMessage.
	 */
	private Handler handler=new Handler(this);
	private ProgressDialog progressDialog;
	
	@SuppressLint("SetJavaScriptEnabled")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask);
		remoteApiClient=new RemoteApiClient(this);
		backButton = (TextView) findViewById(R.id.back);
		actvAsk = (AutoCompleteTextView) findViewById(R.id.actvAsk);
		backButton.setOnClickListener(new BackButtonOnClickListener(AskActivity.this));
		btnAsk = (Button) findViewById(R.id.btnAsk);
		btnAsk.setOnClickListener(this);
		actvAsk.setAdapter(new QuestionsAutoCompleteAdapter(this,R.layout.auto));
		actvAsk.setThreshold(1);//从一个字符开始搜索
		actvAsk.setCompletionHint(getString(R.string.app_related_5_questions));
		webview = (AJIWebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// removeJavascriptInterface exists only from API 11 on, so the removal is limited to
		// levels 11 through 16. Any Throwable is caught so the screen still opens.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
			try {
				//移除系统默认注入的JS接口
				webview.removeJavascriptInterface("searchBoxJavaBridge_");
				webview.removeJavascriptInterface("accessibility");
				webview.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
		webview.getSettings().setSavePassword(false);
		webview.setWebChromeClient(new WebChromeClient() {
		    // Replaces the page's alert with a non-cancelable dialog titled app_ai_answer. The
		    // JsResult is confirmed only when the user taps ok, and returning true stops the
		    // WebView from showing its own alert.
		    @Override
		    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		        dex2jar3.b(dex2jar3.a() ? 1 : 0);
		        AlertDialog.Builder builder = new AlertDialog.Builder(AskActivity.this)
		                .setTitle(AskActivity.this.getString(R.string.app_ai_answer))
		                .setMessage(message)
		                .setPositiveButton("ok", new AlertDialog.OnClickListener(){
		                    public void onClick(DialogInterface dialog, int which) {
		                        result.confirm();
		                    }});
		        builder.setCancelable(false);
		        builder.create();
		        builder.show();
		        return true;
		    }
		    
		    // prompt serves as a bridge from the page to Java. Only prompts whose default value is
		    // "android" are treated as questions, with the prompt message as the text. These are
		    // confirmed with "#" so no dialog appears. Any other prompt returns false and keeps
		    // the WebView's default handling.
		    @Override
		    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
		                              JsPromptResult result) {
		        boolean handled = false;
		        if ("android".equals(defaultValue)) {
		            doSendQuestionToRobot(message);
		            handled = true;
		            result.confirm("#");
		        } 
		        return handled;
		    }
		});
		webview.getSettings().setSupportZoom(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setSupportZoom(true); // 支持缩放
        webview.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webview.loadUrl(htmlurl);
		
	}
	@Override
	public void onClick(View v) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		int id = v.getId();
		if (id == R.id.btnAsk) {
			// 提问
			doSendQuestionToRobot(actvAsk.getText().toString());
		}
		// The superclass still receives every click, including ask-button clicks, so
		// PluginBaseActivity's own handling keeps working.
		super.onClick(v);
	}

	/**
	 * 问机器人一个问题
	 * 
	 * @param question
	 */
	private void doSendQuestionToRobot(String question) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);

		// A null or whitespace-only question is refused with a toast, and nothing is sent.
		if (question != null&& 0 != question.trim().length()) {
			// 过滤掉所有的回车字符，并转义引号以免破坏JS字符串
			String questionToLoad = question.replaceAll("\n", "").replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
			String url2Load = "javascript:addQuestion(\"" + questionToLoad + "\")";
			webview.loadUrl(url2Load);
			// The dialog is kept so handleMessage can close it when the 2500 reply arrives,
			// whether it succeeds or fails.
			progressDialog=UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
			// The server receives the original, unescaped question; only the copy shown in the
			// page is escaped.
			remoteApiClient.sendQuestionToRobot(handler,2500,question,uuid);
		} else {
			UIHelper.showToastAsCenter (AskActivity.this,
					getString(R.string.app_input_question_first));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		switch (msg.what) {
		
		case 2500:{
			// MessageHelper.process decides success. Only then is msg.obj read as a
			// RemoteApiResponse with JSON data.
			if(MessageHelper.process(msg, this)){
				// 问答成功
                RemoteApiResponse res = (RemoteApiResponse) msg.obj;
                JSONObject dataObj = res.obj;
                String answer = dataObj.optString("answer");
                // optString returns an empty string for a missing key, so the stored uuid changes
                // only when the server sends a non-empty one.
                if(dataObj.optString("uuid")!=null && !"".equals(dataObj.optString("uuid"))){
                	uuid=dataObj.optString("uuid");
                }
                answer=answer.replaceAll("<a href=\"js_call://sendQuestion:[^>]*\">([^<]*)</a>", "<a onClick=\"javascript:prompt('$1','android')\" href=\"javascript:;\" >$1</a>");
                answer=answer.replaceAll("\"", "&quot;");
                //单引号也需要转义
                answer=answer.replaceAll("'", "&#39;");
                //过滤掉所有的\r字符
                answer=answer.replaceAll("\r" , "");
                //过滤掉所有的\n字符
                answer=answer.replaceAll("\n" , "");
                String url2Load = "javascript:addAnswer(\"" + answer + "\")";
                webview.loadUrl(url2Load);
			} else{
				//问答失败
				uuid="";
			}
			// 关闭进度条
			UIHelper.closeProgress(progressDialog);
		}
			break;
		}
		// Returns true for every message, including unknown what codes, so none falls through to
		// other handling.
		return true;
	}
	@Override
	public void finish() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// The decor view's children are removed in a posted Runnable, so they are cleared on a
		// later main-loop pass after super.finish has run.
		ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
		new Handler().post( new Runnable() {	
			@Override
			public void run() {
				view.removeAllViews();		
			}
		});
		super.finish();
	}
	/**
	 * 获取联想词列表
	 * @param pattern 输入的问题
	 * @return 最多5个联想问题
	 */
	private ArrayList<String> getAutoComplete(String pattern) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		ArrayList<String> resultList = new ArrayList<String>();
		try{
			Message msg =new Message();
			// msg.obj is read as soon as this call returns, so the request must fill it
			// synchronously. It runs on the Filter's worker thread, never the main thread.
			remoteApiClient.sendGetQuestionSuggest(msg, 3800, pattern,uuid);
			//处理msg
			RemoteApiResponse res = (RemoteApiResponse) msg.obj;
			JSONObject dataObj = res.obj;
			JSONArray jsonArray = dataObj.optJSONArray("similarQuestions");
			if (jsonArray!=null) {
				// Every element is read, but only indexes 0 to 4 are kept, so the result holds at
				// most five suggestions.
				for (int i=0;i!=jsonArray.length();i++){
					String q=jsonArray.optString(i);
					if (i<5) {
						resultList.add(q);
					}
				}
				// A lone suggestion identical to the typed text is dropped. For example, typing
				// refund when the server returns only refund shows no dropdown.
				if (resultList.size()>0 && resultList.size()==1 && resultList.get(0).equals(pattern)) {
					resultList.clear();
				}
			}
		}catch(Exception e){}
		return resultList;
	}
	
	/**
	 * 搜索联想框的Adapter
	 */
	private class  QuestionsAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{
		/**
		 * Set only by publishResults. getCount and getItem read this list instead of
		 * ArrayAdapter's own storage.
		 */
		private ArrayList<String> resultList;
		
		public QuestionsAutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public String getItem(int index) {
			return resultList.get(index);
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					dex2jar3.b(dex2jar3.a() ? 1 : 0);
					FilterResults filterResults = new FilterResults();
					// A null constraint leaves values null and count 0, so publishResults keeps
					// the previous list and invalidates the dropdown.
					if (constraint != null) {
						// Retrieve the autocomplete results.
						ArrayList<String> list = getAutoComplete(constraint.toString());
						// Assign the data to the FilterResults
						filterResults.values = list;
						filterResults.count = list.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// A null values field leaves the earlier suggestions in place rather than
					// clearing them.
					if (results != null && results.values != null) {
						resultList = (ArrayList<String>) results.values;
					}
					// An empty result calls notifyDataSetInvalidated, which hides the dropdown
					// instead of showing an empty list.
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					}
					else {
						notifyDataSetInvalidated();
					}
				}};
				return filter;
		}
	}
	

}
