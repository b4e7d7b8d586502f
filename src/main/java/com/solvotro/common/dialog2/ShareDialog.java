/*
 * Builds a bottom-sheet grid of share targets and passes the chosen one to an Umeng ShareAction
 * carrying either an image or a web link. The constructor inflates the layout, fills the items
 * list and sizes the grid from it; ShareAdapter renders that list and onItemClick looks up the
 * tapped item by position, so both rely on the list being filled only in the constructor. Every
 * outcome goes to the ShareCallback: share results through its UMShareListener methods, cancel
 * from the cancel button, and onCopySuccess from the copy-link item. setHeader can be called
 * before the dialog is shown, because its views already exist.
 */
package com.solvotro.common.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvotro.common.R;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.data.ShareDialogItem;
import com.solvotro.common.ui.view.RoundedImageView;
import com.solvotro.common.utils.ResourceUtils;
import com.solvotro.common.utils.ScreenUtils;
import com.solvotro.common.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Number of grid columns; the screen width is divided by it to get the cell height, and the
     * item count to get the row count.
     */
    private static final int GRID_COLUMNS = 3;
    private final Activity activity;
    private final int rowCount;
    private final int itemHeight;
    private final LayoutInflater inflater;
    private final RelativeLayout titleLayout;
    private final RoundedImageView iconView;
    private final TextView titleView;
    /**
     * Filled only in the constructor: the wechat and wechat circle entries always, qq when the app
     * config has a server, and copy link when no image is given, so it holds two to four entries.
     */
    private final List<ShareDialogItem> items = new ArrayList<>(5);
    private final View contentView;

    /**
     * Views are looked up here rather than in onCreate so that setHeader works before show. share
     * is the link used for web sharing and copying; a non-null shareMedia replaces it as the
     * shared content and removes the copy-link item.
     */
    public ShareDialog(Activity activity, final UMWeb share, final UMImage shareMedia, final ShareCallback callback) {
        super(activity, R.style.dialog_bottom);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.dialog_share_menu, null);
        titleLayout = contentView.findViewById(R.id.rl_title);
        iconView = contentView.findViewById(R.id.iv_icon);
        titleView = contentView.findViewById(R.id.tv_title);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        ShareDialogItem item1 = new ShareDialogItem();
        item1.setId("share_id_wechat");
        item1.setTitle(ResourceUtils.getString(R.string.umeng_socialize_text_weixin_key));
        item1.setIconRes(R.drawable.umeng_socialize_wechat);
        items.add(item1);

        ShareDialogItem item2 = new ShareDialogItem();
        item2.setId("share_id_wechat_circle");
        item2.setTitle(ResourceUtils.getString(R.string.umeng_socialize_text_weixin_circle_key));
        item2.setIconRes(R.drawable.umeng_socialize_wxcircle);
        items.add(item2);

        ShareDialogItem item3 = new ShareDialogItem();
        item3.setId("share_id_qq");
        item3.setTitle(ResourceUtils.getString(R.string.umeng_socialize_text_qq_key));
        item3.setIconRes(R.drawable.umeng_socialize_qq_on);
        // QQ is offered only when AppConfig reports a server.
        if (AppConfig.getInstance().hasServer()) {
            items.add(item3);
        }

        ShareDialogItem item5 = new ShareDialogItem();
        item5.setId("share_id_sms");
        item5.setTitle(ResourceUtils.getString(R.string.umeng_socialize_text_sms_key));
        item5.setIconRes(R.drawable.umeng_socialize_sms_on);

        ShareDialogItem item6 = new ShareDialogItem();
        item6.setId("share_id_qzone");
        item6.setTitle(ResourceUtils.getString(R.string.umeng_socialize_text_qq_zone_key));
        item6.setIconRes(R.drawable.umeng_socialize_qzone_on);

        // Copy link goes with sharing the web link, so it is added only when no image is passed.
        if (shareMedia == null) {
            ShareDialogItem item7 = new ShareDialogItem();
            item7.setId("share_id_copy_url");
            item7.setTitle(ResourceUtils.getString(R.string.umeng_socialize_text_copy_url));
            item7.setIconRes(R.drawable.share_copy_url);
            items.add(item7);
        }

        // Cell height is one third of the screen width; e.g. on a 1080px screen with 4 items,
        // itemHeight is 360 and rowCount is ceil(4 / 3) = 2.
        itemHeight = ScreenUtils.getScreenWidth() / GRID_COLUMNS;
        rowCount = (int) Math.ceil(items.size() * 1.0d / GRID_COLUMNS);
        GridView gridView = contentView.findViewById(R.id.gridview);
        gridView.setNumColumns(GRID_COLUMNS);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        // Cancel dismisses the dialog before notifying the callback.
        cancelView.setOnClickListener(v -> onCancelClick(callback, v));

        gridView.setAdapter(new ShareAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> onItemClick(activity, share, callback, shareMedia,
                parent, view, position, id));
    }

    private void onCancelClick(ShareCallback callback, View v) {
        dismiss();
        callback.cancel();
    }

    private void onItemClick(Activity activity, UMWeb share, ShareCallback callback, UMImage shareMedia,
                             AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, matching the order ShareAdapter uses in getItem and
        // getView.
        ShareDialogItem item = items.get(position);
        if ("share_id_copy_url".equals(item.getId())) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData =
                    ClipData.newPlainText(AppConfig.getInstance().appName, share.toUrl());
            // If the clipboard service is unavailable nothing happens and the dialog stays open;
            // otherwise the link is copied, a toast is shown, the dialog is dismissed and
            // onCopySuccess fires.
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
                ToastUtils.showLongToast("复制完成");
                dismiss();
                callback.onCopySuccess();
            }
        } else {
            // Starts as WEIXIN, so an id with no matching case still shares to that platform.
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            switch (item.getId()) {
                case "share_id_wechat":
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
                case "share_id_wechat_circle":
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case "share_id_qq":
                    platform = SHARE_MEDIA.QQ;
                    break;
                case "share_id_qzone":
                    platform = SHARE_MEDIA.QZONE;
                    break;
                case "share_id_sms":
                    platform = SHARE_MEDIA.SMS;
                    break;
                default:
                    break;
            }
            // An image passed to the constructor takes precedence over the web link; callback
            // receives the share result because ShareCallback extends UMShareListener.
            if (shareMedia != null) {
                new ShareAction(this.activity)
                        .setPlatform(platform)
                        .setCallback(callback)
                        .withMedia(shareMedia)
                        .share();
            } else {
                new ShareAction(this.activity)
                        .setPlatform(platform)
                        .setCallback(callback)
                        .withMedia(share)
                        .share();
            }
        }
    }

    /**
     * Makes the title bar visible; a null name leaves the current text, and a null or empty icon
     * URL shows the launcher icon instead of loading through Glide.
     */
    public void setHeader(String appIconUrl, String appName) {
        titleLayout.setVisibility(View.VISIBLE);
        if (appName != null) {
            titleView.setText(appName);
        }
        if (!TextUtils.isEmpty(appIconUrl)) {
            Glide.with(activity).load(appIconUrl).into(iconView);
        } else {
            iconView.setImageResource(ResourceUtils.getLauncherIconRes());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.anim_dialog_bottom);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            // Height fits every row plus 50dp; with itemHeight 360 and two rows that is 720px plus
            // 50dp.
            lp.height = itemHeight * rowCount + ScreenUtils.dpToPx(activity, 50.0F);
            // The layout inflated in the constructor is attached only here, together with these
            // window params.
            setContentView(contentView, lp);
        }
    }

    public class ShareAdapter extends BaseAdapter {

        public ShareAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag when one is given, and resets the height
         * to itemHeight every time so recycled cells keep the row height that onCreate's window
         * height was computed from.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.umeng_socialize_shareboard_item, parent, false);
                holder.titleText = convertView
                        .findViewById(R.id.umeng_socialize_shareboard_pltform_name);
                holder.iconImage = convertView.findViewById(R.id.umeng_socialize_shareboard_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

            ShareDialogItem data = items.get(position);
            holder.titleText.setText(data.getTitle());
            holder.iconImage.setImageResource(data.getIconRes());
            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            ImageView iconImage;
        }
    }

    /**
     * Adds the dialog's own events to the share listener, so one object receives share results,
     * cancellation and copy success.
     */
    public interface ShareCallback extends UMShareListener {
        void cancel();

        void onCopySuccess();
    }
}
