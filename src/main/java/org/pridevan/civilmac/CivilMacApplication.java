/*
 * Keeps a process-wide handle to the application, starts the notification service at launch and
 * later binds to it so screens can reach the running instance. onCreate stores the singleton and
 * starts the service. initNotificationService builds the connection and binds; once connected,
 * getService returns the instance and the registered listener hears of connect and disconnect.
 * doUnbindService both stops and unbinds the service. The category list is held here through a
 * plain getter and setter.
 */
package org.pridevan.civilmac;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.service.NotificationService;

public class CivilMacApplication extends Application{

    private static final String TAG = "EstriboApplication";
	/**
	 * Set in onCreate, so getInstance returns null only before the application object has been
	 * created.
	 */
	private static CivilMacApplication singleton;
	private List<Category> categories;
	private ServiceConnection connection;
	private NotificationService service;
	private ServiceListener listener;
	boolean isBound;
	
	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
		
	public static CivilMacApplication getInstance(){
		return singleton;
	}
	
	public interface ServiceListener{
		void onConnect();
		void onDisconnect();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		
		Intent i = new Intent(this, NotificationService.class);
		startService(i);
	}
	
	public void initNotificationService(){

		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder binder) {
				// The binder is cast to the service's local binder, and init runs on every
				// connection before the listener is told.
				service = (((NotificationService.LocalBinder)binder).getService());
				service.init();
				
				Log.d(TAG, "servicio iniciado");
				
				if( listener != null )
					listener.onConnect();
			}

			public void onServiceDisconnected(ComponentName className) {
				Log.d(TAG, "servicio finalizado");
				service = null;
				
				if( listener != null )
					listener.onDisconnect();
			}
		};
		// doBindService passes the connection built just above, so it must run after it.
		doBindService();
	}

	

	public void doBindService() {
		
		Log.d(TAG, "doBindService");
		
		if (bindService(new Intent(this, NotificationService.class), connection, 
				Context.BIND_AUTO_CREATE))
			Log.d(TAG, " done");
		else
			Log.e(TAG, " failed");
		
		isBound = true;
	}

	public void doUnbindService() {
		
		Log.d(TAG, "doUnbindService");
		
		// isBound keeps stopService and unbindService from running when no bind has been
		// requested.
		if (isBound) {

		    Intent i = new Intent(this, NotificationService.class);
		    stopService(i);
			
			// Detach our existing connection.
			unbindService(connection);
			isBound = false;
		}
	}

	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected.
	 */
	public NotificationService getService() {
		return service;
	}

	public ServiceListener getListener() {
		return listener;
	}

	public void setListener(ServiceListener listener) {
		this.listener = listener;
	}		
}
