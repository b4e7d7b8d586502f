/*
 * Bottom-sheet dialog that lets the user drill down through province, city, county and, unless
 * countyOnly is set, a fourth level of City entries, each shown in its own list under a tab. In
 * countyOnly mode a three-level JSON asset is read synchronously in onCreate. Otherwise
 * permissions are requested, and once they are granted the handler either posts LoadAreaFileEvent
 * or reads a four-level file on a pool thread, then returns to the main thread with message 0 to
 * parse it. After parsing, an optional default axis preselects entries by prefix match. Each
 * selection handler clears deeper choices and fills the next list; confirm hands one CityResult
 * and one description to the callback, and onStop reports a cancel when confirm did not complete.
 */
package com.solvotro.common.ui.activity.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvotro.base.BaseApplication;
import com.solvotro.common.R;
import com.solvotro.common.controller.instance.ThreadPools;
import com.solvotro.common.controller.threadpool.manager.ThreadPoolTask;
import com.solvotro.common.permission.PermissionCallback;
import com.solvotro.common.permission.PermissionUtils;
import com.solvotro.common.model.City;
import com.solvotro.common.model.CityDefault;
import com.solvotro.common.model.CityResult;
import com.solvotro.common.model.CityResultDesc;
import com.solvotro.common.model.event.LoadAreaFileEvent;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.FileHelper;
import com.solvotro.common.utils.JsonUtils;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiCityPickerDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private TextView provinceTab;
    private TextView cityTab;
    private TextView countyTab;
    private TextView countryTab;
    private RelativeLayout loadingLayout;
    private RecyclerView provinceList;
    private RecyclerView cityList;
    private RecyclerView countyList;
    private RecyclerView countryList;
    private CitySingleAdapter provinceAdapter;
    private CitySingleAdapter cityAdapter;
    private CitySingleAdapter countyAdapter;
    private CitySingleAdapter countryAdapter;
    /**
     * Shared with provinceAdapter after parseCityJson, which refills it in place; removeAllOption
     * may drop its first entry.
     */
    private ArrayList<City> provinces = new ArrayList<>(35);
    private String cityJson;
    /**
     * True by default: this limits the picker to three levels, reads the asset file and makes
     * confirm require a county. False adds the fourth level and loads the larger file.
     */
    private boolean countyOnly = true;
    /**
     * When true, the leading entry of each list is kept, and confirm accepts a partial path,
     * resolving a 全部 entry to its parent. It must be set before show(), because onCreate filters
     * the lists through removeAllOption.
     */
    private boolean allowWholeSelection = false;
    /**
     * Parsed as CityDefault; only the axis of its first data entry is used for preselection.
     */
    private String defaultCityData;
    private City selectedProvince;
    private City selectedCity;
    private City selectedCounty;
    private City selectedCountry;
    private HorizontalScrollView tabScroll;
    /**
     * Both colors are resolved once at construction from the application context; highlightTab
     * applies them.
     */
    private int normalColor = ContextCompat.getColor(BaseApplication.appContext, R.color.black);
    private int selectedColor = ContextCompat.getColor(BaseApplication.appContext, ResourceUtils.getThemeColor());
    private CityPickerListener callback;
    /**
     * Set just before dismiss on a successful confirm, so onStop, which runs during dismissal,
     * does not also report a cancel.
     */
    private boolean confirmed;

    /**
     * Bound to the looper of the thread that constructs the dialog. Message 0 means cityJson is
     * ready: the spinner is hidden, and parsing and preselection run here. Any other value (1
     * after a permission grant) starts a load. When the file is not oversized, the dialog shows
     * the spinner and posts LoadAreaFileEvent, which its own subscriber then ignores; when it is
     * oversized, the file is read directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingLayout.setVisibility(View.GONE);
                parseCityJson();
                applyDefaultSelection();
            } else {
                if (!FileHelper.isFileOversized()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new LoadAreaFileEvent());
                } else {
                    loadAreaFileAsync();
                }
            }
        }
    };

    public MultiCityPickerDialog(@NonNull Activity context) {
        this(context, null);
    }

    public MultiCityPickerDialog(@NonNull Activity context, boolean countyOnly) {
        this(context, null, countyOnly);
    }

    public MultiCityPickerDialog(@NonNull Activity context, String defaultData) {
        this(context, defaultData, true);
    }

    /**
     * All shorter constructors end here, with null default data and countyOnly true unless given.
     * The content view is inflated now, before onCreate, and the EventBus registration made here
     * is undone in onStop.
     */
    public MultiCityPickerDialog(@NonNull Activity context, String defaultData, boolean countyOnly) {
        super(context, R.style.dialog_bottom);
        activity = context;
        defaultCityData = defaultData;
        this.countyOnly = countyOnly;
        this.setCanceledOnTouchOutside(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.choice_city_single_dialog, null);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs from onCreate after bindViews, since parsing and preselection need the adapters. The
     * asset path completes synchronously. The file path only starts the permission request, and
     * the lists stay empty until message 0 arrives; if permission is denied, nothing further
     * loads.
     */
    private void initData() {
        if (countyOnly) {
            readCityJsonFromAssets();
            parseCityJson();
            applyDefaultSelection();
        } else {
            activity.runOnUiThread(this::requestPermissionAndLoad);
        }
    }

    /**
     * Shows the spinner on the calling thread, then hands readAreaFileFromDisk to the shared
     * thread pool; the handler's message 0 brings control back to the main thread.
     */
    private void loadAreaFileAsync() {
        loadingLayout.setVisibility(View.VISIBLE);

        ThreadPoolTask threadPoolTask = new ThreadPoolTask();
        threadPoolTask.setCallback(this::readAreaFileFromDisk);
        ThreadPools.getThreadPoolManager().execute(threadPoolTask);
    }

    /**
     * Lines are joined without separators, which keeps the JSON intact. On an IOException,
     * whatever was read so far, possibly nothing, becomes cityJson, and parseCityJson then shows
     * its error toast if that text is empty or fails to parse.
     */
    private void readCityJsonFromAssets() {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assetManager = activity.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("city_level_three.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        cityJson = sb.toString();
    }

    /**
     * Walks the tree by prefix: an entry is chosen when the default axis starts with its axis, so
     * a default axis of 1203 would match a province with axis 12 and then a city with axis 1203.
     * Each match is marked yes, scrolled to and shown on its tab, and its children, minus the
     * all-option, fill the next list, whose tab reads 请选择 until a deeper match replaces it. The
     * loops do not stop at a match, so a later matching sibling overwrites the selected field.
     */
    private void applyDefaultSelection() {
        AppSettings.logDebug("defaultData=" + defaultCityData);
        CityDefault cityDefault = null;
        try {
            // Null, malformed or empty default data ends preselection silently.
            cityDefault = JsonUtils.fromJson(defaultCityData, CityDefault.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cityDefault == null || cityDefault.getData() == null || cityDefault.getData().size() < 1) {
            return;
        }
        String curSelectAxis = cityDefault.getData().get(0).getAxis();
        // With allowWholeSelection, removeAllOption leaves the first entry of each child list in
        // place, so scanning starts after it; otherwise scanning starts at 0. The province loop
        // always starts at 0.
        int start = allowWholeSelection ? 1 : 0;

        for (int pi = 0; pi < provinces.size(); pi++) {
            City province = provinces.get(pi);
            if (!curSelectAxis.startsWith(province.getAxis())) {
                continue;
            }
            selectedProvince = province;
            selectedProvince.setStateYes();
            provinceAdapter.notifyDataSetChanged();
            provinceList.smoothScrollToPosition(pi);
            provinceTab.setText(selectedProvince.getText());
            ArrayList<City> cityList = removeAllOption(selectedProvince.getChildren());
            if (cityList == null || cityList.size() == 0) {
                continue;
            }
            cityAdapter.setCities(cityList);
            cityTab.setVisibility(View.VISIBLE);
            cityTab.setText("请选择");
            highlightTab(R.id.tv_city);

            for (int ci = start; ci < cityList.size(); ci++) {
                City city = cityList.get(ci);
                if (!curSelectAxis.startsWith(city.getAxis())) {
                    continue;
                }
                selectedCity = city;
                selectedCity.setStateYes();
                cityAdapter.notifyDataSetChanged();
                this.cityList.smoothScrollToPosition(ci);
                cityTab.setText(selectedCity.getText());
                ArrayList<City> countyList = removeAllOption(selectedCity.getChildren());
                if (countyList == null || countyList.size() == 0) {
                    continue;
                }
                countyAdapter.setCities(countyList);
                countyTab.setVisibility(View.VISIBLE);
                countyTab.setText("请选择");
                highlightTab(R.id.tv_county);

                for (int coi = start; coi < countyList.size(); coi++) {
                    City county = countyList.get(coi);
                    if (!curSelectAxis.startsWith(county.getAxis())) {
                        continue;
                    }
                    selectedCounty = county;
                    selectedCounty.setStateYes();
                    countyAdapter.notifyDataSetChanged();
                    this.countyList.smoothScrollToPosition(coi);
                    countyTab.setText(selectedCounty.getText());
                    // In countyOnly mode the fourth level is never shown, so preselection ends at
                    // the first matching county.
                    if (countyOnly) {
                        return;
                    }
                    ArrayList<City> countryList = removeAllOption(selectedCounty.getChildren());
                    if (countryList == null || countryList.size() == 0) {
                        continue;
                    }
                    countryAdapter.setCities(countryList);
                    countryTab.setVisibility(View.VISIBLE);
                    countryTab.setText("请选择");
                    highlightTab(R.id.tv_country);

                    for (int cui = start; cui < countryList.size(); cui++) {
                        City country = countryList.get(cui);
                        if (!curSelectAxis.startsWith(country.getAxis())) {
                            continue;
                        }
                        selectedCountry = country;
                        selectedCountry.setStateYes();
                        countryAdapter.notifyDataSetChanged();
                        this.countryList.smoothScrollToPosition(cui);
                        countryTab.setText(selectedCountry.getText());
                        // Posted so the scroll runs on a later main-thread turn, after the tab
                        // text and visibility changes above have taken effect.
                        tabScroll.post(this::scrollTabsToEnd);
                    }
                }
            }
        }
    }

    /**
     * Hides all four lists and resets all four tabs to plain normalColor, then shows and bolds
     * only the list and tab matching tabId. Any other id leaves every list hidden.
     */
    private void highlightTab(int tabId) {
        provinceList.setVisibility(View.GONE);
        cityList.setVisibility(View.GONE);
        countyList.setVisibility(View.GONE);
        countryList.setVisibility(View.GONE);
        provinceTab.setTypeface(Typeface.DEFAULT);
        provinceTab.setTextColor(normalColor);
        cityTab.setTypeface(Typeface.DEFAULT);
        cityTab.setTextColor(normalColor);
        countyTab.setTypeface(Typeface.DEFAULT);
        countyTab.setTextColor(normalColor);
        countryTab.setTypeface(Typeface.DEFAULT);
        countryTab.setTextColor(normalColor);
        if (tabId == R.id.tv_province) {
            provinceList.setVisibility(View.VISIBLE);
            provinceTab.setTypeface(Typeface.DEFAULT_BOLD);
            provinceTab.setTextColor(selectedColor);
        } else if (tabId == R.id.tv_city) {
            cityList.setVisibility(View.VISIBLE);
            cityTab.setTypeface(Typeface.DEFAULT_BOLD);
            cityTab.setTextColor(selectedColor);
        } else if (tabId == R.id.tv_county) {
            countyList.setVisibility(View.VISIBLE);
            countyTab.setTypeface(Typeface.DEFAULT_BOLD);
            countyTab.setTextColor(selectedColor);
        } else if (tabId == R.id.tv_country) {
            countryList.setVisibility(View.VISIBLE);
            countryTab.setTypeface(Typeface.DEFAULT_BOLD);
            countryTab.setTextColor(selectedColor);
        }
    }

    private void markFirstSelected(ArrayList<City> list) {
        for (int i = 0; i < list.size(); i++) {
            City data = list.get(i);
            if (data.isNot()) {
                continue;
            }

            if (data.isSelect()) {
                if (i == 0) {
                    return;
                } else {
                    continue;
                }
            }

            ArrayList<City> children = data.getChildren();
            if (children != null && children.size() > 0) {
                markFirstSelected(children);
            }
        }
    }

    /**
     * Builds one description whose text joins the selected names with a slash, skipping any level
     * whose text is 全部; the fourth level is included only when countyOnly is false. For province
     * P, city C and county 全部 the text is P/C. selectedProvince must be non-null, and both confirm
     * paths check this first.
     */
    private ArrayList<CityResultDesc> buildResultDescriptions() {
        ArrayList<CityResultDesc> descs = new ArrayList<>();
        CityResultDesc desc = new CityResultDesc(selectedProvince.getText(), "");
        StringBuilder sb = new StringBuilder();
        sb.append(selectedProvince.getText());
        if (selectedCity != null && !"全部".equals(selectedCity.getText())) {
            sb.append("/");
            sb.append(selectedCity.getText());
        }
        if (selectedCounty != null && !"全部".equals(selectedCounty.getText())) {
            sb.append("/");
            sb.append(selectedCounty.getText());
        }
        if (!countyOnly && selectedCountry != null && !"全部".equals(selectedCountry.getText())) {
            sb.append("/");
            sb.append(selectedCountry.getText());
        }
        desc.setDesc(sb.toString());
        descs.add(desc);
        return descs;
    }

    /**
     * Edits the given list in place. When allowWholeSelection is false and the first entry reads
     * 全部 or 全国, that entry is removed from the City's own children list. A second call on the same
     * list changes nothing unless the next entry carries the same text. Null becomes a fresh empty
     * list, which is not stored back on the City.
     */
    private ArrayList<City> removeAllOption(ArrayList<City> cities) {
        if (allowWholeSelection) {
            return cities;
        }
        if (cities == null) {
            return new ArrayList<>(1);
        }
        if (cities.size() < 1) {
            return cities;
        }
        City all = cities.get(0);
        if (!"全部".equals(all.getText()) && !"全国".equals(all.getText())) {
            return cities;
        }
        cities.remove(0);
        return cities;
    }

    /**
     * Requires cityJson to be set. An empty string, or a parse that yields nothing, shows the
     * error toast and leaves provinces and the province list unchanged.
     */
    private void parseCityJson() {
        if (TextUtils.isEmpty(cityJson)) {
            ToastUtils.showLongToast("数据出错了");
            return;
        }

        List<City> data = new ArrayList<>();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(cityJson, new TypeToken<List<City>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null || data.size() == 0) {
            ToastUtils.showLongToast("数据出错了");
            return;
        }
        // Refilled in place so the field keeps its identity; the adapter receives this same list,
        // possibly without its first entry.
        provinces.clear();
        provinces.addAll(data);
        provinceAdapter.setCities(removeAllOption(provinces));
    }

    /**
     * Runs after setContentView, so the close, cancel and confirm buttons can be found through the
     * dialog itself. Each level's adapter reports taps to the matching selection method below,
     * which fills the next level.
     */
    private void bindViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        provinceTab = contentView.findViewById(R.id.tv_province);
        cityTab = contentView.findViewById(R.id.tv_city);
        countyTab = contentView.findViewById(R.id.tv_county);
        countryTab = contentView.findViewById(R.id.tv_country);
        tabScroll = contentView.findViewById(R.id.h_sv);
        provinceTab.setOnClickListener(this);
        cityTab.setOnClickListener(this);
        countyTab.setOnClickListener(this);
        countryTab.setOnClickListener(this);
        loadingLayout = contentView.findViewById(R.id.rl_loading);
        provinceList = contentView.findViewById(R.id.rv_province);
        cityList = contentView.findViewById(R.id.rv_city);
        countyList = contentView.findViewById(R.id.rv_county);
        countryList = contentView.findViewById(R.id.rv_country);
        cityList.setFocusableInTouchMode(false);
        cityList.requestFocus();
        countyList.setFocusableInTouchMode(false);
        countyList.requestFocus();
        countryList.setFocusableInTouchMode(false);
        countryList.requestFocus();
        provinceAdapter = new CitySingleAdapter(activity);
        provinceAdapter.setCities(null);
        provinceList.setAdapter(provinceAdapter);
        provinceAdapter.setOnCitySelectListener(this::onProvinceSelected);
        cityAdapter = new CitySingleAdapter(activity);
        cityList.setAdapter(cityAdapter);
        cityAdapter.setOnCitySelectListener(this::onCitySelected);
        countyAdapter = new CitySingleAdapter(activity);
        countyList.setAdapter(countyAdapter);
        countyAdapter.setOnCitySelectListener(this::onCountySelected);
        countryAdapter = new CitySingleAdapter(activity);
        countryList.setAdapter(countryAdapter);
        countryAdapter.setOnCitySelectListener(this::onCountrySelected);
    }

    /**
     * Choosing a province invalidates the three deeper choices. Their tabs become INVISIBLE rather
     * than GONE, so they keep their space in the scrolling row.
     */
    private void onProvinceSelected(City province) {
        selectedProvince = province;
        provinceTab.setText(selectedProvince.getText());
        //选择新的省要将二级及以下的置为空
        selectedCity = null;
        selectedCounty = null;
        selectedCountry = null;
        //默认没有市选项时不显示
        cityTab.setVisibility(View.INVISIBLE);
        countyTab.setVisibility(View.INVISIBLE);
        countryTab.setVisibility(View.INVISIBLE);
        // With whole-selection allowed, 全国 has no lower level to open, so the city tab stays
        // hidden and confirm returns the province itself.
        if (allowWholeSelection && "全国".equals(selectedProvince.getText())) {
            return;
        }
        // removeAllOption may remove the first child from the province's own children list.
        cityAdapter.setCities(removeAllOption(selectedProvince.getChildren()));
        cityAdapter.notifyDataSetChanged();
        cityTab.setText("请选择");
        cityTab.setVisibility(View.VISIBLE);
        highlightTab(R.id.tv_city);
    }

    /**
     * Same pattern one level down: the county and fourth-level choices are cleared and their tabs
     * hidden. The county list is then filled from the city's children, unless the city is the 全部
     * entry under whole-selection.
     */
    private void onCitySelected(City city) {
        selectedCity = city;
        cityTab.setText(selectedCity.getText());
        selectedCounty = null;
        selectedCountry = null;
        countyTab.setVisibility(View.INVISIBLE);
        countryTab.setVisibility(View.INVISIBLE);
        //allowWholeSelection表示允许都选
        if (allowWholeSelection && "全部".equals(selectedCity.getText())) {
            return;
        }
        countyAdapter.setCities(removeAllOption(selectedCity.getChildren()));
        countyAdapter.notifyDataSetChanged();
        countyTab.setText("请选择");
        provinceTab.setVisibility(View.VISIBLE);
        cityTab.setVisibility(View.VISIBLE);
        countyTab.setVisibility(View.VISIBLE);
        highlightTab(R.id.tv_county);
    }

    /**
     * In countyOnly mode the county is the last level, so only the choice and its tab text are
     * recorded.
     */
    private void onCountySelected(City county) {
        selectedCounty = county;
        countyTab.setText(selectedCounty.getText());
        if (countyOnly) {
            return;
        }
        //选择县的时候将乡置为空
        selectedCountry = null;
        // A 全部 county ends the path: the fourth tab is hidden, and confirm will resolve to the
        // city.
        if (allowWholeSelection && "全部".equals(selectedCounty.getText())) {
            countryTab.setVisibility(View.INVISIBLE);
            return;
        }
        countryAdapter.setCities(removeAllOption(selectedCounty.getChildren()));
        countryAdapter.notifyDataSetChanged();
        countryTab.setText("请选择");
        provinceTab.setVisibility(View.VISIBLE);
        cityTab.setVisibility(View.VISIBLE);
        countyTab.setVisibility(View.VISIBLE);
        countryTab.setVisibility(View.VISIBLE);
        highlightTab(R.id.tv_country);
    }

    /**
     * Leaf level: records the choice without opening anything further.
     */
    private void onCountrySelected(City country) {
        selectedCountry = country;
        countryTab.setText(selectedCountry.getText());
    }

    /**
     * Only onGranted continues loading, by sending message 1 to the handler; onDenied leaves the
     * lists empty.
     */
    private void requestPermissionAndLoad() {
        PermissionUtils.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Runs on a pool thread. The buffer is sized from file.length() and filled by one read, then
     * decoded as UTF-8; views are touched only later, on the main thread, through message 0. If
     * anything here throws, message 0 is not sent and the spinner stays visible.
     */
    private void readAreaFileFromDisk() throws Exception {
        File file = new File(CityPickerDialog.FOUR_LEVEL_JSON_PATH);
        byte[] filecontent = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(filecontent);
        in.close();
        cityJson = new String(filecontent, "UTF-8");
        handler.sendEmptyMessage(0);
    }

    private void scrollTabsToEnd() {
        tabScroll.fullScroll(View.FOCUS_RIGHT);
    }

    public void setCallback(CityPickerListener callback) {
        this.callback = callback;
    }

    /**
     * Must be called before show(), since onCreate loads and filters the lists using this flag.
     */
    public void setAllowWholeSelection(boolean allowWholeSelection) {
        this.allowWholeSelection = allowWholeSelection;
    }

    /**
     * Delivered on the main thread, including for the event this dialog posts itself. It reads the
     * area file only while FileHelper.isFileOversized() returns true and otherwise ignores the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAreaFile(LoadAreaFileEvent event) {
        // The handler posts this event only when the file is not oversized, so unless that answer
        // changes in between, the dialog's own event returns here.
        if (!FileHelper.isFileOversized()) {
            return;
        }
        loadAreaFileAsync();
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.tv_province) {
            highlightTab(vid);
        } else if (vid == R.id.tv_city) {
            highlightTab(vid);
        } else if (vid == R.id.tv_county) {
            highlightTab(vid);
        } else if (vid == R.id.tv_country) {
            highlightTab(vid);
        } else if (vid == R.id.iv_close) {
            dismiss();
        } else if (vid == R.id.tv_cancel) {
            dismiss();
        } else if (vid == R.id.tv_confirm) {
            // Whole-selection path: start at the province and take the deepest non-null level; if
            // that level is a 全部 entry, fall back to its parent. For province P, city C, county 全部
            // and no fourth level, area is C.
            City area = null;
            ArrayList<CityResult> list;
            if (allowWholeSelection) {
                area = selectedProvince;
                if (area == null) {
                    ToastUtils.showShortToast("请选择省级");
                    return;
                }
                if (selectedCountry != null) {
                    area = "全部".equals(selectedCountry.getText()) ? selectedCounty : selectedCountry;
                } else if (selectedCounty != null) {
                    area = "全部".equals(selectedCounty.getText()) ? selectedCity : selectedCounty;
                } else if (selectedCity != null) {
                    area = "全部".equals(selectedCity.getText()) ? selectedProvince : selectedCity;
                }

                list = new ArrayList<>(1);
                list.add(new CityResult(area.getAxis(), area.getValue(), area.getText()));
                ArrayList<CityResultDesc> descs = buildResultDescriptions();
                confirmed = true;
                if (callback != null) {
                    callback.onConfirm(list, descs);
                }
                dismiss();
                return;
            }
            // Strict path: every level down to the county, plus the fourth level unless countyOnly
            // is set, must be chosen, and each missing level shows its own toast.
            if (selectedProvince == null) {
                ToastUtils.showShortToast("请选择省级");
                return;
            }
            if (selectedCity == null) {
                ToastUtils.showShortToast("请选择市级");
                return;
            }
            if (selectedCounty == null) {
                ToastUtils.showShortToast("请选择县级");
                return;
            }
            if (!countyOnly && selectedCountry == null) {
                ToastUtils.showShortToast("请选择乡级");
                return;
            }
            // The result is always the deepest required level.
            area = countyOnly ? selectedCounty : selectedCountry;
            list = new ArrayList<>(1);
            list.add(new CityResult(area.getAxis(), area.getValue(), area.getText()));
            ArrayList<CityResultDesc> descs = buildResultDescriptions();
            confirmed = true;
            if (callback != null) {
                callback.onConfirm(list, descs);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp;
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.anim_dialog_bottom);
            lp = dialogWindow.getAttributes();
            // Full screen width and three quarters of the height. The division runs first in
            // integer math, so a 1922-pixel height gives 1922/4 = 480, then 480 × 3 = 1440.
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = ScreenUtils.getScreenHeight() / 4 * 3;
            lp.gravity = Gravity.BOTTOM;
            this.setContentView(contentView, lp);
        }
        // bindViews must come before initData, because initData's parsing fills the adapters
        // created there.
        bindViews();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!confirmed) {
            if (callback != null) {
                callback.onCancel();
            }
        }
        // Drops queued messages, such as a pending message 0, so they do not parse into views
        // after the dialog stops; unregistering pairs with the constructor's registration.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * onConfirm receives one CityResult, holding the axis, value and text of the resolved area,
     * and one description. onCancel fires from onStop when confirm did not complete.
     */
    public interface CityPickerListener {
        void onConfirm(ArrayList<CityResult> datas, ArrayList<CityResultDesc> descs);

        void onCancel();
    }
}
