/*
 * Loads contact photos from the Android contacts provider on AsyncTasks and keeps them in two
 * in-memory LRU caches, one for Bitmaps keyed by contact id and one for BitmapDrawables keyed by
 * id or number. Each cache is created lazily on first use and sized at one sixteenth of the app's
 * memory class in bytes. A lookup checks its cache first; on a miss, a task reads the photo stream
 * in the background, stores non-null results, and then calls the listener on the main thread.
 * setupContactAvatar sits on top of the Bitmap path and uses a view tag so that late results for a
 * reused view are dropped.
 */
package global.juscall.android.contact;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.util.LruCache;

import com.cyvabex.app.JApplication;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.contact.ContactInfo;
import com.cyvabex.contact.ContactsUtils;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.widget.CircleAvatarView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class ContactsPhotoManager {
	private static PhotoBitmapCache sPhotoBitmapCache;
	private static PhotoCache sPhotoCache;

	public interface GetPhotoListener {
		/**
		 * 获取图片完成时，会调用该接口，回调函数中第1个参数为获取到的图片，当获取失败时，参数为null。
		 */
		void onGotPhoto(Drawable photo);
	}

	/**
	 * An invalid id skips the lookup and shows the default head image with the name. The tag is
	 * still set so that any earlier pending callback for this view sees a mismatch and is ignored.
	 */
	public static void setupContactAvatar(long contactId, String name, CircleAvatarView view) {
		if(contactId == MtcConstants.INVALIDID) {
			view.setTag(R.id.contact_avatar_image_view_tag, contactId);
			view.setAvatarBitmap(BitmapFactory.decodeResource(JApplication.sContext.getResources(), R.drawable.ic_user_head_default));
			view.setName(name);
			return;
		}
		view.setTag(R.id.contact_avatar_image_view_tag, contactId);
		// A weak reference lets the view be collected while the background load is running; the
		// callback then simply returns.
		final WeakReference<CircleAvatarView> weakImageView = new WeakReference<>(view);
		ContactsPhotoManager.getContactPhotoBitmap(contactId, new ContactsPhotoManager.GetPhotoBitmapListener() {
			@Override
			public void onGotPhotoBitmap(Bitmap bitmap) {
				final CircleAvatarView imageView = weakImageView.get();
				if (imageView == null) {
					return;
				}
				// The view may have been rebound to another contact since the request started;
				// only a result for the current tag is applied.
				if ((Long) imageView.getTag(R.id.contact_avatar_image_view_tag) != contactId) {
					return;
				}
				if(bitmap != null) {
					imageView.setAvatarBitmap(bitmap);
				} else {
					imageView.setAvatarBitmap(BitmapFactory.decodeResource(JApplication.sContext.getResources(), R.drawable.ic_user_head_default));
					imageView.setName(name);
				}
			}
		});
	}

	public interface GetPhotoBitmapListener {
		/**
		 * 获取图片完成时，会调用该接口，回调函数中第1个参数为获取到的图片，当获取失败时，参数为null。
		 */
		void onGotPhotoBitmap(Bitmap photoBitmap);
	}

	/**
	 * 获取联系人头像图片，contactId为联系人ID，listener为图片获取后的回调接口。图片返回前，会先查询本地内存缓存，
	 * 命中则直接返回，未命中时会异步去联系人数据库里查询，查询完成后会填充入本地缓存，以备下次查询时可命中。
	 */
	@SuppressLint("StaticFieldLeak")
	public static void getContactPhotoBitmap(long contactId, final GetPhotoBitmapListener listener) {
		if (listener == null) {
			return;
		}
		// A cache hit calls the listener synchronously on the caller's thread; a miss delivers it
		// later from onPostExecute.
		Bitmap cachedBitmap = ContactsPhotoManager.getPhotoBitmapCache().get(contactId);
		if (cachedBitmap != null) {
			log("PhotoCache: hits for contact " + contactId);
			listener.onGotPhotoBitmap(cachedBitmap);
		} else {
			GetPhotoBitmapTask task = new GetPhotoBitmapTask(contactId, listener);
			task.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	private static PhotoCache getPhotoCache() {
		if (sPhotoCache == null) {
			ActivityManager am = (ActivityManager) JApplication.sContext.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				// Memory class is in megabytes, so 64 MB becomes 67,108,864 bytes, and a sixteenth
				// of that is a 4 MiB cache budget.
				int minMem = am.getMemoryClass() * 1024 * 1024;
				sPhotoCache = new PhotoCache(minMem / 16);
			}
		}
		return sPhotoCache;
	}

	private static PhotoBitmapCache getPhotoBitmapCache() {
		if (sPhotoBitmapCache == null) {
			ActivityManager am = (ActivityManager) JApplication.sContext.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				int minMem = am.getMemoryClass() * 1024 * 1024;
				sPhotoBitmapCache = new PhotoBitmapCache(minMem / 16);
			}
		}
		return sPhotoBitmapCache;
	}

	private static class PhotoCache extends LruCache<Object, BitmapDrawable> {
		PhotoCache(int maxSize) {
			super(maxSize);
			log("PhotoCache: created: " + maxSize);
		}
		@Override
		protected int sizeOf(Object key, BitmapDrawable value) {
			final int defaultSize = 1; // for pre honeycomb
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				Bitmap bitmap = value.getBitmap();
				if (bitmap != null) {
					int size = bitmap.getByteCount();
					log("PhotoCache: sizeOf: " + size);
					return size;
				}
			}
			return defaultSize;
		}
	}

	private static class PhotoBitmapCache extends LruCache<Object, Bitmap> {
		PhotoBitmapCache(int maxSize) {
			super(maxSize);
			log("PhotoBitmapCache: created: " + maxSize);
		}
		@Override
		protected int sizeOf(Object key, Bitmap value) {
			final int defaultSize = 1; // for pre honeycomb
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && value != null) {
				int size = value.getByteCount();
				log("PhotoBitmapCache: sizeOf: " + size);
				return size;
			}
			return defaultSize;
		}
	}
	
	/**
	 * The source is tried as a Long contact id first; if that cast fails, it is treated as a phone
	 * number that must be resolved to an id in the background.
	 */
	private static class GetPhotoTask<T> extends AsyncTask<Object, Void, Drawable> {
		private static final long INVALID_ID = MtcConstants.INVALIDID;
		private GetPhotoListener mGetPhotoListener;
		private long mContactId = INVALID_ID;
		private String mNumber;

		GetPhotoTask(T source, GetPhotoListener listener) {
			try {
				mContactId = (Long) source;
			} catch (Exception e) {
				mNumber = (String)source;
			}
			mGetPhotoListener = listener;
		}

		@Override
		protected Drawable doInBackground(Object... params) {
			// For a number, the contact is looked up first; if none is found, the result is null,
			// and a cached drawable under the resolved id is returned without reading the
			// provider.
			if (mNumber != null) {
				ContactInfo contactInfo = ContactsUtils.getContactInfoByNumber(JApplication.sContext, mNumber);
				if (contactInfo == null) {
					return null;
				}
				mContactId = contactInfo.getId();
				Drawable contactPhoto = ContactsPhotoManager.getPhotoCache().get(mContactId);
				if (contactPhoto != null) {
					return contactPhoto;
				}
			}
			return ContactsPhotoManager.getPhoto(JApplication.sContext, mContactId);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Successful results are cached under both the contact id and the number, so later
			// lookups by either key can hit.
			if (result != null && result instanceof BitmapDrawable) {
				log("PhotoCache: new cache for contactId: " + mContactId);
				if (mContactId != INVALID_ID) {
					ContactsPhotoManager.getPhotoCache().put(mContactId, (BitmapDrawable) result);
				}
				if (mNumber != null) {
					ContactsPhotoManager.getPhotoCache().put(mNumber, (BitmapDrawable) result);
				}
			}
			// The listener is called even when the result is null, so callers must handle a
			// missing photo.
			mGetPhotoListener.onGotPhoto(result);
		}
	}

	private static class GetPhotoBitmapTask extends AsyncTask<Long, Void, Bitmap> {
		private static final long INVALID_ID = -1;
		private final GetPhotoBitmapListener mListener;
		private long mContactId = INVALID_ID;

		GetPhotoBitmapTask(long contactId, final GetPhotoBitmapListener listener) {
			mContactId = contactId;
			mListener = listener;
		}

		@Override
		protected Bitmap doInBackground(Long... params) {
			return getPhotoBitmap(JApplication.sContext, mContactId);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Only non-null bitmaps with a real id are cached, so a contact without a photo is
			// queried again on the next request.
			if (result != null) {
				log("PhotoBitmapCache: new cache for contactId: " + mContactId);
				if (mContactId != INVALID_ID) {
					ContactsPhotoManager.getPhotoBitmapCache().put(mContactId, result);
				}
			}
			mListener.onGotPhotoBitmap(result);
		}
	}

	private static BitmapDrawable getPhoto(Context context, long contactId) {
		BitmapDrawable result = null;
		// Negative ids cannot be provider rows, so null is returned without opening a stream.
		if (contactId < 0) {
			return result;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream inputStream = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Passing false asks the provider for the thumbnail rather than the
				// high-resolution photo; below ICE_CREAM_SANDWICH nothing is read and the result
				// stays null.
				inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
								contentResolver, uri, false);
				if (inputStream != null) {
					result = new BitmapDrawable(context.getResources(), inputStream);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Same steps as getPhoto, but decodes straight to a Bitmap for PhotoBitmapCache and
	 * setupContactAvatar.
	 */
	private static Bitmap getPhotoBitmap(Context context, long contactId) {
		Bitmap result = null;
		if (contactId < 0) {
			return result;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream inputStream = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
								contentResolver, uri, false);
				if (inputStream != null) {
					result = BitmapFactory.decodeStream(inputStream);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static void log(String msg) {
		MtcLog.log("ContactsPhotoManager", msg);
	}
}
