/*
 * Sends every log call through logHandler. Once init has supplied a Context, each message is
 * recorded as a UserSession row in LogTable. After the java.util.logging logger exists, messages
 * are also passed to it, and they are echoed to Logcat when GlobalFlags.enabled is set. init also
 * installs an uncaught-exception handler that logs the crash and then hands it to the handler that
 * was in place before. d, i, v and w all log at INFO; e and crash reports use WARNING.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.util.Log;

import com.tellevan.ymeng.GlobalFlags;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.bean.UserSession;
import com.tellevan.ymeng.oversea.LogTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Logger {
	private static final String TAG = "ymengsdk";

	private static Context mContext;

	private static java.util.logging.Logger logger;

	public static void d (String tag, String msg) {
		logHandler(tag, msg, Level.INFO);
	}

	public static void d (String msg) {
		logHandler(TAG, msg, Level.INFO);
	}

	public static void e (String msg) {
		logHandler(TAG, msg, Level.WARNING);
	}

	public static void e (String tag, String msg) {
		logHandler(tag, msg, Level.WARNING);
	}

	public static void i (String msg) {
		logHandler(TAG, msg, Level.INFO);
	}

	public static void i (String tag, String msg) {
		logHandler(tag, msg, Level.INFO);
	}

	public static void init(final Context context) {
		mContext = context;
		// mContext is updated on every call, but the logger and crash handler are set up only on
		// the first call, so repeated init calls do not stack handlers.
		if (logger != null) return ;
		final Formatter formatter = new Formatter(){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
			@Override
			public String format(LogRecord lr) {
				String msg = DesHexUtils.encodeSigned(lr.getMessage(), TAG);
				return sdf.format(new Date(lr.getMillis())) + "-" + lr.getLevel() + ":" + msg + "\n";

			}
		};

		logger = java.util.logging.Logger.getLogger(TAG);

        // mContext is already set at this point, so the version line is recorded in LogTable. It
        // also goes straight to Logcat whatever GlobalFlags says.
        d("", YmengPlatform.getVersionDesc() + ", pkg:" + context.getPackageName());
        Log.d(TAG, YmengPlatform.getVersionDesc() + ", pkg:" + context.getPackageName());
        initDefaultExceptionHandler();


	}

	private static void initDefaultExceptionHandler() {
		// The previous default handler is captured before it is replaced, so crashes still reach
		// it afterwards.
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler androidUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
			Thread.UncaughtExceptionHandler uncaughtExceptionHandler = defaultUncaughtExceptionHandler;
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// The stack is first formatted into a WARNING entry through thread(), then logged
				// as SEVERE along with the throwable.
				thread(String.valueOf(t), e);
				if (null != logger) {
					logger.log(Level.SEVERE, String.valueOf(t), e);
				}
				if (null != this.uncaughtExceptionHandler) this.uncaughtExceptionHandler.uncaughtException(t, e);
			}
		} ;
		Thread.setDefaultUncaughtExceptionHandler(androidUncaughtExceptionHandler);
	}

	private static void logHandler(String tag, String msg, Level level) {
		if (null != mContext) {
			// UserSession fields carry the log data: token holds the tag, nickname the message,
			// and extra the level name.
			UserSession userSession = new UserSession();
			userSession.setTimestamp(System.currentTimeMillis());
			userSession.setToken(tag);
			userSession.setNickname(msg);
			userSession.setExtra(level.getName());
			LogTable.getInstance(mContext).addRecord(userSession);
		}

		if (null != logger) {
			logger.log(level, tag + " " + msg);
		}
		if (GlobalFlags.enabled) {
			// Levels are compared by intValue, so WARNING and SEVERE go to Log.e and everything
			// lower goes to Log.d.
			if (null != level && level.intValue() >= Level.WARNING.intValue()) {
				Log.e(tag, "" + msg);
			} else {
				Log.d(tag, "" + msg);
			}
		}
	}

	private static void thread(String tag, Throwable throwable) {
		StackTraceElement[] stackTraceElements = throwable.getStackTrace();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(throwable.getMessage());
		for (StackTraceElement stackTraceElement : stackTraceElements) {
			 // Each stack frame adds one line, e.g. "file:Foo.java class:a.Foo method:run
			 // line:42", after the throwable's message.
			 stringBuilder.append("file:").append(stackTraceElement.getFileName())
					 .append(" class:").append(stackTraceElement.getClassName())
					 .append(" method:").append(stackTraceElement.getMethodName())
					 .append(" line:").append(stackTraceElement.getLineNumber())
					 .append("\n");
		}
		logHandler(TAG, stringBuilder.toString(), Level.WARNING);

	}

	public static void v(String msg) {
		logHandler(TAG, msg, Level.INFO);
	}

	public static void v(String tag, String msg) {
		logHandler(tag, msg, Level.INFO);
	}

	public static void w(String msg) {
		logHandler(TAG, msg, Level.INFO);
	}

	public static void w(String tag, String msg) {
		logHandler(tag, msg, Level.INFO);
	}



}
