package com.solvotro.common.ui.activity.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvotro.common.R;
import com.solvotro.common.model.BaseMassif;
import com.solvotro.common.model.MassifInfo;

import java.util.List;

/**
 * 我的地块列表：每行显示地块截图、名称和面积，点击一行把该地块交给监听器。
 */
public class MassifListAdapter extends RecyclerView.Adapter<MassifListAdapter.MassifViewHolder> {

    /**
     * 地块面积在属性列表中的编码，值为亩数
     */
    private static final String INFO_CODE_AREA = "TDMJ";

    private final Context context;

    private List<MassifInfo> items;

    private OnItemClickListener onItemClickListener;

    public MassifListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 列表直接使用传入的集合，集合变化后调用 notifyDataSetChanged 刷新。
     */
    public void setItems(List<MassifInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 面积属性的值（亩），没有时为 null
     */
    static String areaOf(BaseMassif massif) {
        if (massif.getBaseInfoAttrResFormList() == null) {
            return null;
        }
        for (BaseMassif.BaseInfoAttrResFormListBean info : massif.getBaseInfoAttrResFormList()) {
            if (INFO_CODE_AREA.equals(info.getInfoCode())) {
                return info.getInfoValue();
            }
        }
        return null;
    }

    @NonNull
    @Override
    public MassifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_massif_list, parent, false);
        return new MassifViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MassifViewHolder holder, int position) {
        MassifInfo massif = items.get(position);
        holder.nameText.setText(massif.getUniqueId());
        String area = areaOf(massif);
        holder.areaText.setText(TextUtils.isEmpty(area) ? "" : context.getString(R.string.map_massif_area, area));
        if (TextUtils.isEmpty(massif.getFileUrl())) {
            holder.imageView.setImageResource(R.drawable.map_massif_placeholder);
        } else {
            Glide.with(context).load(massif.getFileUrl()).placeholder(R.drawable.map_massif_placeholder).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(massif);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MassifInfo item);
    }

    static class MassifViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView areaText;

        MassifViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_massif);
            nameText = itemView.findViewById(R.id.tv_massif_name);
            areaText = itemView.findViewById(R.id.tv_massif_area);
        }
    }
}
