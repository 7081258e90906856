/*
 * Shows the search results passed in through the "data" extra and lets the user page further,
 * refresh, or open a row in InfoDetail. Paging and refresh both run DoSearchTask with the type,
 * from, to and keyword extras. Paging passes the last row's id as a cursor and appends rows
 * through mCallback. Refresh passes null and replaces the rows through mReflush. mDataSource is
 * the one list backing the adapter, so each change to it is followed by notifyDataSetChanged.
 * While the list is empty, a panel with two in-text links sends the user back to search or to
 * publishing.
 */
package com.lorralio.logistics.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoSearchTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.ClickableUrlSpan;
import com.lorralio.logistics.view.ListFooterView;
import com.lorralio.logistics.view.LoadingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchResult extends BaseActivity implements View.OnClickListener {
	private ProgressDialog progress;
	private View mEmptyView;
	/**
	 * The list the SimpleAdapter was built on; it is mutated in place and never reassigned, or the
	 * adapter would stop seeing changes.
	 */
	private List<HashMap<String, Object>> mDataSource;
	private SimpleAdapter mAdapter;
	private SimpleAdapter.ViewBinder mBinder;
	private ListFooterView mFooterView;
	private DoSearchTask mSearchTask;
	private Button reflush;
	private LoadingView mLoadingView;
	private ListView mListView;
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parant, View target, int position, long id) {
			// The footer view sits right after the rows, and no header is added, so with 10 rows
			// positions 0–9 are rows and 10 is the footer.
			if (position == mDataSource.size()) { // 底部添加数据项
				// A page load still running is cancelled first, so only the request built from the
				// current last row keeps going.
				if (mSearchTask != null && mSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
					mSearchTask.cancel(true);
				}
				// getLastId gives the id of the last shown row, or null when nothing is shown yet.
				mSearchTask = new DoSearchTask(mCallback, SearchResult.this,getLastId());
				mSearchTask.execute(processIntentData());
			} else {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> row = mDataSource.get(position);
				// The whole row map goes to the detail screen under "data"; HashMap is
				// Serializable, so it fits in the extra.
				startActivity(new Intent().setClass(SearchResult.this, InfoDetail.class).putExtra("data", row));
			}
		}
	};
	private BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public void taskStart() {
			mFooterView.showLoading();
		}
		@Override
		public void taskFinish(TaskResult result) {
			// The cast is unchecked, so a null result.data simply yields null and is caught by the
			// check below.
			List<HashMap<String, Object>> res = (List<HashMap<String, Object>>) result.data;
			if (result.isOk() && res != null) {
				// New rows are appended after the existing ones, which keeps earlier pages in
				// place and makes the next cursor the newest page's last id.
				mDataSource.addAll(res);
				mAdapter.notifyDataSetChanged();
			}
			// The footer spinner is hidden whether or not the search succeeded.
			mFooterView.hideLoading();
		}
	};


	/**
	 * Builds the panel the list shows when it has no rows, with two links handled inside this
	 * screen rather than as web addresses.
	 */
	private void addEmptyView() {
		mEmptyView = getLayoutInflater().inflate(R.layout.pnl_list_empty, null);
		
		TextView tip = (TextView) mEmptyView.findViewById(android.R.id.text1);
		// The hrefs "search" and "issue" are plain keys that bindTextView matches, not real URLs.
		Spanned spanned = Html.fromHtml("没有找到符合条件的信息，请简化您的搜索参数 <br/> <br/>"+
				"点击<a href='search'>这里</a>返回简化搜索条件再试<br/> <br/>"+
				"点击<a href='issue'>这里</a>发布您的运力（车源）信息，等待货主与您联系");
		tip.setText(spanned);
		bindTextView(tip);
		
		// The panel is laid over the existing content filling the window; setEmptyView then shows
		// it only while the adapter is empty.
		addContentView(mEmptyView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		mListView.setEmptyView(mEmptyView);
	}
	
	/**
	 * Replaces each link span with a ClickableUrlSpan that reports its href to the callback below;
	 * text without spans is left untouched.
	 */
	private void bindTextView(TextView tv) {
		CharSequence cs = tv.getText();
		int end = cs.length();
		if (cs instanceof Spanned) {
			Spanned sp = (Spanned) cs;
			// Links are collected from the original text because the copy's spans are cleared
			// next, and their positions are read from the original too.
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(cs);
			// Clearing every span in the copy keeps the default URLSpan from also acting on the
			// click.
			style.clearSpans();

			for (URLSpan url : urls) {
				ClickableUrlSpan span = new ClickableUrlSpan(new ClickableUrlSpan.ClickCallback() {
					@Override
					public void click(String url) {
						// "search" reopens InfoSearch with reset=true and closes this screen;
						// "issue" opens InfoIssue; any other href does nothing.
						if (TextUtils.equals("search", url)) {
							// 触发主页条件搜索
							SearchResult.this.startActivity(new Intent().setClass(SearchResult.this, InfoSearch.class).putExtra("reset", true));
							SearchResult.this.finish();
						} else if (TextUtils.equals("issue", url)) {
							SearchResult.this.startActivity(new Intent().setClass(SearchResult.this, InfoIssue.class));
							SearchResult.this.finish();
						}
					}
				}, url.getURL());
				// Each new span covers exactly the range of the link it replaces.
				style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(style);
			// Without LinkMovementMethod the TextView would not pass taps on to the clickable
			// spans.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	@SuppressWarnings("unchecked")
	private String getLastId() {
		// A null id means "no cursor", which is also what refresh passes to DoSearchTask.
		return mDataSource.isEmpty() ? null : StringUtils.convertSafeString(mDataSource.get(mDataSource.size()-1).get("id"));
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Old rows are dropped, the new "data" extra is shown, and later searches read the new
		// extras through getIntent().
		if(mDataSource != null && !mDataSource.isEmpty()){
			mDataSource.clear();
			mAdapter.notifyDataSetChanged();
		}
		setListViewData();
		
	}

	/**
	 * The order type, from, to, keyword matches the order reloadListViewData passes. Extras are
	 * read at call time, so values set by onNewIntent are used.
	 */
	private String[] processIntentData() {
		String[] params = {
				getIntent().getStringExtra("type"),
				getIntent().getStringExtra("from"),
				getIntent().getStringExtra("to"),
				getIntent().getStringExtra("keyword")};
		return params;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		Util.setBottomButtonBackground("search", SearchResult.this); 
		Util.setBottomButtonOnClickListener("search-result", SearchResult.this);

		mFooterView = new ListFooterView(this);
		mListView = (ListView) findViewById(R.id.lv_main_data);
		mListView.addFooterView(mFooterView);
		reflush = (Button) findViewById(R.id.butn_main_top_ref);
		reflush.setOnClickListener(this);
		// initial progress dialog
		progress = new ProgressDialog(SearchResult.this);
		progress.setMessage("正在搜索...");
		progress.setCanceledOnTouchOutside(false);
		// setup listview datasource
		mDataSource = new ArrayList<HashMap<String, Object>>();
		// The row keys "type", "title" and "time" feed the icon, title and date views in that
		// order.
		mAdapter = new SimpleAdapter(this, mDataSource, R.layout.main_list_item, new String[] { "type", "title", "time" }, new int[] { R.id.imageView, R.id.tv_lv_item_title, R.id.tv_lv_item_date });
		mBinder = new SimpleAdapter.ViewBinder() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning true tells SimpleAdapter the view is handled; false for any other view
				// lets it bind the value itself.
				boolean bind = true;
				switch (view.getId()) {
				case R.id.imageView:
					ImageView iv = (ImageView) view;
					// "2" gets the car icon and "1" the box icon; any other value leaves the image
					// unchanged.
					if ("2".equals(textRepresentation)) {
						iv.setImageResource(R.drawable.icon_car);
					} else if ("1".equals(textRepresentation)) {
						iv.setImageResource(R.drawable.icon_box);
					}
					break;
				case R.id.tv_lv_item_title:
					// Titles are HTML, so they are rendered as styled text.
					Spanned spanned = Html.fromHtml(textRepresentation);
					TextView tv = (TextView) view;
					tv.setText(spanned);
					break;
				case R.id.tv_lv_item_date:
					// 格式化时间日期处理
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date dt = sdf.parse(textRepresentation);
						String date = new SimpleDateFormat("HH:mm").format(dt);
						TextView tv_date = (TextView) view;
						tv_date.setText(date);
					} catch (Exception ex) {

						// If parsing fails, the error is logged and the view keeps its previous
						// text.
						Log.e("iiapk-UI", ex.getLocalizedMessage());
					}
					break;
				default:
					bind = false;
				}
				return bind;
			}
		};
		mAdapter.setViewBinder(mBinder);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		addEmptyView();
		
		// Fills the list from the intent after the empty panel is set up, so a missing or empty
		// "data" extra shows the panel.
		setListViewData();
	}

	/**
	 * Rows are replaced only by a non-empty "data" list; a null or empty one leaves the current
	 * rows as they are.
	 */
	private void setListViewData() {
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> res = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("data");
		if (null != res && !res.isEmpty()) {
			mDataSource.clear();
			mDataSource.addAll(res);
			mAdapter.notifyDataSetChanged();
		}

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butn_main_top_ref:
			reloadListViewData();
			break;
		default:
			break;
		}
	}
	/**
	 * Callback for the refresh search; it shows both the loading view and the progress dialog
	 * while the search runs.
	 */
	private BaseTask.TaskCallback mReflush = new BaseTask.TaskCallback() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void taskStart() {
			getMainLoadingView().show("搜索中,请稍等");
			progress.show();
		}

		@Override
		public void taskFinish(TaskResult result) {
			ArrayList<HashMap<String, Object>> ress = null;
			// If result.data is not an ArrayList, the cast fails, the error is printed and ress
			// stays null.
			try{
				 ress = (ArrayList<HashMap<String, Object>>) result.data;
			}catch(Exception e){
				e.printStackTrace();
			}
			// An empty or failed result leaves the list as reloadListViewData cleared it, so the
			// empty panel shows.
			if (result.isOk() && ress != null && !ress.isEmpty()) {
				mDataSource.clear();
				mDataSource.addAll(ress);
				mAdapter.notifyDataSetChanged();
			}
			// Both indicators are hidden on every outcome.
			progress.dismiss();
			getMainLoadingView().hide();
		}
	};
	private void reloadListViewData() {
		// Rows are dropped before the request goes out, so the empty panel shows until results
		// arrive.
		mDataSource.clear();
		mAdapter.notifyDataSetChanged();
		// A null cursor asks for results from the start, unlike paging.
		new DoSearchTask(mReflush, this,null).execute(

		(String) getIntent().getExtras().get("type"),//车源 or 货源

		(String) getIntent().getExtras().get("from"),//from

		(String) getIntent().getExtras().get("to"),//to

		(String) getIntent().getExtras().get("keyword")

		);
	}

}
