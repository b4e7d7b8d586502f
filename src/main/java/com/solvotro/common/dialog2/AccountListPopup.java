/*
 * Shows a list of account strings in a drop-down popup as wide as the screen, anchored under a
 * view by showBelow. The constructor builds the whole view once, and the popup and its adapter
 * hold the same List object, so onItemClick always reads the rows currently shown. Tapping a row
 * dismisses the popup and then hands that row's string to the registered listener. A row's delete
 * icon removes its string from the list and from search history. Any dismissal resets the activity
 * window to full opacity.
 */
package com.solvotro.common.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvotro.common.R;
import com.solvotro.common.utils.SearchHistoryUtils;

import java.util.List;

public class AccountListPopup extends PopupWindow {
    /**
     * 显示的账号列表
     **/
    private List<String> accounts;
    private LayoutInflater inflater;
    private Activity activity;

    private OnAccountSelectListener listener;

    /**
     * The inflater is fetched before initView because initView and the adapter's getView both
     * inflate through it.
     */
    public AccountListPopup(Activity activity, List<String> accounts) {
        super(activity);
        this.activity = activity;
        this.accounts = accounts;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the width and height set below decide the popup's size.
        View v = inflater.inflate(R.layout.popup_account_list, null);
        ListView lv_account_list = v.findViewById(R.id.lv_account_list);
        lv_account_list.setDivider(null);
        lv_account_list.setDividerHeight(0);
        lv_account_list.setAdapter(new AccountAdapter(accounts));
        setContentView(v);
        // 获取屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the display width in pixels, so the popup spans the whole screen, e.g. 1080 px on
        // a 1080-wide display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        setWidth(screenWidth);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the non-null background set below, lets the back key or
        // an outside touch dismiss the popup, which runs the dismiss listener.
        setFocusable(true);
        // 设置动画
        setAnimationStyle(R.style.drop_menu_animation);
        // Declares that the popup does not need the input method, so it is laid out without regard
        // to the soft keyboard.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)));

        lv_account_list.setOnItemClickListener(this::onItemClick);
        setOnDismissListener(() -> {
            restoreWindowAlpha();
        });
    }

    /**
     * Dismisses first, then reports. position indexes the shared list, so rows deleted earlier are
     * already gone and positions match what is shown.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            listener.onAccountSelected(accounts.get(position));
        }
    }

    /**
     * 恢复Activity透明度
     */
    private void restoreWindowAlpha() {
        // Sets alpha back to 1.0 (fully opaque) on every dismissal, whatever alpha the window had
        // while the popup was open.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    public void setAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    public void showBelow(View view) {
        showAsDropDown(view);
    }

    /**
     * Adapter over the same list object the popup holds, so removals made here are seen by
     * onItemClick.
     */
    class AccountAdapter extends BaseAdapter {
        private List<String> accounts;

        AccountAdapter(List<String> accounts) {
            this.accounts = accounts;
        }

        /**
         * Removes the first equal string, refreshes the rows, then removes the account from stored
         * search history; with duplicate strings, one entry goes per tap.
         */
        private void deleteAccount(String account, View itemView) {
            accounts.remove(account);
            notifyDataSetChanged();
            SearchHistoryUtils.removeHistory(account);
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when an earlier row is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their view lookups in the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.popup_account_list_item, parent, false);
                holder.text = convertView.findViewById(R.id.tv_content);
                holder.deleteButton = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String content = accounts.get(position);
            holder.text.setText(content);
            // The click listener is set again on every bind, so a recycled row deletes the string
            // it now shows, captured at bind time.
            holder.deleteButton.setOnClickListener(v -> deleteAccount(content, v));
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView deleteButton;
        }
    }

    public interface OnAccountSelectListener {
        void onAccountSelected(String account);
    }
}
