/*
 * Shows the parking map screen: on creation it initializes the map SDK and starts location, and
 * each location fix recenters the map, speaks the address through a remote text-to-speech stream,
 * searches the city for parking lots and asks the server for parking near that point. Both server
 * results and city-search hits become markers whose extra-info Bundle (xid, name, address, three
 * space strings) fills the info bubble shown on a marker tap, and the radio group's typeId picks
 * which space string the bubble shows. onResume refreshes the network banner and the current
 * parking order that enables the park button. A side drawer and click handlers open the other
 * screens.
 */
package com.quavivia.parking.main;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavivia.parking.R;
import com.quavivia.parking.SimpleSideDrawer;
import com.quavivia.parking.login.ListCarActivity;
import com.quavivia.parking.login.LoginActivity;
import com.quavivia.parking.tool.Utils;
import com.quavivia.parking.user.OrderActivity;
import com.quavivia.parking.user.SettingActivity;
import com.quavivia.parking.user.ShareActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {
	@ViewInject(R.id.bmapView)
	MapView mMapView;

	@ViewInject(R.id.err)
	TextView errText;

	@ViewInject(R.id.name)
	TextView nameText;

	@ViewInject(R.id.bind)
	TextView bindText;

	@ViewInject(R.id.pack)
	Button parkBtn;

	@ViewInject(R.id.typeGroup)
	RadioGroup typeGroup;

	/**
	 * Public static so other screens can read the city and position; both are set on each location
	 * fix.
	 */
	public static String mCity;
	public static LatLng mUserLoc; // 用户当前位置

	/**
	 * Holds the first entry of the order list fetched in onResume, or null when that list is empty
	 * or the request fails.
	 */
	private JSONObject mOrder; // 我的停车订单

	private PoiSearch mSearch;
	private LocationClient mLocClient;
	private BaiduMap mBaiMap;
	/**
	 * Index into each marker's three-entry space array: 0 normal, 1 charging, 2 larger, matching
	 * the radio buttons.
	 */
	private int typeId = 0; // 车位类型的索引

	/**
	 * Route-plan preference passed unchanged to launchNavigator.
	 */
	private int preference = 8;

	/**
	 * The bubble last shown, kept so a type change can rewrite its space text in place; its tag
	 * holds the tapped marker's Bundle.
	 */
	private View mPaoView;

	// 侧拉菜单
	private SimpleSideDrawer mSideDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK has to be initialized before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_main);

		// 侧拉菜单
		mSideDrawer = new SimpleSideDrawer(this);
		// The drawer layout is attached before ViewUtils.inject runs, so the drawer's views exist
		// when fields and click handlers are bound.
		mSideDrawer.setLeftBehindContentView(R.layout.side_drawer);

		ViewUtils.inject(this);

		nameText.setText(Utils.getSharedString(this, "name"));
		String cars = Utils.getSharedString(this, "cars");
		// An empty stored car string leaves the layout's default text in place.
		if (cars.length() > 0) {
			bindText.setText(cars);
		}

		mBaiMap = mMapView.getMap();

		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// A failed search adds nothing. Each hit gets an empty xid and an unknown count
				// for all three space types, so its bubble reads the same Bundle keys as server
				// markers.
				if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> list = poiResult.getAllPoi();
					for (PoiInfo info : list) {
						OverlayOptions options = new MarkerOptions().position(info.location).icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi));
						Marker marker = (Marker) mBaiMap.addOverlay(options);
						Bundle bundle = new Bundle();
						bundle.putString("xid", "");
						bundle.putString("name", info.name);
						bundle.putString("address", info.address);
						bundle.putStringArray("space", new String[] { "车位：未知", "车位：未知", "车位：未知" });
						marker.setExtraInfo(bundle);
					}
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			}
		});

		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				LatLng loc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
				mCity = bdLocation.getCity();
				mUserLoc = loc;
				// doCenter adds a center icon and requests nearby parking for this point, while
				// speaking and the city search run alongside it.
				doCenter(loc);
				speak("当前位置" + bdLocation.getAddrStr());

				// The search uses the city from this fix; its hits arrive in onGetPoiResult above.
				PoiCitySearchOption option = new PoiCitySearchOption().city(mCity).keyword("停车场");
				mSearch.searchInCity(option);
			}
		});
		mLocClient.start();

		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		// Child index 1 of the MapView is hidden only when it is an image or zoom control, on top
		// of the two show calls above.
		View c = mMapView.getChildAt(1);
		if (c != null && (c instanceof ImageView || c instanceof ZoomControls)) {
			c.setVisibility(View.INVISIBLE);
		}

		// Zoom 5 gives a wide starting view until the first fix calls doCenter with zoom 16.
		MapStatus status = new MapStatus.Builder().zoom(5).build();
		mBaiMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));

		mBaiMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				// Markers without extra info, such as the center icon added in doCenter, get the
				// map's default click handling.
				if (bundle == null) {
					return false;
				}

				View view = View.inflate(MainActivity.this, R.layout.layout_paopao, null);
				view.setTag(bundle);
				mPaoView = view;

				// 静态变量
				ParkingActivity.xid = bundle.getString("xid");
				ParkingActivity.name = bundle.getString("name");
				ParkingActivity.address = bundle.getString("address");
				ParkingActivity.location = marker.getPosition();

				// 泡泡内容
				TextView parkingView = view.findViewById(R.id.parking);
				parkingView.setText(bundle.getString("name"));
				parkingView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.startActivity(MainActivity.this, ParkingActivity.class);
					}
				});

				TextView spaceView = view.findViewById(R.id.space);
				// Picks the string for the current type; for example, typeId 1 on a server marker
				// shows the charging text built as left_charge/sum_charge.
				spaceView.setText(bundle.getStringArray("space")[typeId]);

				// 导航的图标
				View naviView = view.findViewById(R.id.navi);
				// Both icons carry the marker as their tag; doNavi and doYuyue read it back to get
				// the position.
				naviView.setTag(marker);
				naviView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doNavi(v);
					}
				});
				// 预约的图标
				View paidView = view.findViewById(R.id.paid);
				paidView.setTag(marker);
				paidView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doYuyue(v);
					}
				});

				// The bubble sits at a y offset of -100 from the marker, and any open bubble is
				// hidden first so only one is shown.
				InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -100);
				mBaiMap.hideInfoWindow();
				mBaiMap.showInfoWindow(infoWindow);
				return true;
			}
		});

		// Checked before the listener is attached, so no callback fires for this initial state,
		// which matches the default typeId of 0.
		typeGroup.check(R.id.normal);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id outside the three cases leaves typeId unchanged.
				switch (checkedId) {
				case R.id.normal:
					typeId = 0;
					break;
				case R.id.charge:
					typeId = 1;
					break;
				case R.id.bigger:
					typeId = 2;
					break;
				}
				// Refreshes an open bubble so switching type updates its text without tapping the
				// marker again.
				View view = mPaoView;
				if (view != null) {
					Bundle bundle = (Bundle) view.getTag();
					TextView spaceView = view.findViewById(R.id.space);
					spaceView.setText(bundle.getStringArray("space")[typeId]);
				}
			}
		});


		initNavi();
	}

	// 添加预约窗口
	private void doYuyue(View view) {
		Marker marker = (Marker) view.getTag();
		marker.getPosition();

		// The booking panel is added straight onto the activity's content frame, above the map;
		// the other button removes it again.
		final ViewGroup content = getWindow().getDecorView().findViewById(android.R.id.content);
		final View output = View.inflate(this, R.layout.output_yuyue, null);
		output.findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				content.removeView(output);
			}
		});
		output.findViewById(R.id.free).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		output.findViewById(R.id.paid).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		content.addView(output);
	}

	// 初始化导航
	private void initNavi() {
		// Creates a Parking folder under external storage; a failed mkdir is ignored.
		File dir = new File(getSdcardDir(), "Parking");
		if (!dir.exists()) {
			try {
				dir.mkdir();
			} catch (Exception e) {
			}
		}
		// The navigation SDK is given the same storage root and folder name.
		BaiduNaviManager.getInstance().init(this, getSdcardDir(), "Parking", null, null);
	}

	private String getSdcardDir() {
		// Returns null when external storage is not mounted.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void doNavi(View view) {
		Marker marker = (Marker) view.getTag();
		LatLng dest = marker.getPosition();

		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		// Route nodes take longitude before latitude; the start is the user's last fix and the end
		// is the tapped marker.
		list.add(new BNRoutePlanNode(mUserLoc.longitude, mUserLoc.latitude, "起点", null));
		list.add(new BNRoutePlanNode(dest.longitude, dest.latitude, "终点", null));

		// Once a route is planned the SDK calls onJumpToNavigator, which opens the guidance
		// screen.
		BaiduNaviManager.getInstance().launchNavigator(this, list, preference, true, new BaiduNaviManager.RoutePlanListener() {
			@Override
			public void onJumpToNavigator() {
				Utils.startActivity(MainActivity.this, BaiduNaviActivity.class);
			}

			@Override
			public void onRoutePlanFailed() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The error banner shows only while offline; tapping it opens system settings through
		// errClick.
		if (Utils.isConnected(this)) {
			errText.setVisibility(View.GONE);
		} else {
			errText.setVisibility(View.VISIBLE);
		}

		// 自动加载我的停车
		String cars = Utils.getSharedString(this, "cars");
		// An empty car string is sent as 0 so the request path keeps its final segment.
		if (cars.isEmpty()) {
			cars = "0";
		}
		// Only the first order is kept; the park button is enabled only while an order exists, and
		// a failed request disables it.
		Utils.get("/order/park/" + cars, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONArray array = Utils.toJSONArray(responseInfo.result);
				if (array.length() > 0) {
					mOrder = Utils.getJSON(array, 0);
					parkBtn.setEnabled(true);
				} else {
					mOrder = null;
					parkBtn.setEnabled(false);
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				mOrder = null;
				parkBtn.setEnabled(false);
			}
		});

		// Recenters on a destination chosen in SearchActivity; only positive latitude and
		// longitude count, so a zero point skips it.
		if (SearchActivity.mDest.latitude > 0 && SearchActivity.mDest.longitude > 0) {
			doCenter(SearchActivity.mDest);
		}
	}

	// 中心点
	private void doCenter(LatLng loc) {
		// Zoom 16 on the given point plus a center icon without extra info, so tapping it opens no
		// bubble.
		MapStatus status = new MapStatus.Builder().target(loc).zoom(16).build();
		mBaiMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
		OverlayOptions options = new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_center));
		mBaiMap.addOverlay(options);

		// The server returns lots near the point and updateView turns them into markers; a failed
		// request only shows a toast.
		Utils.get("/parking/xy/" + loc.latitude + "/" + loc.longitude, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				JSONArray array = Utils.toJSONArray(info.result);
				updateView(array);
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				Toast.makeText(MainActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateView(JSONArray array) {
		// One green pin descriptor is shared by every marker in this batch.
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.pin_green);

		for (int i = 0; i < array.length(); i++) {
			JSONObject json = Utils.getJSON(array, i);
			// Entries that cannot be read as objects are skipped.
			if (json != null) {
				LatLng pos = new LatLng(Utils.getJSONDouble(json, "latitude"), Utils.getJSONDouble(json, "longitude"));
				MarkerOptions option = new MarkerOptions().position(pos).icon(descriptor).animateType(MarkerOptions.MarkerAnimateType.grow);
				Marker marker = (Marker) mBaiMap.addOverlay(option);

				// 设置 Info
				Bundle bundle = new Bundle();
				bundle.putString("xid", Utils.getJSONString(json, "_id"));
				bundle.putString("name", Utils.getJSONString(json, "name"));
				// Each space string is a label plus left/sum; for example, left_normal 3 and
				// sum_normal 10 give 普通：3/10.
				bundle.putStringArray("space", new String[] { "普通：" + Utils.getJSONString(json, "left_normal") + "/" + Utils.getJSONString(json, "sum_normal"), "充电：" + Utils.getJSONString(json, "left_charge") + "/" + Utils.getJSONString(json, "sum_charge"),
						"加大：" + Utils.getJSONString(json, "left_bigger") + "/" + Utils.getJSONString(json, "sum_bigger") });
				marker.setExtraInfo(bundle);
			}
		}
	}

	// 输入地址
	@OnClick(R.id.dest)
	public void destClick(View view) {
		Utils.startActivity(this, SearchActivity.class);
	}

	// 当前位置
	@OnClick(R.id.location)
	public void locationClick(View view) {
		// Recenters on the last fix without adding markers or fetching parking, unlike doCenter.
		MapStatus status = new MapStatus.Builder().target(mUserLoc).zoom(16).build();
		mBaiMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	// 我的停车
	@OnClick(R.id.pack)
	public void packClick(View view) {
		Utils.startActivity(this, MyParkActivity.class);
	}


	// 点击用户
	@OnClick(R.id.user)
	public void userClick(View view) {
		mSideDrawer.toggleLeftDrawer();
	}

	// 注销
	@OnClick(R.id.left_exit)
	public void exitClick(View view) {
		// Clears the stored name and cars, then finishes this screen so back from login does not
		// return to the map.
		Utils.setSharedString(this, "name", "");
		Utils.setSharedString(this, "cars", "");

		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	// 我的预约
	@OnClick(R.id.left_yuyue)
	public void orderClick(View view) {
		Utils.startActivity(this, OrderActivity.class);
	}

	// 我的车辆
	@OnClick(R.id.left_cars)
	public void carsClick(View view) {
		ListCarActivity.first = false;
		Utils.startActivity(this, ListCarActivity.class);
	}

	// 系统设置
	@OnClick(R.id.left_set)
	public void setClick(View view) {
		Utils.startActivity(this, SettingActivity.class);
	}

	// 分享
	@OnClick(R.id.left_share)
	public void shareClick(View view) {
		Utils.startActivity(this, ShareActivity.class);
	}

	// 客服电话
	@OnClick(R.id.left_call)
	public void callClick(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:4000000000");
		intent.setData(data);
		startActivity(intent);
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits only when pressed again within 2000 ms: presses at 0 and 1500 ms exit,
			// while presses 2500 ms apart show the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.err)
	public void errClick(View view) {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	@Override
	protected void onDestroy() {
		// Location updates, the player and the map end with this screen.
		mLocClient.stop();
		media.release();
		mMapView.onDestroy();
		super.onDestroy();
	}

	// 播放特定声音
	private MediaPlayer media = new MediaPlayer();

	private void speak(final String str) {

		final String token = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
		// A token request comes first, and its access_token is then added to the speech request.
		Utils.get(token, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An answer that comes after this screen is destroyed finds the player released.
				if (isDestroyed())
					return;
				JSONObject json = Utils.toJSON(responseInfo.result);
				try {
					// The text and token are URL-encoded into a text-to-speech request whose audio
					// URL streams through the shared player.
					String url = "https://tsn.baidu.com/text2audio?tex=" + URLEncoder.encode(str, "UTF-8") + "&lan=zh&cuid=0000&ctp=1&tok=" + URLEncoder.encode(Utils.getJSONString(json, "access_token"), "UTF-8");
					// The player goes back to idle first, as a later fix finds it already playing.
					media.reset();
					media.setDataSource(url);
					// The stream is prepared off the main thread and starts once it is ready.
					media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					media.prepareAsync();
				} catch (IOException e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
