/*
 * Lists the plates stored under the shared "cars" key and posts a new plate, together with the
 * stored user name, to /user/car. The server's reply replaces the stored list rather than being
 * appended to locally, so the screen shows what the server returned. When the static first flag is
 * set, as LoginActivity does for a user with no car, a successful bind opens MainActivity and
 * closes this screen instead of refreshing the list. A failed request only shows a toast and
 * leaves the typed plate in place.
 */
package com.quavivia.parking.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

/**
 * Lists the bound plates and binds one more. Right after login (first) binding goes on to the map.
 */
public class ListCarActivity extends NavigationActivity {
	/**
	 * Static, so the value outlives any one instance and must be set by whoever starts this
	 * screen, before the launch.
	 */
	public static boolean first;

	@ViewInject(R.id.list)
	ListView listView;

	@ViewInject(R.id.car)
	EditText carEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listcar);
		ViewUtils.inject(this);
		showCars();
	}

	// "cars" is comma-joined; an empty value lists nothing.
	private void showCars() {
		String cars = Utils.getSharedString(this, "cars");
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_list_text, R.id.num, cars.isEmpty() ? new String[0] : cars.split(",")));
	}

	@OnClick(R.id.add)
	public void addClick(View view) {
		if (Utils.emptyTextView(this, carEdit)) {
			return;
		}
		Utils.post("/user/car", Utils.httpParams("name", Utils.getSharedString(this, "name"), "car", carEdit.getText().toString()), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Stores the reply's cars string unchanged; showCars splits it on commas, so
				// "京A12345,京C54321" lists two rows and one plate lists one.
				Utils.setSharedString(ListCarActivity.this, "cars", Utils.getJSONString(Utils.toJSON(info.result), "cars"));
				carEdit.setText("");
				if (first) {
					Utils.startActivity(ListCarActivity.this, MainActivity.class);
					finish();
				} else {
					showCars();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(ListCarActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
