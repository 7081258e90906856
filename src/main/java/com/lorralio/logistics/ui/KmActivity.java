/*
 * Lets the user pick a departure and a destination region, then runs a driving route search and
 * draws the first route it returns on the map. Tapping either text field stores that field's view
 * id in mSelectedId and opens DIALOG_LOCATION. The dialog's buttons use that id to decide which
 * field to fill or clear. SearchButtonProcess splits each field's text on spaces into a city name
 * and a place name, shows a progress dialog and starts an asynchronous search. The answer arrives
 * in onGetDrivingRouteResult, which stores the route, resets nodeIndex and shows the pre/next
 * buttons that nodeClick uses to step through the route.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lorralio.logistics.R;
import com.lorralio.logistics.view.LocationDataView;

import org.apache.commons.collections4.KeyValue;

public class KmActivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	private LocationDataView mLocationDataView;
	/**
	 * View id of the text field that opened the location dialog. The dialog buttons read it at
	 * click time to pick which field to update, so it must be set before showDialog.
	 */
	public int mSelectedId;
	
	MapView mMapView = null;    // 地图View  
	BaiduMap mBaidumap = null;  
	//搜索相关  
	RoutePlanSearch mSearch = null;    // 搜索模块  
	private TextView mEtFrom;
	private TextView mEtTo;
	private Button mBtnSearch;  
	Button mBtnPre = null;//上一个节点  
	Button mBtnNext = null;//下一个节点  
	/**
	 * -1 means no step has been shown yet; it is reset to -1 after each successful search.
	 */
	int nodeIndex = -1;//节点索引,供浏览节点时使用  
	/**
	 * Null until a driving search succeeds, and set back to null at the start of each search;
	 * nodeClick does nothing while it is null.
	 */
	RouteLine route = null;  
	OverlayManager routeOverlay = null;  
	/**
	 * While false, the overlay's start and end marker getters return null instead of the
	 * icon_st/icon_en drawables.
	 */
	boolean useDefaultIcon = false;  
	private TextView et_search_keyword;  
	private TextView popupText = null;//泡泡view  
	ProgressDialog progress;
	/**
	 * City names parsed from the two fields. They keep their old value when a field splits into
	 * more than three parts, because neither branch assigns them then.
	 */
	String ffrom=null;
	String fto=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_km);
		// 初始化地图  
        mBtnPre = (Button) findViewById(R.id.pre);  
        mBtnNext = (Button) findViewById(R.id.next);  
        et_search_keyword = (TextView) findViewById(R.id.et_search_keyword);
        mBtnPre.setVisibility(View.INVISIBLE);  
        mBtnNext.setVisibility(View.INVISIBLE);  
        mBtnSearch = (Button) findViewById(R.id.butn_search);
        // Built once here and set as the content of the DIALOG_LOCATION dialog; its
        // getFullFinalResult supplies the chosen region text.
        mLocationDataView = new LocationDataView(this);
        mMapView = (MapView) findViewById(R.id.map);  
        mBaidumap = mMapView.getMap();  
        mEtFrom = (TextView) findViewById(R.id.et_search_departure);  
        mEtTo = (TextView) findViewById(R.id.et_search_destion);  
        mEtFrom.setOnClickListener(this.mClickListener);
        mEtTo.setOnClickListener(this.mClickListener);
        // The activity is the map click listener, but onMapClick and onMapPoiClick do nothing.
        mBaidumap.setOnMapClickListener(this);  
        // 初始化搜索模块，注册事件监听  
        mSearch = RoutePlanSearch.newInstance();  
        // Results of every route search come back to this activity's callbacks; only the driving
        // callback acts on them.
        mSearch.setOnGetRoutePlanResultListener(this);  
        
        // A single progress dialog serves every search; it is shown in SearchButtonProcess and
        // dismissed either on empty input or when the driving result arrives.
        progress=new ProgressDialog(this);
        progress.setCanceledOnTouchOutside(false);
	}
	/**
	 * Shared by both text fields; the tapped view's id decides which field the dialog later writes
	 * to.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			mSelectedId = v.getId();
			showDialog(DIALOG_LOCATION); // 显示对话
		}
	};
	
	/**
	 * With showDialog the activity creates this dialog once and then reuses it, so the button
	 * handlers read mSelectedId when clicked rather than capturing it here.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOCATION:
			dialog = new AlertDialog.Builder(this)
					.setTitle("选择城市区域").setCancelable(false)
					.setView(mLocationDataView)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						// Cancel clears the field that opened the dialog, so the next search is
						// refused until that field is filled again.
						public void onClick(DialogInterface dialog, int which) {

							switch (mSelectedId) {
							case R.id.et_search_departure:
								mEtFrom.setText("");
								break;
							case R.id.et_search_destion:
								mEtTo.setText("");
								break;
							default:
								break;
							}
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// A null result leaves the target field unchanged; otherwise its value
							// text is what SearchButtonProcess later splits on spaces.
							final KeyValue kv = mLocationDataView
									.getFullFinalResult();
							
							TextView v=null;
							switch (mSelectedId) {
							case R.id.et_search_departure:
								v = mEtFrom;
								break;
							case R.id.et_search_destion:
								v = mEtTo;
								break;
							default:
								break;
							}
							if (kv != null) {
								v.setText(kv.getValue().toString());
							}
							// dismissDialog hides the managed dialog but keeps it for the next
							// showDialog call.
							dismissDialog(DIALOG_LOCATION);
						}
					})
					.create();

			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}  
	
	
	/** 
	 * 发起路线规划搜索 
	 *  
	 * @param v 
	 */  
	public void SearchButtonProcess(View v) {  
		
		// The progress dialog is shown before validation, so the empty-input branch below has to
		// dismiss it itself.
		progress.setMessage("正在搜索");
		progress.show();
		// 重置浏览节点的路线数据  
		route = null;  
		// The route and the map are cleared before validating, so even a rejected search wipes the
		// previous route and hides the step buttons.
		mBtnPre.setVisibility(View.INVISIBLE);  
		mBtnNext.setVisibility(View.INVISIBLE);  
		mBaidumap.clear();  
		if (mEtFrom.getText().toString().equals("")|| mEtTo.getText().toString().equals("")) {
			Toast.makeText(this, "出发地或目的地不能为空", Toast.LENGTH_SHORT).show();
			progress.dismiss();
		} else {
			// 设置起终点信息  
			String[] from=mEtFrom.getText().toString().split(" ");
			String[] to=mEtTo.getText().toString().split(" ");
			
			// Example: "a b c" gives city c, "a b" gives city a, and "a" gives city a.
			if (from.length == 3) {
				ffrom = from[from.length - 1];
			} else if (from.length == 2 || from.length == 1) {
				ffrom = from[0];
			}
			if (to.length == 3) {
				fto = to[to.length - 1];
			} else if (to.length == 2 || to.length == 1) {
				fto = to[0];
			}
			
			Log.i("KmActivity", "KmActivity:"+from);
			Log.i("KmActivity", "KmActivity:"+to.toString());
			Log.i("KmActivity", "KmActivity:"+ffrom);
			Log.i("KmActivity", "KmActivity:"+fto);
			  
			// The place name is always the last space-separated part, so "a b c" searches place c
			// in city c, and "a b" searches place b in city a.
			PlanNode stNode = PlanNode.withCityNameAndPlaceName(
					ffrom,
					from[from.length - 1]);
			
			PlanNode enNode = PlanNode.withCityNameAndPlaceName(
					fto,
					to[to.length - 1]);
			
			// The search is asynchronous; onGetDrivingRouteResult receives the answer and
			// dismisses the progress dialog.
			mSearch.drivingSearch((new DrivingRoutePlanOption())  
	                    .from(stNode)  
	                    .to(enNode));  
		}  
	}  
	/** 
	 * 节点浏览 
	 *  
	 * @param v 
	 */  
	
	public void nodeClick(View v) {  
		// Moves through the route one step at a time. The first press of next moves from -1 to
		// step 0, while pre at index 0 or next at the last step returns without any change. For a
		// 3-step route, four presses of next show steps 0, 1 and 2, then stay on 2.
		if (route == null
				|| route.getAllStep() == null) {
			return;
		}
		if (nodeIndex == -1 && v.getId() == R.id.pre) {
			return;
		}
		//设置节点索引  
		if (v.getId() == R.id.next) {  
			if (nodeIndex < route.getAllStep().size() - 1) {
				nodeIndex++;  
			} else {  
				return;  
			}  
		} else if (v.getId() == R.id.pre) {
			if (nodeIndex > 0) {  
				nodeIndex--;  
			} else {  
				return;  
			}  
		}  
		//获取节结果信息  
		LatLng nodeLocation = null;  
		String nodeTitle = null;  
		// Each route kind has its own step class, so the step is checked against each of them.
		// Only driving routes are ever stored in route here.
		Object step = route.getAllStep().get(nodeIndex);  
		if (step instanceof DrivingRouteLine.DrivingStep) {
			nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();  
			nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();  
		} else if (step instanceof WalkingRouteLine.WalkingStep) {
			nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();  
			nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();  
		} else if (step instanceof TransitRouteLine.TransitStep) {
			nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrance().getLocation();  
			nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();  
		}  

		// If the step has an unknown type, or lacks an entrance location or instructions, the map
		// stays as it is even though nodeIndex has already moved.
		if (nodeLocation == null || nodeTitle == null) {
			return;
		}  
		//移动节点至中心  
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));  
		// show popup  
		popupText = new TextView(this);  
		popupText.setBackgroundResource(R.drawable.popup);  
		popupText.setTextColor(0xFF000000);  
		popupText.setText(nodeTitle);  
		mBaidumap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));  

	}  

	public void onMapClick(LatLng point) {  
	}  

	public boolean onMapPoiClick(MapPoi poi) {  
		return false;  
	}  
	@Override
	protected void onPause() {  
		// The MapView must be told about each pause, resume and destroy of the activity.
		mMapView.onPause();  
		super.onPause();  
	}  
	@Override
	protected void onResume() {  
		mMapView.onResume();  
		super.onResume();  
	}  
	@Override
	protected void onDestroy() {  
		// The progress dialog is dismissed first so it is not left attached during teardown; after
		// that the search module and the map view are released.
		progress.dismiss();
		mSearch.destroy();  
		mMapView.onDestroy();  
		super.onDestroy();  
	}
	/**
	 * Required by the listener interface; only drivingSearch is ever called here, so the walking
	 * and transit callbacks are empty.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Dismissed first so the progress dialog closes on every outcome, including errors.
		progress.dismiss();
		// A null result or any error code ends with a toast, and the map stays cleared from the
		// start of the search.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义  
			return;  
		}  
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;  
			mBtnPre.setVisibility(View.VISIBLE); 
			mBtnNext.setVisibility(View.VISIBLE); 
			// Only the first returned route line is used for browsing, drawing and the distance
			// label.
			route = result.getRouteLines().get(0); 
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);   
			// The overlay also serves as the marker click listener, so taps on its markers reach
			// it.
			mBaidumap.setOnMarkerClickListener(overlay);  
			routeOverlay = overlay; 
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			 //预估距离或路程  
	        int distance = result.getRouteLines().get(0).getDistance();  
			// Integer division by 1000 truncates, so a distance of 12750 metres shows as 12公里.
			et_search_keyword.setText(distance / 1000 + "公里");  
		}  
		
	}
	
	
	/**
	 * Draws the route, with start and end markers controlled by useDefaultIcon.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {  

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);  
		}  

		@Override
		public BitmapDescriptor getStartMarker() {  
			if (useDefaultIcon) {  
				return BitmapDescriptorFactory  
						.fromResource(R.drawable.icon_st);  
			}  
			return null;  
		}  

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory  
						.fromResource(R.drawable.icon_en);  
			}  
			return null;  
		}  
	} 

}
