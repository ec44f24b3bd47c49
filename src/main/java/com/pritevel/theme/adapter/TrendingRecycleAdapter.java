/*
 * Feeds a RecyclerView with three kinds of rows taken from a list of HomeInfo: a call-permission
 * banner, a no-network retry row, and content cards that show a rounded main picture, a round
 * avatar and a download count. getItemViewType reads each item's type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills that holder and routes its clicks to
 * the listeners the owner registered through the setters. Card pictures are fixed drawable pairs
 * picked by the item's data id and loaded with Glide, and every main picture reuses one
 * rounded-corner option set built in the constructor. The list and the layout inflater come from
 * the base adapter as dataList and inflater.
 */
package com.pritevel.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.pritevel.theme.GlideApp;
import com.pritevel.theme.R;
import com.pritevel.theme.adapter.baseadapter.BaseRecyleAdapter;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.utils.RoundedCornersTransform;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

import org.xutils.common.util.DensityUtil;

/**
 * Rows are told apart only by HomeInfo.getType, so the owner mixes banner and retry items into the
 * same list as content items.
 */
public class TrendingRecycleAdapter extends BaseRecyleAdapter<HomeInfo> {

    private Activity activity;

    /**
     * Built once in the constructor and applied to every content card's main picture, so changing
     * the corner radius here changes all cards.
     */
    private final RequestOptions options;

    private ItemCheckListener mItemCheckListener;

    private ItemClickListener mItemClickListener;
    private PermissionClickListener mPermissionClickListener;
    private RetryClickListener mRetryClickListener;

    /**
     * Read once when the adapter is built; rows bound later keep using this value even if the
     * locale changes afterwards.
     */
    private boolean isArabic;

    /**
     * Both row-type values differ from 0, which getItemViewType returns for content cards, so all
     * three kinds get separate view pools.
     */
    public static final int TYPEPERMISSION=1011;
    public static final int TYPENONET = 1022;
    /**
     * Only resets the selection flag on each item; it does not notify the RecyclerView, so rows
     * already on screen keep their old look until the adapter is refreshed. A null list is left
     * alone.
     */
    public void clearSelect() {
        if (dataList == null)
            return;
        for (HomeInfo info : dataList){
            info.setIsselect(false);
        }
    }

    public interface ItemCheckListener {
        void onItemCheck(HomeInfo info);
    }

    public interface ItemClickListener {
        void onItemClick(HomeInfo info);
    }
    public interface PermissionClickListener {
        void onItemClick();
    }
    public interface RetryClickListener {
        void onItemClick();
    }

    public void setOnItemCheckListener(ItemCheckListener mItemCheckListener) {
        this.mItemCheckListener = mItemCheckListener;
    }

