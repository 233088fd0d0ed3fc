package com.zenlavan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zenlavan.activities.HostActivity;
import com.zenlavan.database.MessageTable;
import com.zenlavan.model.NotificationMessageModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Builds and posts message notifications under one fixed id, so each post replaces the one before
 * it.
 */
public class AppNotificationManager {
	private static final String CHANNEL_ID = "BHMessagingChannel";
	private static final int NOTIFICATION_ID = 432;
	/**
	 * createNotification does nothing unless this is true; it starts true.
	 */
	public static boolean isPaused = true;

	public static final String EXTRA_LADY_ID = "lady id";
	
	public static void createNotificationChannel(Context context) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "BHChannel";
			String description = "Messages";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			channel.enableLights(true);
			channel.setLightColor(Color.CYAN);

			channel.enableVibration(true);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
	
	/**
	 * Returns without posting when isPaused is false or the model is null or lacks its necessary
	 * fields.
	 */
	public static void createNotification(Context context, NotificationMessageModel notification) {
		if(!isPaused ||
				!isModelValid(notification))
			return;
		List<NotificationMessageModel> messages = MessageTable.getAllMessages(context);
		// The new message is stored and appended to the ones stored before it.
		MessageTable.addLady(context, notification);
		messages.add(notification);
		
		NotificationCompat.Builder builder;
		// On API 26+ a notification needs a channel id, and createNotificationChannel must already
		// have registered that channel.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
			builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		else
			builder = new NotificationCompat.Builder(context);

		Notification noti;
		// With one message or none, only the new notification is shown.
		if (messages.size() > 1)
			noti = createInboxNotification(context, builder, messages);
		else
			noti = createSingleNotification(context, builder, notification);

		// Add as notification
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		manager.notify(NOTIFICATION_ID, noti);
	}
	
	private static boolean isModelValid(NotificationMessageModel model) {
		return model != null && model.areNecessaryFieldsValid();
	}

	private static Notification createInboxNotification(Context context, NotificationCompat.Builder builder,
			List<NotificationMessageModel> messages) {
		// Both builders use request code 0 and the same target, so they share one PendingIntent.
		// FLAG_UPDATE_CURRENT swaps in this intent's extras, which have no lady id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, HostActivity.class),
				PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Style inbox = new NotificationCompat.InboxStyle();
		NotificationMessageModel lastM = null;
		for (NotificationMessageModel m : messages)
			if (m != null) {

				((NotificationCompat.InboxStyle) inbox).addLine(m.getTitle());
				lastM = m;
			}
			

		((NotificationCompat.InboxStyle) inbox).setSummaryText("multiple new messages");
		// When every message is null, none of these settings are applied. The vibrate pattern is a
		// 1 s delay, then on and off for 1 s each, twice.
		if (lastM != null)
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(lastM.getBody())
					.setContentText("2+ new messages")
					.setStyle(inbox)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setContentIntent(pendingIntent)
					.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setLights(Color.CYAN, 500, 500)
					.setAutoCancel(true);

		Notification noti = builder.build();
		// On API 26+ the channel's light, sound and vibration settings take precedence over the
		// builder's.
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;

		return noti;
	}

	private static Notification createSingleNotification(Context context, NotificationCompat.Builder builder,
			NotificationMessageModel notification) {
		// The download blocks the calling thread. A null result leaves the large icon unset.
		Bitmap icon = getBitmapFromURL(notification.getIcon());
		Intent intent = new Intent(context, HostActivity.class);
		intent.putExtra(EXTRA_LADY_ID, notification.getId());
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getBody())
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setLargeIcon(icon)
				.setContentIntent(pendingIntent)
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLights(Color.CYAN, 1, 1)
				.setAutoCancel(true);
		
		Notification noti = builder.build();
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		return noti;
	}

	/**
	 * Returns null on any IOException, including a malformed URL, and when the stream cannot be
	 * decoded.
	 */
	private static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
