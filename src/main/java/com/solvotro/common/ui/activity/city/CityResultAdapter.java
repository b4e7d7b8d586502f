/*
 * Displays CityResultDesc items in a RecyclerView, each row showing a province line and a
 * description line. The adapter keeps its own list: setDescs copies the given items into it and
 * refreshes every row, and getDescs returns that same internal list.
 */
package com.solvotro.common.ui.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvotro.common.R;
import com.solvotro.common.model.CityResultDesc;

import java.util.ArrayList;

public class CityResultAdapter extends RecyclerView.Adapter<CityResultAdapter.ResultViewHolder> {

    /**
     * Created empty in the constructor and afterwards only cleared and refilled, never replaced,
     * so a reference taken from getDescs still points at the live list after later setDescs calls.
     */
    private ArrayList<CityResultDesc> descs;

    private Context context;


    public CityResultAdapter(Context context) {
        this.context = context;

        descs = new ArrayList<>();
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView provinceText;
        TextView descText;

        ResultViewHolder(View itemView) {
            super(itemView);
            provinceText = itemView.findViewById(R.id.tv_province);
            descText = itemView.findViewById(R.id.tv_child);
        }
    }

    public ArrayList<CityResultDesc> getDescs() {
        return descs;
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // The position stays within 0..size-1 as long as descs changes only through setDescs,
        // which notifies RecyclerView of the change.
        final CityResultDesc desc = descs.get(position);
        holder.provinceText.setText(desc.getProv());
        holder.descText.setText(desc.getDesc());
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_rv_item_result, parent, false);
        return new ResultViewHolder(view);
    }

    public void setDescs(ArrayList<CityResultDesc> descs) {
        // The list is cleared before the null check, so a null argument empties the list. For
        // example, three rows followed by setDescs(null) leaves zero rows.
        this.descs.clear();

        if (descs == null) {
            descs = new ArrayList<>();
        }

        this.descs.addAll(descs);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return descs.size();
    }
}
