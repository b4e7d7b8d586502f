/*
 * Shows City items as single-choice rows, each with its text and a tick icon on the selected city.
 * Tapping an unselected row marks that city, clears every other city, tells the
 * OnCitySelectListener and redraws all rows. The selection state lives on the City objects inside
 * the list given to setCities, which the adapter keeps by reference.
 */
package com.solvotro.common.ui.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotro.common.R;
import com.solvotro.common.model.City;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class CitySingleAdapter extends RecyclerView.Adapter<CitySingleAdapter.SingleViewHolder> {

    private OnCitySelectListener listener;

    /**
     * Set only by setCities and null until then, so setCities has to run before RecyclerView asks
     * for the item count.
     */
    private ArrayList<City> cities;

    private Context context;

    public CitySingleAdapter(Context context) {
        this.context = context;
    }

    class SingleViewHolder extends RecyclerView.ViewHolder {
        TextView cityText;

        ImageView selectIcon;


        SingleViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.tv_item_city);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Tapping the city that is already selected returns at once, so the listener fires only on a
     * real change. Otherwise the tapped city gets setStateYes, every other index gets setStateNo,
     * and all rows rebind so the icons match.
     */
    private void onCityClicked(City city, int position, View v) {
        if (city.isSelect()) {
            return;
        }

        city.setStateYes();
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            if (i != position) {
                cities.get(i).setStateNo();
            }
        }

        if (listener != null) {
            listener.onCitySelected(city);
        }

        notifyDataSetChanged();
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    public void onBindViewHolder(SingleViewHolder holder, int position) {
        final City city = cities.get(position);

        holder.cityText.setText(city.getText());

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the selection moves.
        holder.selectIcon.setVisibility(city.isSelect() ? View.VISIBLE : View.INVISIBLE);

        // The handler captures the position from this bind. Every change here goes through
        // notifyDataSetChanged, which rebinds the rows and refreshes that captured value.
        holder.itemView.setOnClickListener(v -> onCityClicked(city, position, v));
    }

    @Override
    @NotNull
    public SingleViewHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_rv_item_single, parent, false);

        return new SingleViewHolder(view);
    }

    /**
     * A null list is replaced by an empty one, so getItemCount then returns 0.
     */
    public void setCities(ArrayList<City> cities) {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        this.cities = cities;

        notifyDataSetChanged();
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }
}
