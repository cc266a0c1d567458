/*
 * Turns each incoming GCM message into a system notification. The "content" extra becomes the
 * text. The "more_details" JSON is parsed into a notification object, whose intent ID selects
 * through CommonValues the activity opened on tap, with MainAppActivity as the fallback. The class
 * also holds SQLite helpers: they create an emr_feed table and insert feed rows. genEMRDetails
 * uses them to store the reply to a RequestID 3420 request made for a given state ID.
 */
package com.alteto.myhodo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alteto.myhodo.objects.notification;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.Date;

public class GCMPushReceiverService extends GcmListenerService {

    private static final String TAG = "GCMIntentService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.i(TAG, "Received message");
        String message = data.getString("content");
        String other_params = data.getString("more_details");
        Log.i(TAG, "Received message content === " + message);

        Log.i(TAG, "Received message  from === " + from);
        Log.i(TAG, "Received message more details === " + other_params);

        // The superclass call runs first, and then the notification is built from the two extras
        // read above.
        super.onMessageReceived(from, data);
        generateNotification(this, message, other_params);

    }

    /**
     * Each notification posted here uses ID 0, so it replaces the previous one with that ID. Its
     * one-shot PendingIntent always opens MainAppActivity with request code 0.
     */
    private void sendNotification(String msg) {
        Intent intent = new Intent(this, MainAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_launcher)
                .setContentText(msg).setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mBuilder.build());

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, String s1) {
        super.onSendError(s, s1);
    }

    /**
     * Request parts and the reply for genEMRDetails, kept as instance fields.
     */
    String _oAuthenticationKey, _oSoap, _oPostURL, _oDecodedtext, _oStateID;

    ServiceCall asyncTask = new ServiceCall();

    /**
     * Flag value under which genEMRDetails stores EMR replies in emr_feed.
     */
    int EMR_DATA = 0;


    /**
     * Any exception not caught by the inner blocks is printed by the outer catch, and then no
     * notification is shown.
     */
    private static void generateNotification(Context context, String message, String other_details) {

        notification det;

        try {

            System.out.println("generateNotification 1st line" + "," + message);
            try {
                Gson gson = new Gson();

                System.out.println("generateNotification 2nd line");
                // The details JSON goes through a Gson round trip: it is parsed to a JsonObject,
                // serialized back to a string, and then mapped onto the notification class. Null,
                // empty or non-object input throws here, and a default object titled with the app
                // name is used instead.
                JsonObject jsonObject = new JsonParser().parse(other_details).getAsJsonObject();

                System.out.println("generateNotification 3rd line");
                String jsonString = gson.toJson(jsonObject);

                System.out.println("generateNotification 4th line");
                det = gson.fromJson(jsonString, notification.class);

                System.out.println("generateNotification 5th line");
            } catch (Exception rr) {
                System.out.println("generateNotification rr exce" + rr);
                det = new notification();
                det.setTitle(context.getString(R.string.app_name));

            }

            System.out.println("generateNotification 6th line");

            // Defaults to 1. If the intent ID is missing or not an integer, parsing fails and 1 is
            // kept.
            int notification_intent_id = 1;
            try {
                notification_intent_id = Integer.parseInt(det.getIntentID());
            } catch (Exception e1) {
                System.out.println("generateNotification e ex:" + e1);
            }

            Class<?> obj_NotificationClass;
            try {
                obj_NotificationClass = CommonValues.getGCMIntentClass(notification_intent_id);
            } catch (Exception e1) {
                // If the lookup for the parsed ID throws, the lookup is retried with ID 1.
                obj_NotificationClass = CommonValues.getGCMIntentClass(1);

            }
            System.out.println("generateNotification 7th line");


            String currentActivity = MainAppActivity.class.getName();
            System.out.println("generateNotification 8th line");

            // A null class from CommonValues is replaced with MainAppActivity. That happens either
            // through the name lookup or through the catch, and the check below covers the case
            // left over.
            try {
                Class<?> lClass = Class.forName(currentActivity);
                if (obj_NotificationClass == null) {
                    obj_NotificationClass = lClass;
                }
            } catch (Exception e) {
                obj_NotificationClass = MainAppActivity.class;
            }

            if (obj_NotificationClass == null) {
                obj_NotificationClass = MainAppActivity.class;
            }

            System.out.println("generateNotification 9th line");
            long when = System.currentTimeMillis();
            System.out.println("generateNotification 10th line");
            // The title is always the app name; the title field of the parsed details is not used
            // here.
            String title = context.getString(R.string.app_name);
            Intent notificationIntent = new Intent(context, obj_NotificationClass);

            // set intent so it does not start a new activity
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // create unique notification ID by taking the last 5 digits of epoch time for uniqueness
            long unix_stamp = new Date().getTime();
            String tmpStr = String.valueOf(unix_stamp);
            // This takes the last five digits, for example
            // 1700000012345 gives "12345", giving an ID from 0 to 99999. Two pushes whose
            // millisecond times match in those five digits share an ID, and the later one replaces
            // the earlier.
            String last5Str = tmpStr.substring(tmpStr.length() - 5);
            int notificationID = Integer.valueOf(last5Str);
            Log.i(TAG, "the unique notification ID is = " + notificationID);

            // The notification ID is the request code, so each one-shot PendingIntent is the
            // notification's own.
            PendingIntent intent = PendingIntent.getActivity(context, notificationID,
                    notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // Unlike sendNotification, this builder attaches the default notification sound.
            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message).setAutoCancel(true)
                    .setContentIntent(intent)
                    .setSound(defaultSoundUri);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A time-derived ID is used instead of a fixed one, so separate pushes usually stack
            // rather than replace each other.
            notificationManager.notify(notificationID, mBuilder.build());
        } catch (Exception e1) {
            System.out.println("gcm notification e1:" + e1);

        }


    }

    /**
     * Passing "" makes JSON parsing fail, so the default details are used: the app-name title and
     * intent ID 1.
     */
    private static void generateNotification(Context context, String message) {
        generateNotification(context, message, "");
    }

    /**
     * Opens or creates the app database and makes sure emr_feed exists. It then posts a RequestID
     * 3420 request built from the stored AuthenticationKey and the given state ID, calling the
     * service synchronously on the caller's thread. The reply is inserted with flag EMR_DATA and
     * delete 0, so earlier EMR rows are kept. The returned string is the local decodedtext, which
     * stays empty; the reply is kept only in _oDecodedtext and the table.
     */
    private String genEMRDetails(Context c, String StateID) {

        SQLiteDatabase db;
        db = c.openOrCreateDatabase(c.getString(R.string.db_name),
                Context.MODE_PRIVATE, null);
        // The table must exist before insertHomeFlag writes to it.
        db.execSQL(createEMRFeedTable());
        String decodedtext = "";
        _oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
        _oSoap = "<?xml version=\"1.0\"?>";
        _oSoap = _oSoap + "<Request RequestID=\"3420\" AuthenticationKey='" + _oAuthenticationKey + "'>";
        _oSoap = _oSoap + "<Params>";
        _oSoap = _oSoap + "<EMRDetailed StateID ='" + StateID + "' />";
        _oSoap = _oSoap + "</Params>";
        _oSoap = _oSoap + "</Request>";

        _oPostURL = getString(R.string.URL_HODO);

        _oDecodedtext = asyncTask.doInBackground(_oSoap, _oPostURL);

        insertHomeFlag(EMR_DATA, _oDecodedtext, db, 0);
        return decodedtext;
    }

    /*****************************************
     * Returns the SQL that creates the EMR feed table.
     *
     * ************************************
     */
    public static String createEMRFeedTable() {
        // feed_id is assigned automatically, and entry_date defaults to the device's local time at
        // insert.
        return "CREATE TABLE IF NOT EXISTS emr_feed"
                + "("
                + "feed_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ",flag smallint null"
                + ",feed longtext null"
                + ",display_order smallint null"
                + ",entry_date datetime DEFAULT (datetime('now','localtime')) null"
                + " )";
    }

    /**
     * When delete is 1, all rows with this flag are removed first, so exactly one row per flag is
     * left. Any other value appends a row. display_order is set to the flag value, for example
     * flag 0 gives display_order 0.
     */
    public static void insertHomeFlag(int Home_Flag, String Feed, SQLiteDatabase db, int delete) {
        String sql = "delete from emr_feed where flag='" + Home_Flag + "' ";
        if (delete == 1) {
            db.execSQL(sql);
            System.out.println("from insert....deleteing home_feed type:" + Home_Flag);
        }
        String insert = "insert into emr_feed (flag,feed,display_order)"
                + " values ('" + Home_Flag + "','" + Feed + "','" + Home_Flag + "')";
        ContentValues values = new ContentValues();
        values.put("flag", Home_Flag);
        values.put("feed", Feed);
        values.put("display_order", Home_Flag);
        // The row is written through ContentValues. SQLiteDatabase.insert returns -1 on failure
        // rather than throwing.
        db.insert("emr_feed", null, values);
    }
}
