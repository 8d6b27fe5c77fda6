/*
 * Shows the user's current parking record: on creation it requests the order list for the stored
 * cars and fills two text lines, the arrival time and an image from the first entry. An empty list
 * leaves the views as laid out, and a failed request shows a toast.
 */
package com.quavivia.parking.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyParkActivity extends NavigationActivity {
	@ViewInject(R.id.image)
	ImageView imageView;

	@ViewInject(R.id.str0)
	TextView str0Text;

	@ViewInject(R.id.str1)
	TextView str1Text;

	@ViewInject(R.id.time)
	TextView timeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypark);
		ViewUtils.inject(this);

		Utils.get("/order/park/" + Utils.getSharedString(this, "cars"), null, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				JSONArray array = Utils.toJSONArray(info.result);
				if(array.length() > 0) {
					// 仅显示第一条记录
					JSONObject json = Utils.getJSON(array, 0);
					str0Text.setText(Utils.getJSONString(json, "str0"));
					str1Text.setText(Utils.getJSONString(json, "str1"));
					// The come field is parsed as an ISO date and reformatted to month, day, hour
					// and minute.
					timeText.setText(Utils.getISODate(Utils.getJSONString(json, "come"), "MM月dd日 HH时mm分"));
					// The image value is handed to Utils.display to load into the image view.
					Utils.display(MyParkActivity.this, imageView, Utils.getJSONString(json, "image"));
				}
			}
			
			@Override
			public void onFailure(HttpException e, String arg1) {
				Toast.makeText(MyParkActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
