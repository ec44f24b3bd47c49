/*
 * Runs a foreground service that keeps the phone-state receiver registered for as long as the
 * service lives. onCreate posts the foreground notification and registers three things: a
 * PhoneStateReceiver, a local receiver that removes the notification, and, below API 26, a
 * ScreenReceiver. onStartCommand repeats the foreground setup only on the first start after
 * creation, tracked by isCreate, and returns START_STICKY. onDestroy unregisters the receivers.
 * Depending on the API level it then either binds back to the service or starts it again, and
 * MyBinder hands the binding client the instance so it can call forceForeground.
 */
package com.pritevel.theme.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritevel.theme.R;
import com.pritevel.theme.activity.MainActivity;
import com.pritevel.theme.receiver.LocalBroadcastReceiver;
import com.pritevel.theme.receiver.PhoneStateReceiver;
import com.pritevel.theme.receiver.ScreenReceiver;
import com.pritevel.theme.utils.LocalBroadcastActions;
import com.pritevel.theme.utils.LogE;

public class MyService extends Service {

    /**
     * One notification id is used by every startForeground call in this file, including
     * InnerService.
     */
    public static final int SERVICE_ID = 0x3CA;

    /**
     * Repeat period in milliseconds for startAlarmManager: 30 * 1000 = 30000 ms, which is 30
     * seconds.
     */
    public static final long WAKE_INTERVAL = 30 * 1000;

    /**
     * Created once in the constructor and reused for every bind; onBind records this service in
     * it.
     */
    private final MyBinder mMyBinder;
    //是否第一次开启服务
    private boolean isCreate;

    /**
     * Registered in onCreate and unregistered in onDestroy. Because this one instance handles
     * every broadcast while the service lives, its instance fields such as mid_num carry over
     * between calls.
     */
    private PhoneStateReceiver phoneStateReceiver;

    /**
     * Created and registered only below API 26, so it stays null on newer releases.
     */
    private ScreenReceiver screenReceiver;

    private LocalBroadcastReceiver deleteNotificationReceiver;

    public MyService() {
        mMyBinder = new MyBinder();
    }

