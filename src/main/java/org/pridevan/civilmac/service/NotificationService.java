/*
 * Runs in the background and polls the API for the newest post, showing at most one notification
 * per check. A start command schedules the first check 60 seconds later, and each check then
 * reschedules itself every 5 minutes on a Handler until onDestroy removes it. IDs already handled
 * are saved as keys in the private "notifications.posts" preferences, so a post is notified only
 * once. Image downloads run inside an AsyncTask, and the finished notification is posted back on
 * the main thread with tag "post" and the post ID.
 */
package org.pridevan.civilmac.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.dao.DBHelper;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.post.PostActivity;
import org.pridevan.civilmac.util.StringUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    /**
     * Set in onCreate and used by onPostExecute to post the finished notifications.
     */
    private NotificationManager notificationManager;
    /**
     * Filled lazily by getHelper. onDestroy releases it only when it was acquired.
     */
    private DBHelper databaseHelper = null;

    public void init(){
        Log.w(TAG, "init");
    }

    /**
     * The Picasso get() calls block, so the building happens in doInBackground off the main
     * thread. onPostExecute then posts the results on the main thread.
     */
    private class ShowNotificationPostTask extends AsyncTask<Post, Integer, List<NotificationPrepared>>{

        @Override
        protected List<NotificationPrepared> doInBackground(Post... posts) {
            List<NotificationPrepared> builders = new ArrayList<NotificationPrepared>();
            for(Post post : posts){
                // Because the post ID becomes the notification id, a later notification for the
                // same post replaces the earlier one.
                builders.add(new NotificationPrepared(post.ID, build(post)));
            }
            return builders;
        }

        /**
         * Starts from the post notification, then adds the featured image twice: once as the
         * expanded picture and once as the large icon. Each download has its own try, so a failure
         * only leaves that image out.
         */
        private NotificationCompat.Builder build(Post post) {
            NotificationCompat.Builder builder = buildPostNotification(post);
            Bitmap bitmap;
            String id;
            if(post.content != null && !post.content.isEmpty()) {
                id = StringUtil.youtubeId(post.content);
                if(post.content == null || post.content.isEmpty())
                    post.content = StringUtil.youtubeImage(id);
            }
            // Images are added only when the post has a featured image and the device runs
            // Honeycomb or later.
            if(post.featured_image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try{
                    bitmap = Picasso.with(NotificationService.this).load(post.featured_image.source).get();
                    if(bitmap != null)
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                }catch (Exception e){
                    Log.w(TAG, "error al descargar la imagen");
                }
                try{
                    // The image is resized to the platform's large icon dimensions so it fits the
                    // icon slot.
                    bitmap = Picasso.with(NotificationService.this).load(post.featured_image.source).resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height).get();
                    if(bitmap != null)
                        builder.setLargeIcon(bitmap);
                }catch (Exception e){
                    Log.w(TAG, "error al descargar la imagen");
                }
            }
            return builder;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d(TAG, "ShowNotificationPostTask onProgressUpdate");
        }

        @Override
        protected void onPostExecute(List<NotificationPrepared> builders) {
            Log.d(TAG, "ShowNotificationPostTask onPostExecute");
            for(NotificationPrepared notification : builders){
                // A null builder is skipped and produces no notification.
                if(notification.builder != null)
                    notificationManager.notify("post", notification.id, notification.builder.build());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(handler != null && updateData != null)
            handler.postDelayed(updateData, 60000);
        return START_STICKY;
    }

    private Handler handler;
    private Runnable updateData;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        handler = new Handler();

        // Runs one check and then reschedules itself. A missing show_notifications preference
        // counts as true.
        updateData = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Buscando Notificaciones");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NotificationService.this);
                if(preferences == null || preferences.getBoolean("show_notifications", true))
                    checkPostNotification();
                else
                    Log.d(TAG, "saltada verificacion de notificaciones");
                // The run is rescheduled even when checks are switched off, so turning the
                // preference back on takes effect at the next 300000 ms tick.
                handler.postDelayed(this, 300000);
            }
        };
    }

    /**
     * Builds the shared base: the notification is dismissed when tapped, the light flashes white
     * (100 ms on, 500 ms off), and the vibration waits 100 ms and then vibrates for 500 ms. The
     * sound comes from the bell raw resource.
     */
    private NotificationCompat.Builder buildBaseNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.abc_list_divider_mtrl_alpha)
                .setOngoing(false)
                .setAutoCancel(true);
        mBuilder.setLights(0xFFFFFFFF, 100, 500);
        long[] pattern = {100, 500};
        mBuilder.setVibrate(pattern);
        Uri sound = Uri.parse("android.resource://"+ getPackageName() +"/" + R.raw.bell);
        mBuilder.setSound(sound);
        return mBuilder;
    }

    /**
     * Tapping the notification opens PostActivity with the whole Post as a parcelable extra.
     * NEW_TASK is needed because the activity starts from a service context. HTML in the title and
     * excerpt is reduced to plain text, and a null becomes an empty string.
     */
    private NotificationCompat.Builder buildPostNotification(Post post){
        Intent resultIntent = new Intent(getApplicationContext(), PostActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("post", post);
        // The post ID is the request code, so CANCEL_CURRENT drops only an earlier PendingIntent of
        // the same post and this one carries the current post.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), post.ID, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String title = post.title != null ? Html.fromHtml(post.title).toString() : "";
        String desc = post.excerpt != null ? Html.fromHtml(post.excerpt).toString() : "";
        NotificationCompat.Builder builder = buildBaseNotification();
        builder.setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(resultPendingIntent);
        return builder;
    }

    /**
     * Returns the current time minus 12 hours. For example, 20:00 gives 08:00 on the same day.
     */
    private Calendar getBaseCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, -12);
        return calendar;
    }

    /**
     * Asks for the newest post and handles the reply asynchronously. A post counts as new only if
     * its ID is not yet a key in the "notifications.posts" preferences.
     */
    private void checkPostNotification() {
        Log.d(TAG, "checkPostNotification");
        Api.getInstance().getPostService().getLatest(new Callback<List<Post>>() {
            @Override
            public void success(List<Post> posts, Response response) {
                SharedPreferences preferences = getSharedPreferences("notifications.posts", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Pending editor writes are not visible through preferences.contains, so this list
                // catches an ID that repeats within the same response.
                ArrayList<String> list = new ArrayList<String>();
                int cargadas = 0;
                // Only one notification per check; the rest are just marked as seen
                for(Post post : posts){
                    String id = String.valueOf(post.ID);
                    if(!preferences.contains(id) && !list.contains(id)){
                        // For example, with 3 unseen posts, only the first is shown. The other two
                        // are still marked as seen, so they are never shown later.
                        if(cargadas < 1){
                            new ShowNotificationPostTask().execute(post);
                            cargadas++;
                        }else Log.w(TAG, "muchas notificaciones seguidas:"+cargadas);
                        editor.putBoolean(id, true);
                        list.add(id);
                    }
                }
                // apply updates the preferences in memory right away and writes them to disk in
                // the background.
                editor.apply();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged. The next scheduled run tries again.
                Log.e(TAG, "error al cargar noticias", error);
            }
        });
    }

    /**
     * Acquires the ORMLite helper on first use. onDestroy makes the matching release call.
     */
    private DBHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DBHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.w(TAG, "onTaskRemoved");
        // onTaskRemoved exists only from Ice Cream Sandwich onward, so the super call is guarded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        handler.removeCallbacks(updateData);
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * Binder para enlazar solamente con el servicio de actualizacion
     */
    public class LocalBinder extends Binder {
        /**
         * Returns this service object directly, so it works only for clients in the same process.
         */
        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    /**
     * Pairs a post ID with its builder between the background stage and the main-thread stage.
     */
    private class NotificationPrepared{
        public NotificationCompat.Builder builder;
        public int id;

        private NotificationPrepared(int id, NotificationCompat.Builder builder) {
            this.builder = builder;
            this.id = id;
        }
    }

    /**
     * A single binder instance is returned to every client that binds.
     */
    private final IBinder localBinder = new LocalBinder();
}
