/*
 * Gets the advertising id and the limit-tracking flag by binding to the Play services identifier
 * service, waiting for its binder on the calling thread, and making two raw Binder calls through a
 * hand-written proxy. fetchAdInfo sets the order: thread check, Play Store package check, bind,
 * take the binder, two transactions, unbind. Each call makes a new connection object, since a
 * connection hands out its binder only once. Any failure leaves as the original exception, checked
 * ones included.
 */
package com.velrenia.core.manager.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 广告id client
 */
public final class AdvertisingIdClient {

    /**
     * 广告id信息
     */
	public final class AdInfo {
	    /**
	     * 广告id
	     */
		private final String advertisingId;
		/**
		 * 是否限制广告跟踪
		 */
		private final boolean limitAdTrackingEnabled;

		/**
         * 构造函数
         */
		AdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
			// AdInfo is a non-static inner class, so each one also holds a reference to the client
			// that made it.
			this.advertisingId = advertisingId;
			this.limitAdTrackingEnabled = isLimitAdTrackingEnabled;
		}

		/**
         * 获取广告id
         */
		public final String getAdvertisingId() {
			return advertisingId;
		}

		/**
         * 是否限制广告追踪
         */
		public final boolean isLimitAdTracking() {
			return limitAdTrackingEnabled;
		}
	}
	
	/**
     * 广告id服务代理
     */
	private final class AdIdServiceProxy implements IInterface {

	    /**
	     * IBinder对象
	     */
	    private IBinder remote;

        /**
         * 构造函数
         */
        public AdIdServiceProxy(IBinder iBinder) {
			this.remote = iBinder;
		}

		/**
         * 获取binder
         */
		@Override
		public final IBinder asBinder() {
			return this.remote;
		}

		/**
         * 获取广告id
         */
		public final String getAdvertisingId() throws RemoteException {
			Parcel dataParcel = Parcel.obtain();
			Parcel replyParcel = Parcel.obtain();
			try {
				// The token must match the remote interface descriptor, which the service checks
				// before handling the call.
				dataParcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" + ".IAdvertisingIdService");
				// Flags 0 make this a two-way call that blocks until the service has filled the
				// reply parcel.
				this.remote.transact(1, dataParcel, replyParcel, 0);
				// Rethrows any exception the service wrote into the reply, before the result is
				// read.
				replyParcel.readException();
				return replyParcel.readString();
			}
			finally {
				// Pooled parcels are recycled even when transact or readException throws.
				replyParcel.recycle();
				dataParcel.recycle();
			}
		}

        /**
         * 返回是否限制广告追踪
         */
		public final boolean isLimitAdTrackingEnabled() throws RemoteException {
			Parcel dataParcel = Parcel.obtain();
			Parcel replyParcel = Parcel.obtain();
			try {
				dataParcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" + ".IAdvertisingIdService");
				dataParcel.writeInt(1);
				// Unlike the id call, this transaction sends an int after the interface token.
				this.remote.transact(2, dataParcel, replyParcel, 0);
				replyParcel.readException();
				// The boolean arrives as an int; any nonzero value means true.
				return replyParcel.readInt() != 0;
			}
			finally {
				replyParcel.recycle();
				dataParcel.recycle();
			}
		}
	}

	/**
	 * 广告服务连接
	 */
	private final class AdServiceConnection implements ServiceConnection {
		/**
		 * 获取binder 队列
		 */
		private final LinkedBlockingQueue<IBinder> binderQueue;
		/**
		 * 是否获取过iBinder
		 */
		boolean consumed = false;

        /**
         * 构造函数
         */
		private AdServiceConnection() {
			// Capacity 1, since one connection delivers one binder to one waiting caller.
			this.binderQueue = new LinkedBlockingQueue<IBinder>(1);
		}

		/**
         * 放入IBinder对象
         */
		@Override
		public final void onServiceConnected(ComponentName name, IBinder iBinder) {
			try {
				// An interrupt during put is swallowed, which leaves the queue empty, so
				// takeBinder keeps waiting.
				this.binderQueue.put(iBinder);
			}
			catch (InterruptedException e) {}
		}

		/**
         * 取出binder对象
         */
		public final IBinder takeBinder() throws InterruptedException {
			// Single use: the queue holds one binder, so a second take would block forever on the
			// empty queue.
			if (this.consumed) {
				throw new IllegalStateException();
			}
			this.consumed = true;
			// take has no timeout; if the service never connects, this thread waits until it is
			// interrupted, and the InterruptedException then leaves through rethrow.
			return this.binderQueue.take();
		}

		/**
         * 服务断开连接
         */
		@Override
		public final void onServiceDisconnected(ComponentName componentName) {}
	}

	/**
	 * 获取广告id和广告跟踪标识，失败时抛出异常
	 */
	public final AdInfo fetchAdInfo(Context context) {
		try {
			// takeBinder() blocks until onServiceConnected runs, and that callback is delivered on
			// the main thread, so a main-thread call here would never return.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IllegalStateException("Cannot be called from the main thread");
			}
			try {
				// Throws NameNotFoundException when the store package is absent; it reaches the
				// caller unwrapped.
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
			}
			catch (Exception e) {
				throw e;
			}
			AdServiceConnection connection = new AdServiceConnection();
			// setPackage restricts the intent to the Play services package, so bindService can
			// reach only that service.
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			// BIND_AUTO_CREATE starts the service if it is not running; a false result means no
			// binding was made, so nothing is unbound and IOException is thrown.
			boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			if (bindResult) {
				try {
					IBinder serviceBinder = connection.takeBinder();
					AdIdServiceProxy service = new AdIdServiceProxy(serviceBinder);
					// getAdvertisingId runs before isLimitAdTrackingEnabled; if either throws, no
					// AdInfo is made and the exception leaves after unbindService has run.
					return new AdInfo(service.getAdvertisingId(), service.isLimitAdTrackingEnabled());
				}
				catch (Exception e2) {
					throw e2;
				}
				finally {
					// Runs on success and failure alike, so a successful bind is always released,
					// but only after both remote calls have used the binder.
					context.unbindService(connection);
				}
			}
			else {
				throw new IOException("Google Play connection failed");
			}
		}
		catch (Throwable t) {
			// Checked exceptions such as IOException, RemoteException or InterruptedException
			// leave unchanged despite no throws clause.
			throw rethrow(t);
		}
	}

	/**
	 * 不包装地重新抛出异常（包括受检异常）
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable is thrown as is; the return type only lets
		// callers write "throw rethrow(t)".
		throw (T) thrown;
	}
}