    public void setOnItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }
    public void setOnPermissionClickListener(PermissionClickListener l) {
        mPermissionClickListener = l;
    }
    public void setOnRetryClickListener(RetryClickListener l) {
        mRetryClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type passes through unchanged only when it is one of the two special
        // constants; for example type 1011 yields TYPEPERMISSION, while type 5 or 0 yields 0 and
        // the row is drawn as a content card.
        int type = dataList.get(position).getType();
        switch (type) {
            case TYPEPERMISSION:
                return TYPEPERMISSION;
            case TYPENONET:
                return TYPENONET;
            default:
                return 0;
        }
    }

    private Context mContext;

    public TrendingRecycleAdapter(Context context) {
        super(context);

        mContext = context;
        // The cast requires an Activity context; passing an application or service context throws
        // ClassCastException here.
        activity = (Activity) context;
        isArabic= Utils.isArabic();

        // DensityUtil converts the 6 dp radius to pixels for the current screen density, so
        // corners look the same size on every screen.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, DensityUtil.dip2px(6));
        // The four flags turn rounding on for every corner of the main picture.
        roundedCornersTransform.setNeedCorner(true, true, true, true);
        options = new RequestOptions()
                .transform(roundedCornersTransform);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType, so each constant here must match one
        // returned there or the cast in onBindViewHolder fails.
        if (viewType==TYPEPERMISSION){
            View view = inflater.inflate(R.layout.item_home_title, parent, false);
            return new TitleHolder(view);
        }
        if (viewType==TYPENONET){
            View view = inflater.inflate(R.layout.item_home_no_net, parent, false);
            return new NoNetHolder(view);
        }
        View view = inflater.inflate(R.layout.item_home, parent, false);
        return new HomeHolder(view);
    }

    /**
     * Posting this runnable redraws every row through notifyDataSetChanged.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the position, so the cast below holds only while the
        // item at this position still has the type the holder was created for.
        int viewType = getItemViewType(position);
        if (viewType == TYPENONET){
            NoNetHolder noNetHolder= (NoNetHolder) holder;
            // The listener is set again on each bind, replacing the one left by the previous
            // binding of a recycled holder.
            noNetHolder.getFlayoutRetry().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRetryClickListener.onItemClick();
                }
            });
            return;
        }
        if (viewType == TYPEPERMISSION){
            TitleHolder titleHolder= (TitleHolder) holder;
            // The banner text comes from a fixed string resource rather than from the item, so
            // every permission row shows the same message.
            titleHolder.getItemHomeTitleTitle().setText(mContext.getResources().getString(R.string.enable_call_permission_to_answer_calls));
            titleHolder.getItemHomeTitleClick().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPermissionClickListener.onItemClick();
                }
            });
            // Rotation is set only when isArabic is true and never reset, which stays consistent
            // because isArabic is fixed for the adapter's life and only banner holders go through
            // this branch.
            if (isArabic){
                titleHolder.getItemHomeTitleImage().setRotation(180);
            }
            return;
        }
        HomeHolder homeHolder= (HomeHolder) holder;
        // Read after the type checks, so special rows never reach the data-id switch.
        final HomeInfo info = dataList.get(position);

        // Each id from "0" to "9" picks one fixed pair: a large picture for the main image and a
        // matching icon for the avatar, for example "2" loads three and three_icon.
        switch (info.getDataId()) {
            case "0":
                // asBitmap decodes the drawable as a still bitmap, skipMemoryCache(false) keeps
                // Glide's memory cache in use so scrolling back reuses the decoded picture, and
                // options adds the rounded corners; image_loading shows until the load finishes.
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.one)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                // The avatar is cropped to a circle, and default_photo shows both while loading
                // and if the load fails.
                GlideApp.with(mContext)
                        .load(R.drawable.one_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "1":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.two)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.two_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "2":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.three)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.three_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "3":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.four)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.four_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "4":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.five)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.five_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "5":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.six)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.six_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "6":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.seven)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.seven_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "7":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.eight)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.eight_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "8":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.nine)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.nine_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
            case "9":
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(R.drawable.ten)
                        .skipMemoryCache(false)
                        .apply(options)
                        .placeholder(R.drawable.image_loading)
                        .into(homeHolder.getItemHomeImage());
                GlideApp.with(mContext)
                        .load(R.drawable.ten_icon)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .circleCrop()
                        .into(homeHolder.getItemAvatar());
                break;
        }

        // The click captures this bind's info, so after recycling the card reports the item it now
        // shows, not the one it showed before.
        homeHolder.getItemHomeClick().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(info);
            }
        });
        // A count of 0 shows an empty label, as on a new card, so a recycled card does not keep
        // the count of the item it showed before.
        if (info.getDownloadCount() != 0)
            homeHolder.getTvDownloadCounts().setText(Utils.judgeCounts(info.getDownloadCount()));
        else
            homeHolder.getTvDownloadCounts().setText("");
    }

    /**
     * Holds the permission banner views; the title font is set once when the holder is created, so
     * binds only change text, listener and rotation.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder {

        private TextView itemHomeTitleTitle;
        private ImageView mItemHomeTitleImage;
        private FrameLayout mItemHomeTitleClick;

        public TitleHolder(View itemView) {
            super(itemView);
            mItemHomeTitleClick = itemView.findViewById(R.id.item_home_title_click);
            itemHomeTitleTitle = itemView.findViewById(R.id.item_home_title_title);
            mItemHomeTitleImage = itemView.findViewById(R.id.item_home_title_image);
            // Setting the typeface here instead of in onBindViewHolder means it runs once per
            // created view rather than on each scroll.
            itemHomeTitleTitle.setTypeface(TypeFaceUtil.getRobotoRegular());
        }


        public TextView getItemHomeTitleTitle() {
            return itemHomeTitleTitle;
        }
        public FrameLayout getItemHomeTitleClick() {
            return mItemHomeTitleClick;
        }
        public ImageView getItemHomeTitleImage() {
            return mItemHomeTitleImage;
        }
    }
    /**
     * Holds the no-network row; only the retry frame is kept, since the two labels need their
     * fonts set just once at creation and nothing at bind time.
     */
    private static class NoNetHolder extends RecyclerView.ViewHolder {

        private FrameLayout flayout_retry;

        public NoNetHolder(View itemView) {
            super(itemView);
            flayout_retry = itemView.findViewById(R.id.flayout_retry);
            TextView tvNoNet=itemView.findViewById(R.id.tv_no_net);
            TextView tvRetry=itemView.findViewById(R.id.tv_retry);
            // The message uses the regular Roboto face and the retry label the medium face, both
            // taken from TypeFaceUtil.
            Typeface robotoRegular = TypeFaceUtil.getRobotoRegular();
            Typeface medium = TypeFaceUtil.getMedium();
            tvNoNet.setTypeface(robotoRegular);
            tvRetry.setTypeface(medium);

        }

        public FrameLayout getFlayoutRetry() {
            return flayout_retry;
        }
    }
    /**
     * Holds a content card's click frame, main picture, avatar and download label, looked up once
     * so each bind avoids repeated findViewById calls.
     */
    private static class HomeHolder extends RecyclerView.ViewHolder {

        private FrameLayout mItemHomeClick;
        private ImageView mItemHomeImage;
        private ImageView mItemAvatar;
        private TextView mTvDownloadCounts;

        public HomeHolder(View itemView) {
            super(itemView);
            Typeface robotoRegular = TypeFaceUtil.getRobotoRegular();
            // The click listener goes on this frame rather than on itemView, so only taps inside
            // the frame open the item.
            mItemHomeClick = itemView.findViewById(R.id.item_home_click);
            mItemHomeImage = itemView.findViewById(R.id.item_home_image);
            mItemAvatar = itemView.findViewById(R.id.item_avatar);
            mTvDownloadCounts = itemView.findViewById(R.id.tv_download_counts);
            // Only the download label gets a custom typeface; the two image views need none.
            mTvDownloadCounts.setTypeface(robotoRegular);
        }

        public ImageView getItemAvatar() {
            return mItemAvatar;
        }

        public FrameLayout getItemHomeClick() {
            return mItemHomeClick;
        }

        public ImageView getItemHomeImage() {
            return mItemHomeImage;
        }

        public TextView getTvDownloadCounts() {
            return mTvDownloadCounts;
        }
    }

}
