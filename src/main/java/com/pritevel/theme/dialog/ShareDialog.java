/*
 * Share sheet that lists apps able to receive a share and sends the dialog's payload to the app
 * the user taps. imageOrAudio picks the payload: 0 shares text, 1 an image, 2 audio and 3 video.
 * Media files are passed as a FileProvider URI on Android 7.0 and later, or as a file URI before
 * that. onCreate wires the horizontal list and the buttons, then asks ReadShareAppManager for the
 * apps; the result replaces the list that the click handler reads by position. A "more" entry
 * opens the system chooser instead of a specific app, and the report button is forwarded to the
 * caller's listener.
 */
package com.pritevel.theme.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritevel.theme.R;
import com.pritevel.theme.adapter.ShareVideoAdapter;
import com.pritevel.theme.bean.ShareAppInfo;
import com.pritevel.theme.module.share.LoadShareCallBack;
import com.pritevel.theme.module.share.ReadShareAppManager;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

  private RecyclerView mRecyclerView;
  private ShareVideoAdapter mAdapter;
  /**
   * Read by the click handler through the tapped position. It is replaced wholesale when the app
   * list arrives and the new list is passed to the adapter, so positions in both match.
   */
  private List<ShareAppInfo> shareAppInfos = new ArrayList<>();
  private LinearLayoutManager mLinearLayoutManager;
  /**
   * Media type code: 0 text, 1 image, 2 audio, 3 video, as matched by the switch in the click
   * handler.
   */
  private int imageOrAudio;
  private String content;

  private FrameLayout mFlCancel, mFlReport;
  private TextView mTvCancel, mTvReport;
  private View mView;
  /**
   * The file sent as EXTRA_STREAM for media types, set from the constructor's sharePath argument.
   */
  private String path;
  private Context ctx;
  /**
   * When non-null, this field overrides path at the moment of each click.
   */
  private String sharePath;
  private OnClickListener listener;
  private Activity mActivity;

  public ShareDialog(@NonNull Context context, int themeResId, String content, int imageOrAudio,
      String sharePath,
      OnClickListener listener) {
    super(context, themeResId);
    ctx = context;
    // The context must be an Activity; any other Context fails this cast and the constructor
    // throws ClassCastException.
    mActivity = (Activity) context;
    this.content = content;
    this.imageOrAudio = imageOrAudio;
    this.path = sharePath;

    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sharelayout);

    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    // The adapter starts on the empty list and is filled when getShareAppList delivers its result.
    mAdapter = new ShareVideoAdapter(mActivity, shareAppInfos);
    mLinearLayoutManager = new LinearLayoutManager(ctx);
    mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(new ShareVideoAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        try {
          if (sharePath != null) {
            path = sharePath;
          }
          ShareAppInfo appInfo = shareAppInfos.get(position);
          // "more" is a marker package name for the entry that opens the system chooser instead of
          // a named app.
          if (appInfo.getAppPkgName().equals("more")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The MIME type follows the media type, as below. Text has no file to attach.
            intent.setType(imageOrAudio == 0 ? "text/plain" : imageOrAudio == 1 ? "image/*" : imageOrAudio == 2 ? "audio/*" : "video/*");

            //android 7.0 Provider授权 当APP要共享文件给某个其他APP的时候就需要授权
            if (imageOrAudio != 0) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, Utils.getPackageNameString(ctx)
                    , new File(path)));
              } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
              }
            }

            // The chooser path sends the fixed share-text string, not content.
            intent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.video_share_text));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(Intent.createChooser(intent, ctx.getResources().getString(R.string.share)));
          } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Targets the tapped app directly by its package and launcher class, with no chooser.
            intent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
            // Codes outside 0 to 3 match no case, so no MIME type or stream is set and only the
            // text goes out.
            switch (imageOrAudio) {
              case 0:
                //文字信息
                //分享文字到指定APP
                intent.setType("text/plain");

                break;
              case 1:
                //图片
                intent.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                  intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), Utils.getPackageNameString(ctx)
                      , new File(path)));
                } else {
                  intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                }
                break;
              case 2:
                //音频
                intent.setType("audio/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), Utils.getPackageNameString(ctx)
                      , new File(path)));
                } else {
                  intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                }
                break;
              case 3:
                //视频
                intent.setType("video/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), Utils.getPackageNameString(ctx)
                      , new File(path)));
                } else {
                  intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                }
                break;
            }
            // content, the constructor argument, goes out as EXTRA_TEXT for every media type. For
            // type 0 it is the only payload.
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
          }
          // Reached after either share path. If building or starting the intent throws, for
          // example when path is null and new File(path) fails, the exception is printed and the
          // dialog stays open.
          ShareDialog.this.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    TextView tv_share_title = (TextView) findViewById(R.id.tv_share_title);
    mFlCancel = (FrameLayout) findViewById(R.id.fl_cancel);
    mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    mFlReport = (FrameLayout) findViewById(R.id.fl_report);
    mTvReport = (TextView) findViewById(R.id.tv_report);
    mView = findViewById(R.id.view);
    mFlReport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog stays open; closing it after a report is left to the listener.
        listener.onReportClick();
      }
    });
    Typeface robotoRegular = TypeFaceUtil.getRobotoRegular();
    tv_share_title.setTypeface(robotoRegular);
    mTvCancel.setTypeface(robotoRegular);
    mTvReport.setTypeface(robotoRegular);
    mFlCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try {
          ShareDialog.this.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    // Runs last, because the result callback uses mAdapter, which must already exist.
    getShareAppList();

  }

  private void getShareAppList() {
    try {
      ReadShareAppManager.getShareApps(ctx, new LoadShareCallBack() {
        @Override
        public void onResult(ArrayList<ShareAppInfo> arrayList) {
          // A new list rather than a cleared old one; because the click handler reads this field,
          // taps index into the entries just received.
          shareAppInfos = new ArrayList<>();
          shareAppInfos.addAll(arrayList);
          mAdapter.addDataList(shareAppInfos, true);
          mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError() {
        }
      });
    } catch (

        Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Implemented by the caller to handle the report button.
   */
  public interface OnClickListener {
    void onReportClick();
  }

}
