/*
 * Searches for places by keyword within MainActivity.mCity using Baidu PoiSearch. Tapping a result
 * stores its location in the static mDest and closes the screen. One ListView and adapter serve
 * two modes: history mode while mItems is non-null, listing past keywords read from
 * SharedPreferences, and result mode, listing mListInfo. Pressing the keyboard's search key or
 * tapping a history row sends a search and switches to result mode. Results come later through the
 * listener, which replaces mListInfo and refreshes the list. Nothing here returns the list to
 * history mode.
 */
package com.quavivia.parking.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavivia.parking.R;
import com.quavivia.parking.tool.NavigationActivity;
import com.quavivia.parking.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends NavigationActivity {
    /**
     * Starts at (0, 0) and changes only when a result row is tapped. Being static, it keeps its
     * value after this activity finishes.
     */
    public static LatLng mDest = new LatLng(0, 0);
    @ViewInject(R.id.edit)
    EditText editText;
    @ViewInject(R.id.list)
    ListView listView;
    private PoiSearch mSearch;
    /**
     * Each successful search replaces this reference with the list from getAllPoi, so later
     * clear() calls act on that list.
     */
    private List<PoiInfo> mListInfo = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Past keywords. A non-null value selects history mode in both the adapter and the click
     * handler.
     */
    private String[] mItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);

        //从sharedPreferences里读出来
        mItems = Utils.getSharedString(this, "search").split(";");
        // getSharedString returns "" when nothing is saved, and "".split(";") gives [""]. An empty
        // first element therefore means there is no history, and null switches straight to an
        // empty result list.
        if (mItems[0].isEmpty())
            mItems = null;

        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        mSearch = PoiSearch.newInstance();
        mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // On any error the list keeps its current rows, which are empty right after a
                // submit because the list was cleared.
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    mListInfo = poiResult.getAllPoi();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });

        //监听搜索键
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search is scoped to MainActivity.mCity.
                    String keyword = editText.getText().toString();
                    PoiCitySearchOption option = new PoiCitySearchOption().city(MainActivity.mCity).keyword(keyword);
                    mSearch.searchInCity(option);
                    // The list is cleared at once and leaves history mode, because results arrive
                    // later through the listener above.
                    mItems = null;
                    mListInfo.clear();
                    mAdapter.notifyDataSetChanged();
                    Utils.hideInput(editText);

                    //新记录到sharedPreferences里
                    String param = Utils.getSharedString(SearchActivity.this, "search");
                    // The search has already been sent at this point; returning true only skips
                    // saving. An empty keyword matches the [""] that comes from empty history, so
                    // in that case it is not saved.
                    for (String item : param.split(";"))
                        if (item.equals(keyword))
                            return true; // 历史上有
                    // History is one ";"-joined string under "search". For example, "" then "a"
                    // gives "a", and adding "b" gives "a;b". Duplicates are checked against the
                    // saved history.
                    param += param.isEmpty()?"":";";
                    param += keyword;
                    // mItems in memory is not updated here, so a new keyword appears in the
                    // history list only the next time this activity is created.
                    Utils.setSharedString(SearchActivity.this, "search", param);
                    return true;
                }
                return false;
            }
        });

        //监听列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mItems because the adapter makes the same mode test. The
                // search box text is left unchanged, and the saved history is not touched.
                if (mItems != null) {// 点击的是历史
                    PoiCitySearchOption option = new PoiCitySearchOption().city(MainActivity.mCity).keyword(mItems[i]);
                    mSearch.searchInCity(option);
                    Utils.hideInput(editText);
                    mItems = null;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Position i indexes mListInfo, matching getItem, and getItemId returns the
                    // position itself.
                    mDest = mListInfo.get(i).location;
                    Utils.finish(SearchActivity.this);
                }
            }
        });
    }

    /**
     * Each method tests mItems on every call, so a mode switch takes effect once
     * notifyDataSetChanged makes the ListView ask again.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems != null ? mItems.length : mListInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems != null ? mItems[position] : mListInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused. The layouts
            // differ by mode, but the cast below needs both to hold a TextView with id num.
            View view = View.inflate(SearchActivity.this, mItems != null ? R.layout.layout_list_text : R.layout.layout_list_item, null);
            String text = mItems != null ? mItems[position] : mListInfo.get(position).name;
            ((TextView) view.findViewById(R.id.num)).setText(text);
            return view;
        }
    }
}
