/*
 * Lists four transport query entries as table rows. mTransData pairs each method key with its
 * label, and the list order is the display order. Each row is a TransItemView tagged with its pair
 * and styled by its position. The keys are the same ones TaInfoQuery uses to pick its input form.
 */
package com.lorralio.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TableLayout;

import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.view.TransItemView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.KeyValue;
import org.apache.commons.collections4.keyvalue.DefaultKeyValue;

public class TaData extends BaseActivity {
	
	private TableLayout mTlTransLayout;
	/**
	 * Key is the query method name and value is the row label.
	 */
	private List<KeyValue> mTransData = new ArrayList<KeyValue>(){
		{
			add(new DefaultKeyValue("transportationEcert", "从业资格查询"));
			add(new DefaultKeyValue("transVehicleBasic", "车辆基本信息查询"));
			add(new DefaultKeyValue("transVehicleFile", "车辆营运信息查询"));
			add(new DefaultKeyValue("transVehicle", "运营车辆查询"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ta_data);
		Util.setBottomButtonBackground("tadata", TaData.this);
		Util.setBottomButtonOnClickListener("tadata", TaData.this);
		mTlTransLayout = (TableLayout) findViewById(R.id.tl_trans_query);
		setupTransQuery();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// TYPE_HEAD: first row, TYPE_FOOT: last row, TYPE_BODY: middle rows
	private void setupTransQuery(){
		// A single item gets TYPE_HEAD only, never TYPE_FOOT. With two items, the types are
		// TYPE_HEAD then TYPE_FOOT.
		int size = mTransData.size();
		for(int i=0; i < size; i++){
			KeyValue kv = mTransData.get(i);
			TransItemView tiv = new TransItemView(this);
			// The tag carries the whole pair, so each row keeps its method key beside the label it
			// shows.
			tiv.setTag(kv);
			if(i==0){
				tiv.setText(kv.getValue().toString(), TransItemView.TYPE_HEAD);
			}else if(i==size-1){
				tiv.setText(kv.getValue().toString(), TransItemView.TYPE_FOOT);
			}else{
				tiv.setText(kv.getValue().toString(), TransItemView.TYPE_BODY);
			}
			mTlTransLayout.addView(tiv);
		}
	}

}
