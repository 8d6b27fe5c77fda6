/*
 * Entry screen: when a name is already stored, it forwards to MainActivity without inflating any
 * layout; otherwise it posts the typed name and password to /user/login. A successful reply's name
 * and cars are saved in shared storage, where MainActivity and ListCarActivity later read them. An
 * empty cars string routes to ListCarActivity with its first flag set, so binding a plate leads on
 * to the map; otherwise the map opens directly. Either way this screen finishes, so back does not
 * return to it.
 */
package com.quavivia.parking.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.tool.Utils;

import org.json.JSONObject;

/**
 * The launcher. A stored name skips straight to the map; otherwise the user logs in, and a user
 * without a car binds one first.
 */
public class LoginActivity extends Activity {
	@ViewInject(R.id.name)
	EditText nameEdit;

	@ViewInject(R.id.password)
	EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The return right after finish skips setContentView and injection, so the two fields stay
		// null on this path.
		if (!Utils.getSharedString(this, "name").isEmpty()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.login)
	public void loginClick(View view) {
		if (Utils.emptyTextView(this, nameEdit, passwordEdit)) {
			return;
		}
		Utils.post("/user/login", Utils.httpParams("name", nameEdit.getText().toString(), "password", passwordEdit.getText().toString()), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				JSONObject json = Utils.toJSON(info.result);
				String cars = Utils.getJSONString(json, "cars");
				Utils.setSharedString(LoginActivity.this, "name", Utils.getJSONString(json, "name"));
				Utils.setSharedString(LoginActivity.this, "cars", cars);
				if (cars.isEmpty()) {
					ListCarActivity.first = true;
					Utils.startActivity(LoginActivity.this, ListCarActivity.class);
				} else {
					Utils.startActivity(LoginActivity.this, MainActivity.class);
				}
				finish();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
