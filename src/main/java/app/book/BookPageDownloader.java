package app.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one book page, saves it as a JPEG under the Book folder, then tells the handler with
 * the page number as the message code, or PAGE_FAILED when the page was not saved.
 */
public class BookPageDownloader implements Runnable {

	/** Message code (what) for a page that was not saved. */
	public static final int PAGE_FAILED = -1;

	String imageUrl;
	int pageNumber;
	Handler handler;
	String category;
	Context context;

	public BookPageDownloader(int pageNumber, String imageUrl, Handler handler, String category , Context c) {
		this.pageNumber = pageNumber;
		this.handler = handler;
		this.imageUrl = imageUrl;
		this.category = category;
		this.context = c;
		Log.d("book", "LongThread: Category Name -> " + this.category);
		Log.d("book", "LongThread: Image URL Name -> " + this.imageUrl);
	}

	/**
	 * Fetch, decode and save failures are caught here and give null, so run still goes on to send its message.
	 */
	private  Bitmap downloadBitmap(final String imageUrl) {
		Bitmap bitmap = null;

		try (InputStream in = new URL(imageUrl).openStream())
		{
			bitmap = BitmapFactory.decodeStream(in);
			if (savePage(bitmap, pageNumber) == null) bitmap = null;


		}
		catch (Exception e) { e.printStackTrace(); bitmap = null; }

		return bitmap;
	}

	protected Uri savePage(Bitmap page, int pageNumber) {

		String imageName;
		// Pads to three digits so names sort in page order: 7 gives "_page_007", 42 gives
		// "_page_042", 123 gives "_page_123".
		if (pageNumber < 10) {
			imageName = ChapterUrls.filePrefix + "_page_00" + (pageNumber) + ".jpg";
		} else if (pageNumber < 100) {
			imageName = ChapterUrls.filePrefix + "_page_0" + (pageNumber) + ".jpg";
		} else {
			imageName = ChapterUrls.filePrefix + "_page_" + (pageNumber) + ".jpg";
		}
		File file = null;
		SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		String appDefaultLanguage = sp.getString("app_lang", "");

		if (appDefaultLanguage.equals("")) {
			file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Book" + File.separator + category);
		} else if (appDefaultLanguage.equals("ur")) {
			file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Book" + File.separator + category);
		}


		Log.d("check1", " file path " + category);

		// Creates the language and category folders on the first save.
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(file, imageName);

		Log.d("book", " file path " + file.getAbsolutePath());

		try (OutputStream out = new FileOutputStream(file)) {
			if (!page.compress(Bitmap.CompressFormat.JPEG, 100, out)) throw new IOException("page not written");
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// No page file and no path for a page that was not fully written.
			file.delete();
			return null;
		}
		return Uri.parse(file.getAbsolutePath());
	}

	public void sendMessage(int what, String msg, String category) {
		// what carries the page number; obj is then set to category, replacing msg.
		Message msgObj = handler.obtainMessage(what, msg);
		msgObj.obj = category;
		msgObj.sendToTarget();
	}


	@Override
	public void run() {
		Log.d("book", "Starting Thread : " + pageNumber);
		try {
			// Spaces are percent-encoded before opening; other characters pass through unchanged.
			Bitmap page = downloadBitmap(imageUrl.replaceAll(" ", "%20"));
			// A page that could not be fetched, decoded or saved is reported as PAGE_FAILED.
			sendMessage(page != null ? pageNumber : PAGE_FAILED, "Thread Completed", category);
			Log.d("book", "Thread Completed " + pageNumber);
		}

		catch(OutOfMemoryError oom){
			sendMessage(PAGE_FAILED, "Thread Failed", category);

		}
		catch(Exception ex){

		}


	}
}
