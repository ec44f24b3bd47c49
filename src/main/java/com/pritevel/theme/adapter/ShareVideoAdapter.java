/*
 * Feeds ShareAppInfo entries to a RecyclerView as share_itme cells and reports taps through a
 * listener interface. Callers build it with a list, may add or replace entries with addDataList,
 * and set an OnItemClickListener. onBindViewHolder picks a bundled icon and label by package name
 * and launcher class. Each cell's click forwards the bound position to the listener.
 */
package com.pritevel.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.theme.R;
import com.pritevel.theme.bean.ShareAppInfo;
import com.pritevel.theme.utils.TypeFaceUtil;

import java.util.List;

public class ShareVideoAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private List<ShareAppInfo> mList;

    public ShareVideoAdapter(Context context, List<ShareAppInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Holds the cell's frame, icon and label, looked up once per created view. The label's
     * typeface is set here, so rebinding does not repeat it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mLayout;
        private ImageView mIvThumb;
        private TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (FrameLayout) itemView.findViewById(R.id.fl_item);
            mIvThumb = (ImageView) itemView.findViewById(R.id.iv_share_itme);
            mTvName = (TextView) itemView.findViewById(R.id.tv_share_itme);
            mTvName.setTypeface(TypeFaceUtil.getRobotoRegular());
        }
    }

    /**
     * With isRefresh true the new entries replace the current ones; otherwise they are appended. A
     * null list leaves everything unchanged, even on refresh. The list passed to the constructor
     * is changed in place, and no notify call is made here, so the caller must tell the
     * RecyclerView about the change.
     */
    public void addDataList(List<ShareAppInfo> shareAppInfoList, boolean isRefresh) {
        if (shareAppInfoList != null) {
            if (isRefresh){
                mList.clear();
            }
            mList.addAll(shareAppInfoList);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own ViewHolder type is bound; any other holder is left as it is.
        if (holder instanceof ViewHolder) {
            ShareAppInfo info = mList.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // A recycled holder may still show the icon or background of the entry it had before.
            viewHolder.mIvThumb.setImageDrawable(null);
            viewHolder.mIvThumb.setBackgroundDrawable(null);

            // The "more" entry uses a bundled image and its stored name.
            if (info.getAppPkgName().equals("more")) {
                viewHolder.mIvThumb.setImageResource(R.drawable.ic_share_more);
                viewHolder.mTvName.setText(info.getAppName());
            } else {
                viewHolder.mTvName.setText(info.getAppName());
                // Known packages get a bundled icon. Instagram and Facebook can each appear twice,
                // and the launcher class name tells the stories entry from the normal one,
                // replacing the label as well. The two messaging packages use the installed app
                // icon as background. Any package not listed keeps the blank icon cleared above
                // and shows only its name.
                switch (info.getAppPkgName()) {
                    case "com.instagram.android":
                        if ("com.instagram.share.handleractivity.StoryShareHandlerActivity".equals(info.getAppLauncherClassName())) {
                            viewHolder.mIvThumb.setImageResource(R.drawable.insstories);
                            viewHolder.mTvName.setText("INS Stories");
                        } else {
                            viewHolder.mIvThumb.setImageResource(R.drawable.ins);
                            viewHolder.mTvName.setText("Instagram");
                        }
                        break;
                    case "com.facebook.orca":
                        viewHolder.mIvThumb.setImageResource(R.drawable.message);
                        break;
                    case "com.facebook.katana":
                        if ("com.facebook.inspiration.platformsharing.activity.InpirationCameraShareDefaultAlias".equals(info.getAppLauncherClassName())) {
                            viewHolder.mIvThumb.setImageResource(R.drawable.fbstories);
                            viewHolder.mTvName.setText("FB Stories");
                        } else {
                            viewHolder.mIvThumb.setImageResource(R.drawable.fb);
                            viewHolder.mTvName.setText("Facebook");
                        }
                        break;
                    case "com.whatsapp":
                        viewHolder.mIvThumb.setImageResource(R.drawable.whatsapp);
                        break;
                    case "com.google.android.youtube":
                        viewHolder.mIvThumb.setImageResource(R.drawable.youtube);
                        break;
                    case "com.twitter.android":
                        viewHolder.mIvThumb.setImageResource(R.drawable.twitter);
                        break;
                    case "com.google.android.apps.messaging":
                        viewHolder.mIvThumb.setBackgroundDrawable(info.getAppIcon());
                        break;
                    case "com.android.mms":
                        viewHolder.mIvThumb.setBackgroundDrawable(info.getAppIcon());
                        break;
                }
            }

            // A new listener is set on each bind and passes the position given to this bind. Taps
            // are ignored while no listener is set.
            viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view,position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the cell take the RecyclerView's layout
        // parameters, while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_itme,parent, false);
        return new ViewHolder(view);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
