/*
 * Shows cities as expandable rows. Each row shows its name, prefixed by its parent's name when
 * there is one. A row with children also gets an arrow and a nested RecyclerView of those
 * children, driven by a CityListAdapter. Tapping such a row toggles its open flag. Picking a child
 * index stores it on the parent City with setSelectState, redraws every row and passes the city's
 * getAxis() value to the OnAxisSelectListener. The open and selection state are kept on the City
 * objects, so they survive rebinding and recycling.
 */
package com.solvotro.common.ui.activity.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvotro.common.R;
import com.solvotro.common.model.City;

import java.util.ArrayList;

/**
 * 省市区 分级展开适配器
 */
public class CityTreeAdapter extends RecyclerView.Adapter<CityTreeAdapter.TreeViewHolder> {

    private OnAxisSelectListener listener;

    private ArrayList<City> cities;

    private Context context;

    public CityTreeAdapter(Context context) {
        this.context = context;
    }

    class TreeViewHolder extends RecyclerView.ViewHolder {
        TextView parentText;

        ImageView arrowIcon;

        RecyclerView childList;


        TreeViewHolder(View itemView) {
            super(itemView);
            parentText = itemView.findViewById(R.id.tv_parent);
            arrowIcon = itemView.findViewById(R.id.iv_arrow_state);
            childList = itemView.findViewById(R.id.rv_child);
        }
    }

    /**
     * The index is stored first, so the City already carries the new selection when getAxis() is
     * read for the listener.
     */
    private void onChildSelected(City city, int position) {
        city.setSelectState(position);

        notifyDataSetChanged();

        if (listener != null) {
            listener.onAxisSelected(city.getAxis());
        }
    }

    /**
     * Rows without children ignore taps, so a leaf never toggles open. The visibility is set
     * directly on the tapped holder. notifyDataSetChanged then rebinds every row, which sets it
     * again from isOpen together with the arrow icon.
     */
    private void onParentClicked(ArrayList children, City city, TreeViewHolder holder, View v) {
        if (children.size() == 0) {
            return;
        }
        city.setOpen(!city.isOpen());
        holder.childList.setVisibility(city.isOpen() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    public void onBindViewHolder(TreeViewHolder holder, int position) {
        final City city = cities.get(position);

        // Example: parent name "Jiangsu" and text "Nanjing" give "Jiangsu  Nanjing", joined by two
        // spaces. A null or empty parent name gives just "Nanjing".
        if (!TextUtils.isEmpty(city.getParentName())) {
            holder.parentText.setText(city.getParentName() + "  " + city.getText());
        } else {
            holder.parentText.setText(city.getText());
        }

        holder.childList.setVisibility(city.isOpen() ? View.VISIBLE : View.GONE);

        // A null children list is treated as empty, so that city shows no arrow and no nested
        // list, and taps on it do nothing.
        ArrayList<City> children = city.getChildren();
        if (children == null) {
            children = new ArrayList<>();
        }

        if (children.size() != 0) {

            // The arrow shows arrow_close while the row is open and arrow_open while it is closed.
            holder.arrowIcon.setImageResource(city.isOpen() ? R.drawable.arrow_close : R.drawable.arrow_open);

            holder.arrowIcon.setVisibility(View.VISIBLE);

            holder.childList.setLayoutManager(new LinearLayoutManager(context));
            holder.childList.setFocusableInTouchMode(false);
            holder.childList.requestFocus();

            // A new child adapter is built on each bind. Its callback captures this row's City, so
            // an index picked in the nested list is stored on the correct parent.
            CityListAdapter childAdapter = new CityListAdapter(context);
            childAdapter.setOnIndexSelectListener(index -> onChildSelected(city, index));
            childAdapter.setCities(children);

            holder.childList.setAdapter(childAdapter);

        } else {
            holder.arrowIcon.setVisibility(View.GONE);
        }

        // Copied into a final local because children may be reassigned above, and a lambda can
        // only capture effectively final variables.
        final ArrayList finalChildren = children;
        holder.itemView.setOnClickListener(v -> onParentClicked(finalChildren, city, holder, v));
    }

    @Override
    public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_rv_item_b, parent, false);

        return new TreeViewHolder(view);
    }

    public void setCities(ArrayList<City> cities) {
        // A null list is ignored and the previous list is kept. Until the first non-null call,
        // cities stays null.
        if (cities == null) {
            return;
        }
        this.cities = cities;

        notifyDataSetChanged();
    }

    public void setOnAxisSelectListener(OnAxisSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }
}
