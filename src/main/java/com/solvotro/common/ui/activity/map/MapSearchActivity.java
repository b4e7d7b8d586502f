/*
 * Lets the user search for a place by keyword and returns the chosen coordinates to the calling
 * screen. Tapping search hides the keyboard and sends the text to AMap's input-tips service
 * asynchronously; the callback refills the shared tips list with only tips that have a point and
 * redraws it. AddressAdapter reads that same list, and tapping a row returns the tip's LatLonPoint
 * with RESULT_CODE, then finishes.
 */
package com.solvotro.common.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.solvotro.common.R;
import com.solvotro.common.ui.activity.BaseActivity;
import com.solvotro.common.utils.DrawableUtils;
import com.solvotro.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout searchLayout;
    private TextView searchButton;
    private TextView tipsView;
    private EditText searchInput;
    private RecyclerView addressList;
    /**
     * One list shared by the search callback, which clears and refills it, and the adapter, which
     * reads it; 10 is only the initial capacity, not a limit.
     */
    private ArrayList<Tip> tips = new ArrayList<>(10);
    private AddressAdapter adapter;

    /**
     * Callers must compare the result code with this value rather than RESULT_OK; the extra stored
     * under RESULT_PARAMS_KEY is a LatLonPoint.
     */
    public static final int RESULT_CODE = 10000;
    public static final String RESULT_PARAMS_KEY = "result_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        initComponent();
    }

    @Override
    protected void initViews() {
        initTitleBar("搜索");
        searchLayout = findViewById(R.id.ll_search);
        searchButton = findViewById(R.id.tv_search);
        tipsView = findViewById(R.id.tv_tips);
        searchInput = findViewById(R.id.et_search);
        addressList = findViewById(R.id.rv_address_list);
        DrawableUtils.setSolidBackground(searchLayout, ScreenUtils.dpToPx(mContext, 20.0F), ContextCompat.getColor(mContext, R.color.bg_common));
        adapter = new AddressAdapter();
        addressList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            String key = searchInput.getText().toString();
            // An empty box does nothing, but text of only spaces is not empty and is still sent.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // getSystemService may return null, in which case the keyboard is left as is and the
            // search still runs.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            searchTips(key);
        }
    }

    /**
     * @description 搜索地址
     */
    private void searchTips(String key) {
        // A new query and Inputtips object are made for each search; the request runs
        // asynchronously and its result list and service code reach onTipsFound.
        InputtipsQuery inputQuery = new InputtipsQuery(key, "");
        Inputtips inputTips = new Inputtips(this, inputQuery);
        inputTips.setInputtipsListener((list, code) -> onTipsFound(list, code));
        inputTips.requestInputtipsAsyn();
    }


    /**
     * @description 保留有坐标的提示并刷新列表
     */
    private void onTipsFound(List<Tip> list, int code) {
        // Each response replaces the previous results instead of adding to them. A failed search
        // (any code but 1000) may bring no list, and shows no tips.
        tips.clear();
        if (code != 1000 || list == null) {
            list = new ArrayList<>();
        }
        // Tips without a point are dropped because a row's click hands back getPoint; for example
        // 5 tips with 2 lacking points give 3 rows.
        for (int index = 0; index < list.size(); index++) {
            Tip tip = list.get(index);
            if (tip.getPoint() != null) {
                tips.add(tip);
            }
        }
        if (tips.size() > 0) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // A full refresh is used because the list object stays the same while its whole content
        // may have changed.
        adapter.notifyDataSetChanged();
    }


    /**
     * @description 地址列表适配器
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {


        @NonNull
        @Override
        public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.rv_address_item, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
            Tip tipResult = tips.get(position);
            holder.nameView.setText(tipResult.getName());
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it showed before.
            if (TextUtils.isEmpty(tipResult.getAddress())) {
                holder.addressView.setVisibility(View.GONE);
            } else {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(tipResult.getAddress());
            }

            // The listener is replaced on each bind so it captures the tip for the current
            // position, not one from an earlier use of the holder.
            holder.itemView.setOnClickListener((v) -> onItemClicked(tipResult, v));
        }


        /**
         * @description 对应位置地址响应
         */
        private void onItemClicked(Tip tipResult, View v) {
            // The point is non-null here because onTipsFound keeps only tips that have one.
            LatLonPoint poi = tipResult.getPoint();
            Intent data = new Intent();
            data.putExtra(RESULT_PARAMS_KEY, poi);
            // The result is set before finish so the caller receives it when this activity closes.
            setResult(RESULT_CODE, data);
            finish();
        }


        @Override
        public int getItemCount() {
            return tips.size();
        }


        private class AddressViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView addressView;

            /**
             * Looks up the two text views once per holder, so binding only sets text and
             * visibility.
             */
            private AddressViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                addressView = itemView.findViewById(R.id.tv_address);
            }
        }
    }

}