    /**
     * Schedules an inexact repeating wakeup alarm that starts this service every WAKE_INTERVAL. It
     * first cancels the alarm for the same PendingIntent (request code 1024), so only one schedule
     * remains.
     */
    private void startAlarmManager() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(getApplication(), MyService.class);
            PendingIntent sender = PendingIntent.getService(getApplicationContext(), 1024, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(sender);
            // The first trigger is measured on the elapsed-realtime clock, which keeps counting
            // through deep sleep, so it fires 30 s from now.
            long triggerAtTime = SystemClock.elapsedRealtime() + WAKE_INTERVAL;
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, WAKE_INTERVAL, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 26 and above it starts the service as a foreground service and then calls
     * startForeground with a low-importance channel notification. Below API 26 it does nothing.
     */
    public void forceForeground() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {    // 8.0
                if (LogE.isLog) LogE.e("sam", "NotificationManager");
                // startForegroundService requires the service to call startForeground soon
                // afterwards, and the block below does that.
                ContextCompat.startForegroundService(this, new Intent(this, MyService.class));
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    // Creating a channel whose id already exists keeps the existing channel, so
                    // the calls here and in onStartCommand share one channel.
                    NotificationChannel notificationChannel = new NotificationChannel("com.pritevel.theme_notfication_N",
                            getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
                    notificationChannel.setShowBadge(false);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setVibrationPattern(new long[]{0});
                    nm.createNotificationChannel(notificationChannel);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.pritevel.theme_notfication_N");
                    Intent nfIntent = new Intent(this, MainActivity.class);
                    nfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_IMMUTABLE declares the PendingIntent's mutability, which newer Android
                    // releases require. Tapping the notification opens MainActivity in a new task.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.callscreen_is_enabled))
                            .setSmallIcon(R.drawable.msg_icon)
                            .setColor(getResources().getColor(R.color.colorIconNotifi))
                            .setContentIntent(pendingIntent);
                    startForeground(SERVICE_ID, builder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind stores the current instance in the shared binder, so the client can reach it
        // through getService.
        mMyBinder.onBind(this);
        return mMyBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogE.isLog) LogE.e("sam", "MyService");
        // Called first so that, on API 26 and above, the startForegroundService call made inside
        // is matched by startForeground early in creation.
        forceForeground();
        // Tells the next onStartCommand to run the foreground setup once more.
        isCreate = true;
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter phoneStateHeightFilter = new IntentFilter();
        // Priority only changes the order of ordered broadcasts. The filter takes both the
        // outgoing-call and the phone-state-changed actions.
        phoneStateHeightFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        phoneStateHeightFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneStateHeightFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, phoneStateHeightFilter);
        // Switching call screen off broadcasts locally so the foreground notification is removed.
        deleteNotificationReceiver = new LocalBroadcastReceiver(new LocalBroadcastReceiver.onCallListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                // This removes the notification only; the service and its receivers keep running.
                stopForeground(true);
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteNotificationReceiver,
                new IntentFilter(LocalBroadcastActions.DELETE_FOREGROUND_NOTIFICATION));
        // Screen-off is watched only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            screenReceiver = new ScreenReceiver();
            this.registerReceiver(screenReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogE.isLog) LogE.e("sam", "myServer onDestroy....");
        try {
            stopForeground(true);
            // From API 26 up to, but not including, API 31 the service binds to itself with
            // BIND_AUTO_CREATE, which has the system create an instance. It then calls
            // forceForeground on that instance and unbinds at once. Below API 26 it simply starts
            // itself again, and on API 31 and above neither happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    final Intent intent  = new Intent(getApplicationContext(), MyService.class);
                    getApplicationContext().bindService(intent, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            if (service instanceof MyBinder) {
                                MyService myService = ((MyBinder)service).getService();
                                if (myService != null)myService.forceForeground();
                            }
                            // Unbinding straight after the call leaves the instance running only
                            // through the foreground start made in forceForeground.
                            getApplicationContext().unbindService(this);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {}
                    }, BIND_AUTO_CREATE);
                }
            } else  startService(new Intent(this, MyService.class));
            // screenReceiver is non-null only below API 26, so both checks guard the same case.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && screenReceiver != null)
                this.unregisterReceiver(screenReceiver);

            if (phoneStateReceiver != null) unregisterReceiver(phoneStateReceiver);
            // All unregister calls share one try block, so an exception from one skips those after
            // it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteNotificationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // isCreate limits this setup to the first start after onCreate; later starts only
            // return START_STICKY.
            if (isCreate) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below API 26 the service goes foreground with a blank Notification and then
                    // starts InnerService.
                    startForeground(SERVICE_ID, new Notification());
                    startService(new Intent(this, InnerService.class));
                } else {
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (nm != null) {
                        NotificationChannel notificationChannel = new NotificationChannel("com.pritevel.theme_notfication_N",
                                getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
                        notificationChannel.setShowBadge(false);
                        notificationChannel.enableVibration(false);
                        notificationChannel.setVibrationPattern(new long[]{0});
                        nm.createNotificationChannel(notificationChannel);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.pritevel.theme_notfication_N");
                        Intent nfIntent = new Intent(this, MainActivity.class);
                        nfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentTitle(getString(R.string.app_name))
                                .setContentText(getString(R.string.callscreen_is_enabled))
                                .setSmallIcon(R.drawable.msg_icon)
                                .setColor(getResources().getColor(R.color.colorIconNotifi))
                                .setContentIntent(pendingIntent);
                        startForeground(SERVICE_ID, builder.build());
                    }
                }
                isCreate = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent. The new instance's onCreate sets
        // isCreate again.
        return Service.START_STICKY;
    }

    /**
     * 以空通知短暂进入前台,随后立即退出前台并停止自身。
     */
    public static class InnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // It uses the same SERVICE_ID as MyService.
            startForeground(SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            // Returns the superclass's default start mode; stopSelf has already been requested by
            // this point.
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported, so a bind receives no binder.
            return null;
        }
    }
}
