/*
 * Lists the user's finished parking orders and lets them pay the one left unpaid. Each onResume
 * fetches the orders for the saved cars value and skips any order with no exit time. Paid orders
 * go into mArray for the list adapter, and an unpaid one is kept in mPaid for the top panel.
 * Tapping the price overlays a payment chooser. The chosen channel, together with mPaid's money
 * and _id, is posted to the charge endpoint, and the returned charge is handed to PaymentActivity.
 */
package com.quavivia.parking.user;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderActivity extends NavigationActivity {
	
	@ViewInject(R.id.list)  ListView listView;
    @ViewInject(R.id.str0)  TextView str0Text;
    @ViewInject(R.id.str1)  TextView str1Text;
    @ViewInject(R.id.time)  TextView timeText;
    @ViewInject(R.id.paid)  TextView paidText;
    @ViewInject(R.id.show)  LinearLayout showView;

	/**
	 * Paid, exited orders shown by MyAdapter. The array is replaced, not appended to, on each
	 * successful fetch.
	 */
	private JSONArray mArray = new JSONArray();
	/**
	 * Unpaid exited order that backs the top panel and doPay. If several are unpaid, the last one
	 * in the response wins, and null hides the panel.
	 */
	private JSONObject mPaid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		ViewUtils.inject(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list and panel refresh after returning from payment or
		// another screen.
		Utils.get("/order/search0/"+Utils.getSharedString(this, "cars"), null, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				JSONArray array = Utils.toJSONArray(info.result);
				// When toJSONArray yields null, the previous list and panel stay as they were.
				if (array != null) {
					// Both fields are reset before filling, so orders from an earlier fetch do not
					// linger.
					mArray = new JSONArray();
					mPaid = null;
					for (int i=0;i<array.length();i++) {
						JSONObject obj = Utils.getJSON(array, i);
						String exit = Utils.getJSONString(obj, "exit");
						// Only orders that have already exited are listed
						if (exit.isEmpty()) {
							continue;
						}
						try {
							if (obj.getBoolean("paid")) {
								mArray.put(obj);
							} else {
								mPaid = obj;
							}
						} catch (JSONException e) {
							// An order without a readable paid boolean is skipped, not treated as
							// unpaid.
							continue;
						}
					}
					if (null != mPaid) {
						showView.setVisibility(View.VISIBLE);
						str0Text.setText(Utils.getJSONString(mPaid, "str0"));
						str1Text.setText(Utils.getJSONString(mPaid, "str1"));
						paidText.setText(Utils.getJSONString(mPaid, "money")+"元");
						// Entry and exit times are both shown in month-day hour:minute form,
						// joined by a dash pair.
						timeText.setText(Utils.getISODate(Utils.getJSONString(mPaid, "come"), "MM-dd HH:mm") + 
								" -- " + Utils.getISODate(Utils.getJSONString(mPaid, "exit"), "MM-dd HH:mm"));
					} else {
						showView.setVisibility(View.GONE);
					}
					// A fresh adapter is set on each fetch so the list re-reads the new mArray.
					listView.setAdapter(new MyAdapter());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(OrderActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@OnClick(R.id.paid) public void paidClick(View view) {
		// The payment chooser is laid over the activity's content frame; choosing a way to pay
		// removes it, and tapping other removes it without paying.
		final ViewGroup content = this.getWindow().getDecorView().findViewById(android.R.id.content);
		final View output = View.inflate(this, R.layout.output_pay, null);
		output.findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				content.removeView(output);
			}
		});
		output.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				content.removeView(output);
				doPay("alipay");
			}
		});
		output.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				content.removeView(output);
				doPay("wx");
			}
		});
		// The overlay is added last, so it is drawn above the existing content.
		content.addView(output);
	}
	
	private void doPay(String type) {
		// The amount is the money string exactly as received, and the order field is the order's
		// _id. Both are read from mPaid, so this relies on the unpaid panel having been filled.
		RequestParams params = Utils.httpParams("channel",type, "amount",Utils.getJSONString(mPaid, "money"), "order",Utils.getJSONString(mPaid, "_id"));
		Utils.post("/pingpp/charge", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Intent intent = new Intent();
        				intent.setComponent(new ComponentName(OrderActivity.this, PaymentActivity.class));
        				// The response body is passed unchanged as the charge, under the extra key
        				// that PaymentActivity reads.
        				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", info.result);
		    			// Request code 1 is the value onActivityResult checks for.
		    			startActivityForResult(intent, 1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(OrderActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from request 1 reads the result extras; any other code or
		// result is ignored.
		if (requestCode==1 && resultCode==RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg");
			String extraMsg = data.getExtras().getString("extra_msg");
		}
	}

	
	/**
	 * Builds one row per entry in mArray by position; getItem and getView read the same JSON
	 * object.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArray.length();
		}

		@Override
		public Object getItem(int position) {
			return Utils.getJSON(mArray, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup group) {
			view = View.inflate(OrderActivity.this, R.layout.layout_list_order, null);
			JSONObject object = Utils.getJSON(mArray, position);
			((TextView)view.findViewById(R.id.str0)).setText(Utils.getJSONString(object, "str0"));
			((TextView)view.findViewById(R.id.str1)).setText(Utils.getJSONString(object, "str1"));
			((TextView)view.findViewById(R.id.paid)).setText(Utils.getJSONString(object, "money")+"元");
			((TextView)view.findViewById(R.id.time)).setText(Utils.getISODate(Utils.getJSONString(object, "come"), "MM-dd HH:mm"));
			return view;
		}
		
	}
	
}
