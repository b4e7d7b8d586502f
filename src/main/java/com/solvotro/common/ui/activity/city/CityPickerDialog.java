/*
 * Shows a bottom-sheet dialog where the user ticks regions in a tree of City nodes, moving through
 * province, city, county and town tabs, and reports the choice to a CityPickerListener. In asset
 * mode the tree comes from a three-level asset JSON read on the main thread. Otherwise a
 * four-level JSON file is read on a worker thread after a permission grant, with a Handler and an
 * EventBus event ordering that path. Entry 0 of the province list, and of the child lists that
 * updateParentStates and updateCitySelection walk, is an aggregate whose yes, no or partial state
 * is recounted from the entries after it. Confirm gathers the highest fully selected nodes plus
 * per-province summaries; any other close ends in a cancel from onStop.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvotro.common.R;
import com.solvotro.common.constant.AppConstants;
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
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.ToastUtils;
import com.solvotro.common.utils.ResourceUtils;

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

/**
 * The dialog owns the whole selection tree and handles every button and tab click. It must be
 * constructed on a thread with a Looper, because the handler field is built with the no-argument
 * Handler constructor.
 */
@SuppressWarnings("all")
public class CityPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Read only in asset mode; initViews hides the town tab whenever this asset is the source.
     */
    public static final String THREE_LEVEL_FILE_NAME = "city_level_three.json";

    public static final String FOUR_LEVEL_ZIP_NAME = "city_level_four.zip";
    /**
     * Read by loadFileData outside asset mode; its whole content is held in memory as one string
     * before parsing.
     */
    public static final String FOUR_LEVEL_JSON_PATH = AppConstants.FILE_DIR + "city_level_four.json";
    public static final String FOUR_LEVEL_ZIP_PATH = AppConstants.FILE_DIR + FOUR_LEVEL_ZIP_NAME;

    /**
     * Needed for assets, runOnUiThread and the permission request, not only as the dialog's
     * context.
     */
    private Activity activity;
    /**
     * Set only by the confirm button, so onStop can tell a confirm apart from any other way of
     * closing.
     */
    private boolean confirmed;
    /**
     * JSON for CityDefault listing axes to pre-select; null, empty or unparseable text means
     * everything is selected.
     */
    private String defaultData;
    private CityPickerListener listener;

    private RecyclerView provinceList;
    private RecyclerView cityList;
    private RecyclerView countyList;
    private RecyclerView countryList;
    private RelativeLayout loadingLayout;
    private RecyclerView resultList;

    private LinearLayout selectTitleLayout;
    private TextView titleText;
    private TextView checkText;

    private TextView provinceTab, cityTab, countyTab, countryTab;
    private View provinceIndicator, cityIndicator, countyIndicator, countryIndicator;

    private CityListAdapter provinceAdapter;
    private CityTreeAdapter cityAdapter;
    private CityTreeAdapter countyAdapter;
    private CityTreeAdapter countryAdapter;
    private CityResultAdapter resultAdapter;

    /**
     * Top level of the tree, with entry 0 as the whole-country aggregate. parseData refills this
     * same list object instead of replacing it, so references already handed to the adapter stay
     * current.
     */
    private ArrayList<City> provinces = new ArrayList<City>(35);
    private ArrayList<City> cities, counties, countries;
    /**
     * Reused across confirms: collectSelected refills it after a clear, and this same object is
     * passed to the listener.
     */
    private ArrayList<CityResult> selectedResults = new ArrayList<CityResult>(100);
    private View contentView;

    /**
     * True reads the three-level asset synchronously; false goes through the permission request,
     * file loading and the handler.
     */
    private boolean assetMode;
    /**
     * Raw JSON text written by readAssetData or loadFileData and consumed by parseData.
     */
    private String jsonData;

    public interface CityPickerListener {
        /**
         * cityResults hold the highest fully selected nodes found by collectSelected; areaResults
         * hold one summary per province from buildResultDescs.
         */
        void onConfirm(ArrayList<CityResult> cityResults, ArrayList<CityResultDesc> areaResults);

        void onCancel();
    }

    /**
     * No default selection, and asset mode through the two-argument constructor.
     */
    public CityPickerDialog(@NonNull Activity context) {
        this(context, null);
    }

    public CityPickerDialog(@NonNull Activity context, boolean assetMode) {
        this(context, null, assetMode);
    }

    /**
     * This constructor always implies asset mode.
     */
    public CityPickerDialog(@NonNull Activity context, String defaultData) {
        this(context, defaultData, true);
    }

    /**
     * Registers with EventBus here and unregisters in onStop. The content view is inflated now but
     * attached only in onCreate.
     */
    public CityPickerDialog(@NonNull Activity context, String defaultData, boolean assetMode) {
        super(context, R.style.dialog_bottom);
        activity = context;
        this.defaultData = defaultData;
        this.assetMode = assetMode;
        setCanceledOnTouchOutside(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.choice_city_dialog, null);
        EventBus.getDefault().register(this);
    }

    public void setListener(CityPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Delivered on the main thread, including the event the handler posts itself. The file is
     * loaded only when FileHelper.isFileOversized returns true; otherwise the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAreaFileEvent(LoadAreaFileEvent event) {
        if (!FileHelper.isFileOversized()) {
            return;
        }

        showLoadingAndLoad();
    }

    /**
     * Marks every node of the subtree yes, aggregate entries included, depth first; a null or
     * empty list ends the recursion.
     */
    private void selectAll(ArrayList<City> mList) {
        if (mList == null || mList.size() == 0) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            City tCities = mList.get(i);
            tCities.setStateYes();
            // 递归处理子节点
            selectAll(tCities.getChildren());
        }
    }

    /**
     * Copies the given state to every descendant of tCities but not to tCities itself, so callers
     * set the node first and pass its own state.
     */
    private void applySelectState(City tCities, int type) {
        if (tCities == null) {
            return;
        }

        ArrayList<City> children = tCities.getChildren();
        if (children == null || children.size() == 0) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            City tChild = children.get(i);
            tChild.setSelectState(type);
            // 递归处理子节点
            applySelectState(tChild, type);
        }
    }

    /**
     * Recounts entry 0 of each list from entries 1 onward. It descends only into children of
     * entries that hasSelect reports, so unselected branches keep their stored aggregates.
     */
    private void updateParentStates(ArrayList<City> mList) {
        if (mList == null || mList.size() == 0) {
            return;
        }

        int selectSum = 0;
        City tCities = mList.get(0);
        for (int i = 1; i < mList.size(); i++) {
            City tChild = mList.get(i);
            if (tChild.hasSelect()) {
                selectSum += tChild.getSelectState();
                // 递归处理子节点
                updateParentStates(tChild.getChildren());
            }
        }

        // The aggregate is excluded from the count, so size - 1 is the number of real entries: a
        // sum of 0 gives no, a sum equal to size - 1 gives yes, and anything else gives partial.
        if (selectSum == 0) {
            tCities.setStateNo();
        } else if (selectSum == mList.size() - 1) {
            tCities.setStateYes();
        } else {
            tCities.setStateNotAll();
        }
    }

    /**
     * Applies defaultData to the freshly parsed tree, then rebuilds the city, county and town tab
     * lists. Each axis is matched by equality for the exact node and by startsWith for its
     * ancestors, so an axis must extend its parents' axes as a prefix.
     */
    private void applyDefaultSelection() {
        AppSettings.logDebug("defaultData=" + defaultData);
        // This early return, and the one below, leave the tab lists unbuilt; the tab clicks build
        // them on demand.
        if (TextUtils.isEmpty(defaultData)) {
            selectAll(provinces);
            return;
        }

        // A parse failure is only logged, which leaves null and falls into the select-all branch
        // below.
        CityDefault defaultResult = null;
        try {
            defaultResult = JsonUtils.fromJson(defaultData, CityDefault.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (defaultResult == null || defaultResult.getData() == null || defaultResult.getData().size() == 0) {
            selectAll(provinces);
            return;
        }

        ArrayList<CityResult> areaResults = defaultResult.getData();
        if (areaResults.size() == 0) {
            return;
        }

        // Each stored axis walks down the tree on its own, so several defaults can mark different
        // branches of the same province.
        for (int a = 0; a < areaResults.size(); a++) {
            String tAreaAxis = areaResults.get(a).getAxis();

            for (int b = 0; b < provinces.size(); b++) {
                City tProvince = provinces.get(b);
                if (tAreaAxis.equals(tProvince.getAxis())) {
                    // An exact match on entry 0, the whole-country aggregate, selects everything
                    // and stops scanning provinces for this axis only; later axes still run.
                    if (b == 0) {
                        // 全国
                        selectAll(provinces);
                        break;
                    }

                    // 某省
                    tProvince.setStateYes();
                    // Passing the province's own state makes its whole subtree take that yes
                    // state.
                    applySelectState(tProvince, tProvince.getSelectState());
                } else if (tAreaAxis.startsWith(tProvince.getAxis())) {
                    // A longer axis under this province makes both the whole-country entry and the
                    // province partial before descending to find the exact node.
                    provinces.get(0).setStateNotAll();
                    tProvince.setStateNotAll();
                    ArrayList<City> mCities = tProvince.getChildren();

                    // Starts at 1 to skip the province's aggregate child, while the county loop
                    // below starts at 0.
                    for (int c = 1; c < mCities.size(); c++) {
                        City tCities = mCities.get(c);
                        if (tAreaAxis.equals(tCities.getAxis())) {
                            // 某市
                            tCities.setStateYes();
                            applySelectState(tCities, tCities.getSelectState());

                            // Size 2 means one aggregate plus one city, so fully selecting that
                            // city fully selects the province.
                            if (mCities.size() == 2) {
                                tProvince.setStateYes();
                            }
                        } else if (tAreaAxis.startsWith(tCities.getAxis())) {
                            tCities.setStateNotAll();
                            ArrayList<City> mCounties = tCities.getChildren();

                            for (int d = 0; d < mCounties.size(); d++) {
                                City tCounties = mCounties.get(d);
                                if (tAreaAxis.equals(tCounties.getAxis())) {
                                    // 某区
                                    tCounties.setStateYes();
                                    applySelectState(tCounties, tCounties.getSelectState());
                                } else if (tAreaAxis.startsWith(tCounties.getAxis())) {
                                    tCounties.setStateNotAll();
                                    ArrayList<City> mCountries = tCounties.getChildren();

                                    // A prefix-matched county with no towns cannot stay partial,
                                    // so it is marked yes and the next county is checked.
                                    if (mCountries == null || mCountries.size() == 0) {
                                        tCounties.setStateYes();
                                        continue;
                                    }

                                    // Only the exact town is marked; nothing in this loop recounts
                                    // its county.
                                    for (int lc = 0; lc < mCountries.size(); lc++) {
                                        City tCountries = mCountries.get(lc);

                                        if (tAreaAxis.equals(tCountries.getAxis())) {
                                            // 某镇
                                            tCountries.setStateYes();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Aggregates are recounted only after all axes are applied, so the whole-country entry set
        // partial above becomes yes or no when the counts call for it.
        updateParentStates(provinces);
        // 初始化市区数据
        cities = collectSelectedCities(provinces);
        // cities holds the selected province nodes, counties their selected children, and
        // countries the children of those, so each list must be built after the one before it.
        cityAdapter.setCities(cities);

        // 初始化县级数据
        counties = collectSelectedChildren(cities);
        countyAdapter.setCities(counties);

        // 设置镇/街道数据
        countries = collectSelectedChildren(counties);
        countryAdapter.setCities(countries);
    }

    /**
     * Finds the first entry of mList whose axis is a prefix of the changed axis, recounts that
     * entry's child 0 from children 1 onward, and copies the result onto the entry. It then
     * refreshes the city and county adapters. Example: an entry whose four real children sum to 0
     * gets child 0 and itself set to no.
     */
    private void updateCitySelection(ArrayList<City> mList, final String axis) {
        for (int i = 0; i < mList.size(); i++) {
            City tCities = mList.get(i);
            // Only the first prefix match is updated, because of the break below; the matched
            // entry must have a non-null children list.
            if (axis.startsWith(tCities.getAxis())) {
                // 设置选中状态
                ArrayList<City> children = tCities.getChildren();
                int selectValue = 0;

                for (int x = 1; x < children.size(); x++) {
                    City tChild = children.get(x);
                    selectValue += tChild.getSelectState();
                }

                if (selectValue == 0) {
                    City mAll = children.get(0);
                    mAll.setStateNo();
                } else if (selectValue == children.size() - 1) {
                    City mAll = children.get(0);
                    mAll.setStateYes();
                } else {
                    City mAll = children.get(0);
                    mAll.setStateNotAll();
                }

                // The entry mirrors its aggregate so that the next level up can count it.
                tCities.setSelectState(children.get(0).getSelectState());
                break;
            }
        }

        countyAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Recounts only the whole-country entry from provinces 1 onward and leaves each province's own
     * state as it is.
     */
    private void updateProvinceState() {
        int selectSum = 0;
        for (int i = 1; i < provinces.size(); i++) {
            City tCities = provinces.get(i);
            selectSum += tCities.getSelectState();
        }

        if (selectSum == 0) {
            provinces.get(0).setStateNo();
        } else if (selectSum == provinces.size() - 1) {
            provinces.get(0).setStateYes();
        } else {
            provinces.get(0).setStateNotAll();
        }

        // 变更:刷新当前页
        provinceAdapter.notifyDataSetChanged();
    }

    /**
     * Hides all four lists, unbolds all tabs and hides all indicators before showing the set
     * matching tabId; an unknown id leaves every list hidden.
     */
    private void switchTab(int tabId) {
        // 隐藏
        provinceList.setVisibility(View.GONE);
        cityList.setVisibility(View.GONE);
        countyList.setVisibility(View.GONE);
        countryList.setVisibility(View.GONE);
        provinceTab.setTypeface(Typeface.DEFAULT);
        cityTab.setTypeface(Typeface.DEFAULT);
        countyTab.setTypeface(Typeface.DEFAULT);
        countryTab.setTypeface(Typeface.DEFAULT);
        provinceIndicator.setVisibility(View.INVISIBLE);
        cityIndicator.setVisibility(View.INVISIBLE);
        countyIndicator.setVisibility(View.INVISIBLE);
        countryIndicator.setVisibility(View.INVISIBLE);

        // 显示选中
        if (tabId == R.id.ll_province) {
            provinceList.setVisibility(View.VISIBLE);
            provinceTab.setTypeface(Typeface.DEFAULT_BOLD);
            provinceIndicator.setVisibility(View.VISIBLE);
        } else if (tabId == R.id.ll_city) {
            cityList.setVisibility(View.VISIBLE);
            cityTab.setTypeface(Typeface.DEFAULT_BOLD);
            cityIndicator.setVisibility(View.VISIBLE);
        } else if (tabId == R.id.ll_county) {
            countyList.setVisibility(View.VISIBLE);
            countyTab.setTypeface(Typeface.DEFAULT_BOLD);
            countyIndicator.setVisibility(View.VISIBLE);
        } else if (tabId == R.id.ll_country) {
            countryList.setVisibility(View.VISIBLE);
            countryTab.setTypeface(Typeface.DEFAULT_BOLD);
            countryIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Depth-first walk that adds the CityResult of each fully selected node without descending
     * below it, skips isNot branches, and recurses only into partial ones. Example: a partial
     * province with two fully selected cities yields those two cities, while a selected
     * whole-country entry yields a single result.
     */
    private void collectSelected(ArrayList<City> listCities) {
        for (int i = 0; i < listCities.size(); i++) {
            City mCity = listCities.get(i);

            if (mCity.isNot()) {
                continue;
            }

            // 查询选中
            if (mCity.isSelect()) {
                CityResult tResult = mCity.getCityResult();
                selectedResults.add(tResult);

                // 首项被选中时结束查询
                if (i == 0) {
                    // When entry 0 of a list is selected, its result stands for the whole list and
                    // the rest is skipped; any other selected entry only skips its own children.
                    break;
                } else {
                    continue;
                }
            }

            // 递归查询子地区数据
            ArrayList<City> tChildCityList = mCity.getChildren();
            if (tChildCityList == null || tChildCityList.size() <= 0) {
                continue;
            }
            collectSelected(tChildCityList);
        }
    }

    /**
     * Builds per-province summaries from getFormatName and skips provinces whose format name is
     * empty. A selected whole-country entry replaces them all with one summary that has an empty
     * description.
     */
    private ArrayList<CityResultDesc> buildResultDescs() {
        ArrayList<CityResultDesc> areaResultList = new ArrayList<>();
        // Without area data nothing can be chosen.
        if (provinces.isEmpty()) {
            return areaResultList;
        }

        City tCity = provinces.get(0);
        if (tCity.isSelect()) {
            // 全国
            areaResultList.add(new CityResultDesc(tCity.getText(), ""));
        } else {
            for (int i = 1; i < provinces.size(); i++) {
                City province = provinces.get(i);
                String fillName = province.getFormatName();

                if (TextUtils.isEmpty(fillName)) {
                    continue;
                }

                CityResultDesc areaResult = new CityResultDesc();
                areaResult.setProv(province.getText());

                // 全部区域
                if (fillName.equals(province.getText())) {
                    // A format name equal to the province text means the whole province, described
                    // as all areas.
                    areaResult.setDesc("全部区域");
                } else {
                    // Drops the province text plus one character at the front, and one character
                    // at the end. Example: a 3-character province text with a 10-character format
                    // name keeps indexes 4 to 8. A format name shorter than the text plus two
                    // characters makes substring throw.
                    String name = fillName.substring(province.getText().length() + 1, fillName.length() - 1);
                    areaResult.setDesc(name);
                }

                areaResultList.add(areaResult);
            }
        }

        return areaResultList;
    }

    /**
     * On empty input, a parse exception or an empty result, it shows an error toast and keeps the
     * previous provinces. Its callers still go on to applyDefaultSelection either way.
     */
    private void parseData() {
        if (TextUtils.isEmpty(jsonData)) {
            ToastUtils.showLongToast("数据出错了");
            return;
        }

        List<City> cityList = new ArrayList<>();
        try {
            cityList = new Gson().fromJson(jsonData, new TypeToken<List<City>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cityList == null || cityList.size() == 0) {
            ToastUtils.showLongToast("数据出错了");
            return;
        }

        // Refilled in place, not reassigned, so the list object shared with the adapter and the
        // other methods stays the same.
        provinces.clear();
        provinces.addAll(cityList);
        provinceAdapter.setCities(provinces);
    }

    /**
     * Returns the hasSelect children of every entry in mList and sets each kept item's parentName
     * to its parent's path. Example: a parent with parentName P and text C gives its child the
     * parentName "P  C", with two spaces. The items are the tree's own City objects, so parentName
     * is overwritten on each call. A null mList gives an empty list.
     */
    private ArrayList<City> collectSelectedChildren(List<City> mList) {
        ArrayList<City> cityList = new ArrayList<>(50);

        if (mList == null) {
            return cityList;
        }

        for (int i = 0; i < mList.size(); i++) {
            City city = mList.get(i);
            List<City> children = city.getChildren();
            if (children == null) {
                continue;
            }

            for (int s = 0; s < children.size(); s++) {
                City item = children.get(s);
                String itemText = item.getText();

                // contains tests the item text as a substring of each resource string, so any text
                // that forms part of those labels is left out.
                if (item.hasSelect() && !ResourceUtils.getString(R.string.whole_country).contains(itemText)
                        && !ResourceUtils.getString(R.string.all).contains(itemText)) {
                    if (!TextUtils.isEmpty(city.getParentName())) {
                        item.setParentName(city.getParentName() + "  " + city.getText());
                    } else {
                        item.setParentName(city.getText());
                    }

                    cityList.add(item);
                }
            }
        }

        return cityList;
    }

    /**
     * Applies the same filter to mList itself rather than to its children, and leaves parentName
     * unchanged. Callers pass provinces, so the result holds selected province nodes.
     */
    private ArrayList<City> collectSelectedCities(List<City> mList) {
        ArrayList<City> cityList = new ArrayList<>(50);

        if (mList == null) {
            return cityList;
        }

        for (int i = 0; i < mList.size(); i++) {
            City city = mList.get(i);
            String cityText = city.getText();
            if (city.hasSelect() && !ResourceUtils.getString(R.string.whole_country).contains(cityText)
                    && !ResourceUtils.getString(R.string.all).contains(cityText)) {
                cityList.add(city);
            }
        }

        return cityList;
    }

    /**
     * Must run after setContentView, because the dialog's findViewById only sees attached views,
     * and before loadData, which fills the adapters created here.
     */
    private void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        checkText = (TextView) findViewById(R.id.tv_check);
        checkText.setOnClickListener(this);

        selectTitleLayout = (LinearLayout) findViewById(R.id.ll_select_title);

        // 页签数据初始化
        contentView.findViewById(R.id.ll_province).setOnClickListener(this);
        provinceTab = (TextView) contentView.findViewById(R.id.tv_province);
        provinceIndicator = contentView.findViewById(R.id.v_l_province);

        contentView.findViewById(R.id.ll_city).setOnClickListener(this);
        cityTab = (TextView) contentView.findViewById(R.id.tv_city);
        cityIndicator = contentView.findViewById(R.id.v_l_city);

        contentView.findViewById(R.id.ll_county).setOnClickListener(this);
        countyTab = (TextView) contentView.findViewById(R.id.tv_county);
        countyIndicator = contentView.findViewById(R.id.v_l_county);

        countryTab = (TextView) contentView.findViewById(R.id.tv_country);
        countryIndicator = contentView.findViewById(R.id.v_l_country);
        LinearLayout countryLayout = (LinearLayout) contentView.findViewById(R.id.ll_country);
        countryLayout.setOnClickListener(this);
        // The town tab is hidden in asset mode, where the three-level asset file is the source.
        countryLayout.setVisibility(assetMode ? View.GONE : View.VISIBLE);

        // loading
        loadingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_loading);

        // 数据初始化
        provinceList = (RecyclerView) contentView.findViewById(R.id.rv_province);
        cityList = (RecyclerView) contentView.findViewById(R.id.rv_city);
        countyList = (RecyclerView) contentView.findViewById(R.id.rv_county);
        countryList = (RecyclerView) contentView.findViewById(R.id.rv_country);

        // 已选择结果
        resultList = (RecyclerView) contentView.findViewById(R.id.rv_result);

        cityList.setFocusableInTouchMode(false);
        cityList.requestFocus();
        countyList.setFocusableInTouchMode(false);
        countyList.requestFocus();
        countryList.setFocusableInTouchMode(false);
        countryList.requestFocus();

        // 省份
        provinceAdapter = new CityListAdapter(activity);
        // No data yet; parseData later hands this adapter the provinces list.
        provinceAdapter.setCities(null);
        provinceList.setAdapter(provinceAdapter);

        // 市
        cityAdapter = new CityTreeAdapter(activity);
        // Changes in the city tab only recount the whole-country entry, while the county and town
        // tabs first recount their parent lists, from the bottom up.
        cityAdapter.setOnAxisSelectListener(axise -> {
            onProvinceChanged(axise);
        });
        cityList.setAdapter(cityAdapter);

        // 区-县
        countyAdapter = new CityTreeAdapter(activity);
        countyAdapter.setOnAxisSelectListener(axis -> {
            onCityChanged(axis);
        });
        countyList.setAdapter(countyAdapter);

        // 镇/街道
        countryAdapter = new CityTreeAdapter(activity);
        countryAdapter.setOnAxisSelectListener(axis -> {
            onCountyChanged(axis);
        });
        countryList.setAdapter(countryAdapter);

        // 已选择
        resultAdapter = new CityResultAdapter(activity);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * The axis is unused; only the whole-country entry is recounted.
     */
    private void onProvinceChanged(String axis) {
        // 更新省份状态
        updateProvinceState();
    }

    private void onCityChanged(String axis) {
        // 更新市
        updateCitySelection(cities, axis);
        // 更新省份状态
        updateProvinceState();
    }

    /**
     * Recounting runs bottom up, counties then cities then the whole-country entry, because each
     * level's mirrored state feeds the count of the level above.
     */
    private void onCountyChanged(String axis) {
        // 更新区/县
        updateCitySelection(counties, axis);
        // 更新市
        updateCitySelection(cities, axis);
        // 更新省份状态
        updateProvinceState();
    }

    /**
     * A grant posts message 1 so the handler continues the load; a denial does nothing, which
     * leaves the lists empty.
     */
    private void requestPermission() {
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
     * Runs on the worker thread started by showLoadingAndLoad. It reads the file into one byte
     * array sized by its length, decodes it as UTF-8, and posts message 0 so parsing runs on the
     * handler's thread. Any exception is only logged and no message is sent, so the loading
     * overlay stays visible.
     */
    private void loadFileData() {
        try {
            File file = new File(FOUR_LEVEL_JSON_PATH);
            // The int cast limits the buffer size to Integer.MAX_VALUE bytes.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
            jsonData = new String(bytes, "UTF-8");
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asset mode reads, parses and applies defaults on the calling thread; otherwise the
     * permission result decides whether loading starts.
     */
    private void loadData() {
        if (assetMode) {
            readAssetData();
            parseData();
            applyDefaultSelection();
            return;
        }

        activity.runOnUiThread(() -> requestPermission());
    }

    /**
     * The overlay is shown on the calling thread before the worker starts; only message 0 hides it
     * again.
     */
    private void showLoadingAndLoad() {
        loadingLayout.setVisibility(View.VISIBLE);
        new Thread(() -> loadFileData()).start();
    }

    /**
     * Message 0 means jsonData is ready to parse. Any other value, sent as 1 after the permission
     * grant, starts the load: at once when FileHelper.isFileOversized is true, otherwise by
     * posting LoadAreaFileEvent for onLoadAreaFileEvent to act on.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingLayout.setVisibility(View.GONE);
                parseData();
                applyDefaultSelection();
                return;
            }

            if (!FileHelper.isFileOversized()) {
                loadingLayout.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new LoadAreaFileEvent());
                return;
            }

            showLoadingAndLoad();
        }
    };

    /**
     * Lines are joined without newlines, which JSON treats as whitespace outside strings. An
     * IOException is logged and leaves whatever was read so far, possibly nothing, for parseData
     * to reject.
     */
    private void readAssetData() {
        AssetManager mAManager = activity.getAssets();
        StringBuilder oBuilder = new StringBuilder();

        try {
            BufferedReader mBuff = new BufferedReader(new InputStreamReader(mAManager.open(THREE_LEVEL_FILE_NAME)));
            String hasRead;

            while ((hasRead = mBuff.readLine()) != null) {
                oBuilder.append(hasRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        jsonData = oBuilder.toString();
    }

    /**
     * Each tab click rebuilds its list from the field built for the level above and switches only
     * when the list is non-empty. The county and town lists therefore reflect the last time cities
     * and counties were built.
     */
    @Override
    public void onClick(View v) {
        final int vId = v.getId();

        if (vId == R.id.ll_province) {
            switchTab(vId);
        } else if (vId == R.id.ll_city) {
            cities = collectSelectedCities(provinces);
            if (cities.size() == 0) {
                ToastUtils.showLongToast("请先选择省市");
                return;
            }
            cityAdapter.setCities(cities);
            switchTab(vId);
        } else if (vId == R.id.ll_county) {
            // cities stays null until the city tab or applyDefaultSelection builds it;
            // collectSelectedChildren then returns an empty list and this toast is shown.
            counties = collectSelectedChildren(cities);
            if (counties.size() == 0) {
                ToastUtils.showLongToast("请先选择市级");
                return;
            }
            countyAdapter.setCities(counties);
            switchTab(vId);
        } else if (vId == R.id.ll_country) {
            countries = collectSelectedChildren(counties);
            if (countries.size() == 0) {
                ToastUtils.showLongToast("请先选择县级");
                return;
            }
            countryAdapter.setCities(countries);
            switchTab(vId);
        } else if (vId == R.id.iv_close) {
            dismiss();
        } else if (vId == R.id.tv_cancel) {
            dismiss();
        } else if (vId == R.id.tv_confirm) {
            // Cleared first because the same list is handed out on every confirm.
            selectedResults.clear();
            collectSelected(provinces);

            // result is the field itself, not a copy, so a later confirm on this dialog clears it.
            final ArrayList<CityResult> result = selectedResults;
            final ArrayList<CityResultDesc> mResultList = buildResultDescs();
            // Set before dismiss so that onStop skips onCancel.
            confirmed = true;
            if (listener != null) {
                listener.onConfirm(result, mResultList);
            }
            dismiss();
        } else if (vId == R.id.tv_check) {
            // Summaries are rebuilt on every toggle, including the switch back.
            resultAdapter.setDescs(buildResultDescs());

            // The button's current label picks the mode: "View" opens the result list under a
            // selected-areas title, and any other label restores the picker and its choose-area
            // title.
            if ("查看".equals(checkText.getText().toString())) {
                checkText.setText("返回");
                resultList.setVisibility(View.VISIBLE);
                selectTitleLayout.setVisibility(View.GONE);
                titleText.setText("查看已选择地区");
            } else {
                checkText.setText("查看");
                resultList.setVisibility(View.GONE);
                selectTitleLayout.setVisibility(View.VISIBLE);
                titleText.setText("请选择地区");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window settings and the content view are applied only when a window exists, but
        // initViews runs either way.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.anim_dialog_bottom);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            // Division happens before multiplication, so it truncates first: a 2341-pixel screen
            // gives 585 * 3 = 1755 pixels.
            lp.height = ScreenUtils.getScreenHeight() / 4 * 3;
            lp.gravity = Gravity.BOTTOM;

            setContentView(contentView, lp);
        }

        // initViews must come before loadData, which fills the adapters it creates.
        initViews();
        loadData();
    }

    /**
     * Runs for every way of closing, including the outside touch enabled in the constructor.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Balances the register call in the constructor.
        EventBus.getDefault().unregister(this);
        if (confirmed) {
            return;
        }

        if (listener != null) {
            listener.onCancel();
        }
    }

}
