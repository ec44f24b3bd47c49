/*
 * Binds a list of ShareAppInfo entries to share_itme rows, showing each app's icon and name. The
 * entry whose package name is "more" gets a bundled icon instead.
 */
package com.pritevel.theme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevel.theme.R;
import com.pritevel.theme.bean.ShareAppInfo;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private List<ShareAppInfo> sharelist;
    private Context context;

    /**
     * The list is held by reference, so changes the caller makes to it appear once the adapter is
     * refreshed.
     */
    public ShareAdapter(Context context, List<ShareAppInfo> sharelist) {
        this.context = context;
        this.sharelist = sharelist;
    }

    @Override
    public int getCount() {
        return sharelist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ShareAppInfo entry, the same value getItemId
        // gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.share_itme, null);
        }
        // A recycled view is bound again, and the icon that the other branch set is cleared.
        ImageView ivShare = (ImageView) convertView.findViewById(R.id.iv_share_itme);
        TextView tvShare = (TextView) convertView.findViewById(R.id.tv_share_itme);
        ShareAppInfo info = sharelist.get(position);
        // The package name must be non-null here. The "more" entry shows a bundled image, and
        // every other entry uses its app icon as the background.
        if (info.getAppPkgName().equals("more")) {
            ivShare.setBackgroundDrawable(null);
            ivShare.setImageResource(R.drawable.ic_share_more);
            tvShare.setText(info.getAppName());
        } else {
            ivShare.setImageDrawable(null);
            ivShare.setBackgroundDrawable(info.getAppIcon());
            tvShare.setText(info.getAppName());
        }
        return convertView;
    }
}
