/*
 * Diagnostics screen with three buttons, each of which starts a SendRequestTask keyed by the
 * pressed button's id. In the background the task either sends a fixed request through one of two
 * HttpClientUtils methods or collects SIM and phone details from TelephonyManager. A network
 * result is formatted as the current APN, followed by one key: value line per map entry, with a
 * Location value broken into its query parameters. The worker thread hands its text to
 * onPostExecute through mResult, and onPostExecute shows it and turns off the title-bar spinner.
 */
package com.lorralio.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.lib.HttpClientUtils;
import com.lorralio.logistics.lib.NetworkUtils;
import com.lorralio.logistics.lib.NetworkUtils.NetType;

import java.util.Map;

public class Loading extends Activity implements OnClickListener {

	private Button mButton;
	private Button mButton2;
	private Button mButtonSim;
	private TextView mText;
	/**
	 * Written on the task's worker thread and read in onPostExecute; each task overwrites it.
	 */
	private String mResult;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView so the title-bar spinner can be toggled later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.test);

		this.setProgressBarIndeterminateVisibility(false);
		mButton = (Button) this.findViewById(R.id.btnSend);
		mButton2 = (Button) this.findViewById(R.id.btnSend1);
		mButtonSim= (Button) this.findViewById(R.id.btn_getsim);
		
		mButton.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButtonSim.setOnClickListener(this);
		
		mText = (TextView) this.findViewById(R.id.tv_response);
	}

	public void onClick(View v) {
		SendRequestTask task = new SendRequestTask();
		// A new task is created for each click, because an AsyncTask instance can run only once.
		task.execute(Integer.valueOf(v.getId()));
	}

	class SendRequestTask extends AsyncTask<Integer, Void, Void> {

		private WebView mWebView;

		public SendRequestTask() {
			super();
			mWebView = new WebView(Loading.this);
			mWebView.setWebViewClient(new WebViewClient());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Loading.this.setProgressBarIndeterminateVisibility(true);
		}
		/**
		 * Runs on the worker thread. Each value goes on its own line after its label, and a value
		 * the device returns as null is written as "null".
		 */
		private void buildSimInfo(){
			
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
			StringBuffer sb=new StringBuffer("");
			
			sb.append("SIM卡状态:").append(tm.getSimState()+"\n")
				.append("SIM卡卡号:").append(tm.getSimSerialNumber()+"\n")
				.append("SIM卡供货商号:").append(tm.getSimOperator()+"\n")
				.append("SIM卡供货商名称 :").append(tm.getSimOperatorName()+"\n")
				.append("获取SIM卡国别 :").append(tm.getSimCountryIso()+"\n")
				.append("手机类型 :").append(tm.getPhoneType()+"\n")
				.append("网络类型 :").append(tm.getNetworkType()+"\n")
				.append("网络供应商号:").append(tm.getNetworkOperator()+"\n")
				.append("网络供应商名称 :").append(tm.getNetworkOperatorName()+"\n")
				.append("漫游状态 :").append(tm.isNetworkRoaming()+"\n")
				.append("IMEI :").append(tm.getDeviceId()+"\n")
				.append("IMSI :").append(tm.getSubscriberId()+"\n")
				.append("手机号码 :").append(tm.getLine1Number()+"\n");
			
			mResult=sb.toString();
		}
 
		@Override
		protected Void doInBackground(Integer... buttonId) {
			String uri = "http://203.0.113.10:8080/IAMS?SI_BizCode=E000076&SI_Url=http://www.site.example&SI_WmlVersion=2&SI_UserAgent=1&SI_UserAccount=000&SI_UserPassword=000";
			Map<String, String> result = null;
			// The SIM button returns early, so the formatting below runs only for the two request
			// buttons.
			switch(buttonId[0]){
				case R.id.btnSend:
					result = HttpClientUtils.executeFirstRequset(Loading.this, uri, null);
					break;
				case R.id.btnSend1:
					result = HttpClientUtils.executeGetWithUrlConnection(Loading.this, uri);
					break;
				case R.id.btn_getsim:
					buildSimInfo();
					return null;
			}
			
			StringBuilder builder = new StringBuilder();
			NetType nt=NetworkUtils.getNetType(Loading.this);
			builder.append("当前使用的网络是:[ " + nt.apn + " ]\n");
			
			for (String key : result.keySet()) {
				if("Location".equalsIgnoreCase(key)){
					String url=result.get(key);
					String[] params=url.substring(Math.max(url.indexOf("?"), 0)).split("&");
					for(String s:params){
						builder.append("\t").append(s).append("\n");
					}
				}else{
					builder.append(key).append(":").append(result.get(key))
					.append("\n");
					
				}
			}
			mResult = builder.toString();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, which is where the text gathered in the background can be
			// displayed.
			mText.setText(mResult);
			Loading.this.setProgressBarIndeterminateVisibility(false);
		}

	}
}
