/*
 * Shows a caller screen as a system overlay window on top of other apps when a call comes in.
 * showCallScreen stores the caller text, theme and flags under the shared lock, then init removes
 * any previous overlay, adds a new one through Overlay.addOverlayView, binds its views and fills
 * them. play shows the theme's image or looping video, and setData fills in the caller's name,
 * number, photo and location from contact and number-search lookups. hide stops the video,
 * releases the LED flash and removes the window; the close, end and answer buttons call it, and so
 * does each new show. One shared instance keeps this state from one call to the next.
 */
package com.pritevel.theme.floatwindow;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.GlideApp;
import com.pritevel.theme.R;
import com.pritevel.theme.bean.EZSearchResult;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.bean.PersonaliseContact;
import com.pritevel.theme.module.LedFlashManager;
import com.pritevel.theme.module.contacticon.ContactIconMananger;
import com.pritevel.theme.module.contacticon.ContactNameMananger;
import com.pritevel.theme.module.contacticon.ContactsCallBack;
import com.pritevel.theme.module.contacticon.NameCallBack;
import com.pritevel.theme.module.searchnumber.EZSearchNumberManager;
import com.pritevel.theme.module.searchnumber.SearchNumberDataCallBack;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.CallUtils;
import com.pritevel.theme.utils.DisplayUtil;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.GlideUtil;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.PermissionUtil;
import com.pritevel.theme.utils.SingletonHelper;
import com.pritevel.theme.utils.TypeFaceUtil;
import com.pritevel.theme.utils.Utils;
import com.pritevel.theme.utils.WhastAppUtil;
import com.pritevel.theme.view.video.ScalableVideoView;

