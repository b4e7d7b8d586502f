/*
 * Displays a list of City rows in which the first row stands for all the rest, and keeps their
 * selection states consistent when a row is tapped. Binding paints each row's button from its
 * state, using a drawable set chosen by the app flavor, and attaches a click handler. The handler
 * toggles the tapped row and pushes the new state down through children recursively. It then
 * propagates or recomputes the first row's state, reports that state to the listener and redraws
 * every row. The list given to setCities is held by reference, so the caller's City objects are
 * the ones mutated.
 */
package com.solvotro.common.ui.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.City;

import java.util.ArrayList;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {
    private Context context;
    /**
     * Null until setCities runs, and both getItemCount and binding read it, so setCities must be
     * called before the list is laid out.
     */
    private ArrayList<City> cities;
    private OnIndexSelectListener selectStateListener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_rv_item_a, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = cities.get(position);
        holder.titleText.setText(city.getText());
        // The default flavor and every other flavor differ only in the selected and
        // partly-selected drawables; the unselected drawable is shared.
        if (AppConfig.getInstance().isDefaultFlavor()) {
            if (city.isSelect()) {
                holder.selectButton.setBackgroundResource(R.drawable.btn_city_selected);
            } else if (city.isNotAll()) {
                holder.selectButton.setBackgroundResource(R.drawable.btn_city_y);
            } else {
                holder.selectButton.setBackgroundResource(R.drawable.btn_city_normal);
            }
        } else {
            if (city.isSelect()) {
                holder.selectButton.setBackgroundResource(R.drawable.btn_city_selected_blue);
            } else if (city.isNotAll()) {
                holder.selectButton.setBackgroundResource(R.drawable.btn_city_y_blue);
            } else {
                holder.selectButton.setBackgroundResource(R.drawable.btn_city_normal);
            }
        }
        // The bound position is captured here, and onCityItemClick treats position 0 as the
        // aggregate row.
        holder.itemView.setOnClickListener(v -> onCityItemClick(city, position, v));
    }

    private void onCityItemClick(City data, int position, View v) {
        // Toggling comes first so the state copied or summed below is the state after the tap.
        data.changeAllState();
        // Tapping the first row copies its new state to every other row and forces all of their
        // descendants to yes or no to match.
        if (position == 0) {
            for (int i = 1; i < cities.size(); i++) {
                cities.get(i).setSelectState(data.getSelectState());
                selectChildren(cities.get(i), data.isSelect());
            }
        } else {
            selectChildren(data, data.isSelect());
            // For any other row, the first row's state is derived from the sum of the remaining
            // rows' states. With five rows the four after the first are summed: 0 sets the first
            // row to no, 4 (size minus one) sets it to yes, and anything else sets it to not-all.
            int sum = 0;
            for (int i = 1; i < cities.size(); i++) {
                City tem = cities.get(i);
                sum += tem.getSelectState();
            }
            if (sum == 0) {
                cities.get(0).setStateNo();
            } else if (sum == cities.size() - 1) {
                cities.get(0).setStateYes();
            } else {
                cities.get(0).setStateNotAll();
            }
        }
        if (selectStateListener != null) {
            selectStateListener.onIndexSelected(cities.get(0).getSelectState());
        }
        // A full refresh is used because one tap can change the first row as well as the tapped
        // one.
        notifyDataSetChanged();
    }

    /**
     * Depth-first: each descendant is forced to yes or no before its own children are visited, and
     * a null node or null children list ends that branch.
     */
    private void selectChildren(City data, boolean isYes) {
        if (data == null) {
            return;
        }
        ArrayList<City> children = data.getChildren();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            City temp = children.get(i);
            if (isYes) {
                temp.setStateYes();
            } else {
                temp.setStateNo();
            }
            selectChildren(temp, isYes);
        }
    }

    public void setCities(ArrayList<City> datas) {
        // A null argument installs an empty list, so getItemCount then returns 0.
        if (datas == null) {
            cities = new ArrayList<>();
        } else {
            cities = datas;
        }
        notifyDataSetChanged();
    }

    public void setOnIndexSelectListener(OnIndexSelectListener selectStateListener) {
        this.selectStateListener = selectStateListener;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        Button selectButton;

        CityViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_item_city);
            selectButton = view.findViewById(R.id.btn_select);
        }
    }
}
