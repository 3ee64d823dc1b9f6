/*
 * Runs in the background and raises a notification when a trip for this driver appears under
 * TRIPS/CENTER in the realtime database. Each start command reads Uid and Did from the "M"
 * preferences and, on a new thread, attaches a child listener that matches each trip's DriverID
 * against Did. A match builds a notification that opens DriverPage with the trip's details and
 * puts the service in the foreground with it. The listener lives in a static field and is swapped
 * under a class lock, so repeated starts and recreated instances share it. Removing the task
 * restarts the service.
 */
package com.jallara.limousineservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MyService extends Service {

    /**
     * Static, so every instance of the service shares one database reference and one listener
     * slot.
     */
    static FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
    static DatabaseReference mRoot =firebaseDatabase.getReference();
    private static ChildEventListener tripListener;

    final class MyThreadClass implements Runnable
    {
        int service_id;
        String Uid,Did;
        public MyThreadClass(int service)
        {
            Log.v("asdf","asasdf");
            service_id = service;
            // Read on the thread that calls onStartCommand, before the worker starts. The
            // defaults, "Uid" for Uid and "1000" for Did, apply when nothing is stored, for
            // example after MenuPage's logout clears this file.
            SharedPreferences pref =  getApplicationContext().getSharedPreferences("M", Context.MODE_PRIVATE);
            Uid = pref.getString("Uid", "Uid");
            Did = pref.getString("Did", "1000");
        }
        @Override
        public void run()
        {
            Log.v("asdf",Uid+"asdf");
            watchDriverTrips(Uid,Did);

        }
    }

    /**
     * Every start command spawns a thread that attaches a child listener, replacing the one
     * attached before. START_STICKY lets the system recreate the
     * service after it is killed; the intent is not read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Thread thread = new  Thread(new MyThreadClass(startId));
        thread.start();
        Log.v("aaaaa","sss");
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved( Intent rootIntent )
    {
        Log.v("xxxxxx","service destroid tast");

        // When the user removes the app's task, an explicit intent for this same class and package
        // starts the service again, so trip watching carries on.
        Intent restartService = new Intent( getApplicationContext(), this.getClass() );
        restartService.setPackage( getPackageName() );
        startService( restartService );
        super.onTaskRemoved( rootIntent );
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt throws; the service is handled only in started mode.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    private void watchDriverTrips(String Uid,String Did)
    {
        Log.v("zzzzzzzzzzz","44");
        // Keeps the local copy of TRIPS/CENTER synced, so the listener below is fed from a current
        // cache.
        mRoot.child("TRIPS").child("CENTER").keepSynced(true);
        Context context=MyService.this;
        ChildEventListener listener = new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                        Log.v("zzzzzzzzzzz","11");
                        // onChildAdded fires once for every existing trip when the listener
                        // attaches and then for each new one, so older matching trips notify too.
                        // A trip needs both DriverID and PickUpLocation to be considered.
                        if(dataSnapshot.child("DriverID").getValue() != null && dataSnapshot.child("PickUpLocation").getValue() != null)
                        {
                            Log.v("zzzzzzzzzzz","22");
                            // equals compares the stored object with the String Did, so DriverID
                            // must be stored as text: a numeric 1000 arrives as a Long and does
                            // not equal "1000".
                            if(dataSnapshot.child("DriverID").getValue().equals(Did))
                            {
                                Log.v("zzzzzzzzzzz","33");
                                    Intent resultIntent = new Intent(context, DriverPage.class);
                                // Below API 16 a match produces no notification at all.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                    resultIntent.putExtra("Uid",Uid);
                                    resultIntent.putExtra("Did",Did);
                                    resultIntent.putExtra("EmployID",Did);
                                    resultIntent.putExtra("NAME", String.valueOf(dataSnapshot.child("DriverName").getValue()));
                                    resultIntent.putExtra("From","Driver");
                                    resultIntent.putExtra("vehicle", String.valueOf(dataSnapshot.child("VehicleNumber").getValue()));
                                    resultIntent.putExtra("TripID", dataSnapshot.getKey());
                                    // The parent stack taken from DriverPage's manifest entry
                                    // gives Back a path up from the opened screen. With request
                                    // code 0 and FLAG_UPDATE_CURRENT, every trip shares one
                                    // PendingIntent whose extras are replaced by the latest
                                    // trip's.
                                    stackBuilder.addParentStack(DriverPage.class);
                                    stackBuilder.addNextIntent(resultIntent);
                                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0,PendingIntent.FLAG_UPDATE_CURRENT);

                                    Notification.Builder mBuilder = new Notification.Builder(context);

                                    // The vibrate pattern alternates 10000 ms wait and 10000 ms
                                    // buzz. The priority is the maximum. From API 26 the channel's
                                    // importance applies instead.
                                    mBuilder.setContentTitle("Limousine")
                                            .setSmallIcon(R.drawable.limousinelogo) // notification icon
                                            .setContentText("You have trip at "+dataSnapshot.child("PickUpLocation").getValue()) // main notification text
                                            .setVibrate(new long[]{10000, 10000, 10000, 10000, 10000})
                                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            // display intent on notification tap
                                            .setContentIntent(resultPendingIntent);

                                    // GROUP_ALERT_ALL lets every notification in a group alert,
                                    // not just the summary or the children.
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        mBuilder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                                    }
                                    String NOTIFICATION_CHANNEL_ID = "Limousine";
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                                    }

                                    Notification notification = mBuilder.build();
                                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    // The channel exists before startForeground posts the
                                    // notification; creating a channel whose id already exists
                                    // does not add a second one.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        int importance= NotificationManager.IMPORTANCE_HIGH;

                                        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Limousine", importance);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    // The id is always 234, so each new match replaces the
                                    // previous notification instead of adding one. The service
                                    // only enters the foreground once a first match arrives.
                                    startForeground(234,notification);
                                }
                            }
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                };
        // Threads from separate start commands can reach this point together. The class lock makes
        // remove-then-add a single step, so two listeners are never left attached at once.
        // Example: starts 1 and 2 run in parallel, and whichever enters second removes the first
        // one's listener and installs its own.
        synchronized (MyService.class) {
            if (tripListener != null) {
                mRoot.child("TRIPS").child("CENTER").removeEventListener(tripListener);
            }
            tripListener = listener;
            mRoot.child("TRIPS").child("CENTER").addChildEventListener(listener);
        }
    }
}