public class IncomingCallScreen extends Overlay implements View.OnClickListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile IncomingCallScreen Instance;

    /**
     * Either a phone number or a contact name; setData picks its branch by which of these it is.
     */
    private String mPhone_title;
    /**
     * When true the overlay fills the screen height, otherwise it is a 500 dp strip at the top.
     */
    private boolean mUnlock;
    private Context mContext;

    private HomeInfo mHomeInfo;
    private ImageView mCallImage;
    private ScalableVideoView mCallVideo;
    private ImageView mIvClose;
    private WindowManager mWindow;
    public ViewGroup overlay;
    private TextView mTvAppName;
    private ImageView mCallIcon;
    private TextView mCallName;
    private TextView mCallPhone;
    private TextView mCallLocation;
    private FrameLayout mLlCall;

    private ImageView mIvCallEnd;
    private ImageView mIvCallAnswer;
    /**
     * Shows the answer and end-call row when true; when false the row keeps the visibility set by
     * the layout.
     */
    private boolean mIsPhoneCall;

    private IncomingCallScreen() {

    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the class lock once the
     * instance exists, and the second check stops two threads that both saw null from building two
     * instances.
     */
    public static final IncomingCallScreen getInstance() {
        if (Instance == null) {
            synchronized (IncomingCallScreen.class) {
                if (Instance == null) {
                    Instance = new IncomingCallScreen();
                }
            }
        }
        return Instance;
    }

    /**
     * Builds fresh window parameters for each show, so a change in mUnlock takes effect on the
     * next call.
     */
    private WindowManager.LayoutParams getShowingParams() {
        WindowManager.LayoutParams shownParams = new WindowManager.LayoutParams();
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
        // older system window types such as TYPE_SYSTEM_ERROR are only used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shownParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            shownParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        if (mUnlock) {
            shownParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            shownParams.height = DisplayUtil.dip2px(mContext, 500);
        }
        shownParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        shownParams.gravity = Gravity.START | Gravity.TOP;
        // Not focusable and not touch-modal, so key input and touches outside the window still
        // reach the windows beneath; the other flags let it extend past the screen edges, appear
        // over the lock screen and draw with hardware acceleration.
        shownParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        return shownParams;
    }

    /**
     * Any exception is caught and printed, so a failed show leaves no overlay and does not reach
     * the caller.
     */
    private void init() {
        try {
            // Removes the previous overlay first so repeated calls never stack windows; hide takes
            // the lock the caller already holds, which works because Java monitors are reentrant.
            hide();
            WindowManager.LayoutParams shownParams = getShowingParams();
            mWindow = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            overlay = addOverlayView(mContext, R.layout.overlay_view, shownParams);
            // addOverlayView returns null when inflating or adding the view fails, and in that
            // case no views are bound.
            if (overlay != null) {
                mWindow.updateViewLayout(overlay, shownParams);
                if (LogE.isLog) {
                    LogE.e("callstatus", "overlay");
                }
                initView(overlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView, because play and setData write to the bound views.
     */
    private void initData() {
        try {
            if (mHomeInfo != null) {
                play(mHomeInfo);
            } else {
                // A null theme removes the overlay window.
                hide();
            }
            setData(mPhone_title);
        } catch (Exception e) {
            e.printStackTrace();
            hide();
        }
    }

    /**
     * Binds views, fonts and click handlers, may start the LED flash, then hands off to initData.
     */
    private void initView(View view) {
        mCallImage = view.findViewById(R.id.call_image);
        mIvClose = view.findViewById(R.id.iv_close);
        mCallVideo = view.findViewById(R.id.call_video);
        mCallIcon = view.findViewById(R.id.call_icon);
        mCallName = view.findViewById(R.id.call_name);
        mCallPhone = view.findViewById(R.id.call_phone);
        mCallLocation = view.findViewById(R.id.call_location);
        mTvAppName = view.findViewById(R.id.tv_app_name);
        mLlCall = view.findViewById(R.id.ll_call);
        mIvCallEnd = view.findViewById(R.id.iv_call_end);
        mIvCallAnswer = view.findViewById(R.id.iv_call_answer);
        if (mIsPhoneCall) {
            mLlCall.setVisibility(View.VISIBLE);
        }
        Typeface typeface = TypeFaceUtil.getRobotoRegular();
        mCallName.setTypeface(typeface);
        mCallPhone.setTypeface(typeface);
        mCallLocation.setTypeface(typeface);
        mTvAppName.setTypeface(typeface);
        mIvClose.setOnClickListener(this);
        mIvCallEnd.setOnClickListener(this);
        mIvCallAnswer.setOnClickListener(this);
        // The flash starts only if the device supports it, the camera permission is granted and
        // the user turned the option on; hide releases it.
        if (Utils.isSupportLED() && PermissionUtil.checkPermissionCamera(mContext) && AppPreferences.isOpenLEDFlash()) {
            if (LogE.isLog) {
                LogE.e("tony", "开启闪光灯");
            }
            LedFlashManager.get().startFlashlLight();
        }
        initData();
    }

    /**
     * Spaces are stripped before the lookup, so "+1 555 0100" is searched as "+15550100"; a photo
     * is loaded only when a contact id comes back.
     */
    private void loadContactIcon() {
        if (mPhone_title != null) {
            ContactIconMananger.loadContactId(mPhone_title.replaceAll(" ", ""), new ContactsCallBack() {
                @Override
                public void onSuccess(int id) {
                    GlideApp.with(mContext)
                            .load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id))
                            .placeholder(R.drawable.ic_normal)
                            .circleCrop()
                            .into(mCallIcon);
                }
            });
        }
    }

    /**
     * Type 2 and 6 load getPath() as an image; type 3 and 5 play a video; any other type removes
     * the overlay. The view is shown only if it was bound.
     */
    private void play(HomeInfo homeInfo) {
        if (homeInfo != null) {
            if (homeInfo.getType() == 2) {
                if (mCallImage != null) {
                    playGif(homeInfo);
                    mCallImage.setVisibility(View.VISIBLE);
                }
            } else if (homeInfo.getType() == 3) {
                if (mCallVideo != null) {
                    playVideo(homeInfo);
                    try {
                        mCallVideo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (homeInfo.getType() == 5) {
                if (mCallVideo != null) {
                    playVideo(homeInfo);
                    try {
                        mCallVideo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (homeInfo.getType() == 6) {
                if (mCallImage != null) {
                    playGif(homeInfo);
                    mCallImage.setVisibility(View.VISIBLE);
                }
            } else {
                hide();
            }

        }
    }

    /**
     * Takes Object so the same loader serves both HomeInfo and PersonaliseContact; any other type
     * is ignored.
     */
    private void playGif(Object obj) {
        if (obj instanceof HomeInfo) {
            HomeInfo homeInfo = (HomeInfo) obj;
            GlideUtil.glideOriginalImageLoading(mContext, homeInfo.getPath(), mCallImage);
        } else if (obj instanceof PersonaliseContact) {
            PersonaliseContact contact = (PersonaliseContact) obj;
            GlideUtil.glideOriginalImageLoading(mContext, contact.getPath(), mCallImage);
        }
    }

    /**
     * Sets a source, turns on looping and prepares; playback starts only in the prepared callback.
     * Exceptions from a bad source or path are caught and printed.
     */
    private void playVideo(Object obj) {
        if (obj instanceof HomeInfo) {
            HomeInfo homeInfo = (HomeInfo) obj;
            try {
                // Data ids "0" to "9" map to the bundled assets one.mp4 to ten.mp4. Any other id
                // plays the downloaded file at getPath().
                switch (homeInfo.getDataId()) {
                    case "0":
                        mCallVideo.setAssetData("one.mp4");
                        break;
                    case "1":
                        mCallVideo.setAssetData("two.mp4");
                        break;
                    case "2":
                        mCallVideo.setAssetData("three.mp4");
                        break;
                    case "3":
                        mCallVideo.setAssetData("four.mp4");
                        break;
                    case "4":
                        mCallVideo.setAssetData("five.mp4");
                        break;
                    case "5":
                        mCallVideo.setAssetData("six.mp4");
                        break;
                    case "6":
                        mCallVideo.setAssetData("seven.mp4");
                        break;
                    case "7":
                        mCallVideo.setAssetData("eight.mp4");
                        break;
                    case "8":
                        mCallVideo.setAssetData("nine.mp4");
                        break;
                    case "9":
                        mCallVideo.setAssetData("ten.mp4");
                        break;
                    default:
                        mCallVideo.setDataSource(mContext, Uri.parse(homeInfo.getPath()));
                        break;
                }
                mCallVideo.setLooping(true);
                mCallVideo.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mCallVideo.start();
                    }
                });
                mCallVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returns true for every error, with no other action.
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (obj instanceof PersonaliseContact) {
            PersonaliseContact contact = (PersonaliseContact) obj;
            try {
                mCallVideo.setDataSource(mContext, Uri.parse(contact.getPath()));
                mCallVideo.setLooping(true);
                mCallVideo.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mCallVideo.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a number, it first shows the formatted number (or the raw text when formatting gives
     * null or empty), then starts two lookups: contacts by number and the number-search service.
     * Whichever callback runs last decides the displayed name.
     */
    private void setData(String phone_title) {
        if (WhastAppUtil.isNumber(phone_title)) {
            if (phone_title != null && !"".equals(phone_title)) {
                mCallName.setText(phone_title);
                mCallPhone.setVisibility(View.GONE);
                final String formatNum = CallUtils.formatNumber(phone_title);
                if (formatNum != null && !"".equals(formatNum)) {
                    mCallName.setText(formatNum);
                    mCallPhone.setText(formatNum);
                } else {
                    mCallName.setText(phone_title);
                    mCallPhone.setText(phone_title);
                }
                // A contact match with a non-empty name shows the name with the number line under
                // it and loads the contact photo; a failure or empty name falls back to the number
                // with the number line hidden.
                ContactNameMananger.loadContactName(phone_title.replaceAll(" ", ""), new NameCallBack() {
                    @Override
                    public void onFailure() {
                        if (formatNum != null && !"".equals(formatNum)) {
                            mCallName.setText(formatNum);
                        } else {
                            mCallName.setText(phone_title);
                        }
                        mCallPhone.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String name) {
                        if (name != null && !"".equals(name)) {
                            mCallName.setText(name);
                            mCallPhone.setVisibility(View.VISIBLE);
                            loadContactIcon();
                        } else {
                            if (formatNum != null && !"".equals(formatNum)) {
                                mCallName.setText(formatNum);
                            } else {
                                mCallName.setText(phone_title);
                            }
                            mCallPhone.setVisibility(View.GONE);
                        }
                    }
                });
                String countryCode = SingletonHelper.getCurrentCode().getCountry_code();
                // The current country code is passed for both country arguments, and the number is
                // sent with its spaces removed.
                EZSearchNumberManager.searchWhatsappNumber(countryCode, countryCode, phone_title.replaceAll(" ", ""), new SearchNumberDataCallBack() {
                    @Override
                    public void DataCallBack(EZSearchResult ezSearchResult) {
                        if (ezSearchResult != null) {
                            try {
                                // A non-empty search name replaces whatever name is showing.
                                if (!"".equals(ezSearchResult.getName())) {
                                    mCallName.setText(ezSearchResult.getName());
                                    mCallPhone.setVisibility(View.VISIBLE);
                                }
                                int placeholder = R.drawable.ic_normal;
                                // A spam result with no name shows the type label instead, and the
                                // spam icon becomes the placeholder while the result's icon loads.
                                if (ezSearchResult.isSpam()) {
                                    if ("".equals(ezSearchResult.getName())) {
                                        mCallName.setText(ezSearchResult.getType_label());
                                        mCallPhone.setVisibility(View.VISIBLE);
                                    }
                                    placeholder = R.drawable.ic_spam;
                                }
                                GlideApp.with(mContext)
                                        .load(ezSearchResult.getIcon())
                                        .placeholder(placeholder)
                                        .circleCrop()
                                        .into(mCallIcon);
                                if (!"".equals(ezSearchResult.getLocation())) {
                                    mCallLocation.setText(ezSearchResult.getLocation());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // A number-like title that is null or empty shows the unknown-call string.
                mCallName.setText(FlashApplication.getInstance().getResources().getString(R.string.unknow_call));
            }
        } else {
            // Not a number, so the title is treated as a contact name and only the name line is
            // shown.
            mCallPhone.setVisibility(View.GONE);
            if (phone_title != null && !"".equals(phone_title)) {
                mCallName.setText(phone_title);
                ContactNameMananger.loadContactsIdByName(phone_title, new ContactsCallBack() {
                    @Override
                    public void onSuccess(int id) {
                        // Id 0 is treated as no match, and no photo is loaded.
                        if (id != 0) {
                            GlideApp.with(mContext)
                                    .load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id))
                                    .placeholder(R.drawable.ic_normal)
                                    .circleCrop()
                                    .into(mCallIcon);
                        }
                    }
                });
            } else {
                mCallName.setText(FlashApplication.getInstance().getResources().getString(R.string.unknow_call));
            }
        }
        // Logged on every setData call, whichever branch ran.
        FirebaseUtils.getInstance().logEvent("call_show_all_count");
    }

    /**
     * Takes the shared lock so removal cannot interleave with showCallScreen on another thread.
     * Does nothing if no overlay is attached.
     */
    public void hide() {
        synchronized (lock) {
            if (overlay != null) {
                try {
                    if (mWindow != null) {
                        // The video is stopped and released before its view leaves the window, and
                        // the reference is then cleared.
                        if (mCallVideo != null && mCallVideo.isNullPlay()) {
                            try {
                                mCallVideo.stop();
                                mCallVideo.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mCallVideo = null;
                        }
                        LedFlashManager.releaseAll();
                        if (LogE.isLog) {
                            LogE.e("tony", "来电activity onDestroy");
                        }
                        mWindow.removeView(overlay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even if removal threw, so later hide calls are no-ops until the next
                // show.
                overlay = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All three buttons remove the overlay; end and answer first act on the ringing call
        // through CallUtils.
        switch (v.getId()) {
            case R.id.iv_close:
                FirebaseUtils.getInstance().logEvent("call_screen_close");
                hide();
                break;
            case R.id.iv_call_end:
                CallUtils.endCall(mContext);
                hide();
                FirebaseUtils.getInstance().logEvent("call_show_endCall");
                break;
            case R.id.iv_call_answer:
                CallUtils.acceptRingingCall(mContext);
                hide();
                FirebaseUtils.getInstance().logEvent("call_show_accept");
                break;
        }
    }

    /**
     * Entry point. The stored fields are read later by init, play and setData, so they are all set
     * under the lock before init runs.
     */
    public void showCallScreen(Context mContext, String phone_title, boolean unlock, HomeInfo mHomeInfo, boolean isPhoneCall) {
        synchronized (lock) {
            this.mContext = mContext;
            this.mHomeInfo = mHomeInfo;
            this.mPhone_title = phone_title;
            this.mUnlock = unlock;
            this.mIsPhoneCall = isPhoneCall;
            init();
        }
    }
}
