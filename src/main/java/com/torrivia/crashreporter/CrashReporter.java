package com.torrivia.crashreporter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.torrivia.utils.Utils;

import java.io.InputStream;

/**
 * Отправка логов приложения: лог собирается в фоновом потоке и передаётся через ACTION_SEND
 * (почта или другое приложение на выбор пользователя). Методы не блокируют вызывающий поток и не
 * бросают исключений.
 */
public class CrashReporter {
	static String T = CrashReporter.class.getSimpleName();
	/**
	 * An intent extra travels through a Binder transaction (about 1 MB): only the newest part of
	 * the log is sent.
	 */
	private static final int MAX_CHARS = 200000;

	private final Context context;

	public CrashReporter(Context context) {
		this.context = context;
	}

	/**
	 * Лог текущего процесса приложения.
	 */
	public void sendLogs() {
		send("logs", "logcat", "-d", "-v", "time", "--pid=" + Process.myPid());
	}

	/**
	 * Весь доступный приложению лог, включая буфер сбоев (crash) прошлых запусков.
	 */
	public void sendLogsAll() {
		send("all logs", "logcat", "-d", "-v", "time", "-b", "main", "-b", "system", "-b", "crash");
	}

	private void send(final String what, final String... command) {
		new Thread() {
			@Override
			public void run() {
				String log;
				try {
					java.lang.Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
					InputStream in = p.getInputStream();
					try {
						log = new String(Utils.getBytes(in), "UTF-8");
					} finally {
						in.close();
					}
				} catch (Throwable e) {
					log = "Cannot read the log: " + e;
				}
				if (log.length() > MAX_CHARS)
					log = log.substring(log.length() - MAX_CHARS);
				String header = context.getPackageName() + ", Android " + Build.VERSION.RELEASE + ", "
						+ Build.MANUFACTURER + " " + Build.MODEL + "\n\n";
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " " + what);
				intent.putExtra(Intent.EXTRA_TEXT, header + log);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							Intent chooser = Intent.createChooser(intent, null);
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(chooser);
						} catch (RuntimeException e) {
							Log.e(T, "Cannot send " + what, e);
						}
					}
				});
			}
		}.start();
	}
}
