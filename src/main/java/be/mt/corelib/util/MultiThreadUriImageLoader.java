/*
 * Loads contact photos by URI on a small shared thread pool and applies them to image views
 * through a handler. A load first checks a static cache of soft references; on a miss a runnable
 * opens the contact photo stream, decodes it with ImageUtils and posts the bitmap to the handler,
 * which caches it and sets it on the view. A view is updated only while its tag is a String equal
 * to uri.toString(), so callers must tag each view before loading. The pool, cache and handler are
 * static and shared by all instances, while cancel affects only this instance.
 */
package be.mt.corelib.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class MultiThreadUriImageLoader {
	
	private static final int MSG_SET_BITMAP = 10;
	private static final int MAX_THREADS = 3;
	
	/**
	 * Volatile because it is set by the caller and read by pool threads; nothing resets it, so a
	 * canceled loader stays canceled.
	 */
	private volatile boolean isCanceled = false;
	private ContentResolver mContentResolver;
	private static ThreadPoolExecutor sThreadPool;
	/**
	 * Created with no Looper argument, so it binds to the thread that initializes this class, and
	 * handleMessage runs there.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_BITMAP:
				ResultHolder result = (ResultHolder)msg.obj;
				// The bitmap is cached before the tag check, so it is kept even if the view has
				// since been reused for another URI.
				sBitmapCache.put(result.uri, new SoftReference<Bitmap>(result.bmp));
				setBitmap(result.imageView.get(), result.uri, result.bmp, result.animation);
				break;
			}
		};
	};
	/**
	 * Soft references let bitmaps be reclaimed under memory pressure; a cleared entry reads as a
	 * miss.
	 */
	private static HashMap<Uri, SoftReference<Bitmap>> sBitmapCache = new HashMap<Uri, SoftReference<Bitmap>>();
	
	private static class ResultHolder {
		Bitmap bmp;
		Uri uri;
		Animation animation;
		WeakReference<ImageView> imageView;
	}
	
	public MultiThreadUriImageLoader(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
		// Only the first instance creates the pool; its size is the core count capped at
		// MAX_THREADS, e.g. 8 cores give 3 threads and 2 cores give 2.
		if(sThreadPool == null) {
			int threadNumber = Runtime.getRuntime().availableProcessors();
			if (threadNumber > MAX_THREADS) {
				threadNumber = MAX_THREADS;
			}
			sThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadNumber);
		}
	}

	private static void setBitmap(ImageView imageView, Uri uri, Bitmap bitmap, Animation animation) {
		// The tag check keeps a reused view from showing a photo loaded for a different URI; a
		// non-String tag makes the cast throw.
		if (imageView != null && imageView.getTag() != null && ((String)imageView.getTag()).equals(uri.toString())) {
			imageView.setImageBitmap(bitmap);
			if (animation != null) {
				imageView.setAnimation(animation);
			}
		}
	}
	
	public void cancel(){
		isCanceled = true;
	}
	
	private Bitmap getBitmapFromMemoryCache(Uri uri) {
		SoftReference<Bitmap> bitmapRef = sBitmapCache.get(uri);
		return bitmapRef == null ? null : bitmapRef.get();
	}

	public void loadImage(Uri uri, ImageView imageView) {
		loadImageContact(uri, imageView, null);
	}
	
	public void loadImageWithFadeInAnimation(Uri uri, ImageView imageView){
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		loadImageContact(uri, imageView, alphaAnimation);
	}
	
	private void loadImageContact(Uri uri, ImageView imageView, Animation animation) {
		Bitmap bmp = getBitmapFromMemoryCache(uri);
		// A cached bitmap whose view tag no longer matches is loaded again in the background.
		if (bmp != null && imageView.getTag() != null && ((String)imageView.getTag()).equals(uri.toString())) {
			imageView.setImageBitmap(bmp);
			if (animation != null) {
				imageView.setAnimation(animation);
			}
		} else {
			sThreadPool.execute(new LoadImageContactRunnable(uri, imageView, animation));
		}
	}
	
	private class LoadImageContactRunnable implements Runnable{
			
		private Uri mUri;
		private Animation mAnimation;
		/**
		 * Held weakly so queued work does not keep a discarded view alive.
		 */
		private WeakReference<ImageView> mImageViewRef;
		
		public LoadImageContactRunnable(Uri uri, ImageView imageView, Animation animation){
			mUri = uri;
			mImageViewRef = new WeakReference<ImageView>(imageView);
			mAnimation = animation;
		}
		
		@Override
		public void run() {
			ImageView imageView = mImageViewRef.get();
			// Skips opening the stream when canceled or when the view has been collected.
			if (!isCanceled && imageView != null) {
				InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(mContentResolver, mUri);
				Bitmap bmp = ImageUtils.loadBitmapFromInputStream(is);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				// Checked again because decoding can finish after cancel was called.
				if (!isCanceled && bmp != null) {
					ResultHolder result = new ResultHolder();
					result.bmp = bmp;
					result.uri = mUri;
					result.animation = mAnimation;
					// The handler also gets a weak reference, so pending messages do not keep the
					// view alive.
					result.imageView = new WeakReference<ImageView>(imageView);
					
					Message msg = new Message();
					msg.what = MSG_SET_BITMAP;
					msg.obj = result;
					
					mHandler.sendMessage(msg);
					Thread.yield();
				}
			}
		}
	}
}
