/*
 * Downloads one keybook page image on the thread that runs it, saves it as a JPEG in the Keybook
 * folder for the chosen language and category, then reports to a Handler. run fetches and decodes
 * through downloadBitmap, which calls savePage; the message's what is the page number on success
 * or PAGE_FAILED otherwise, and its obj is the category.
 */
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

public class KeyBookPageDownloader implements Runnable {

	/** Message code (what) for a page that was not saved. */
	public static final int PAGE_FAILED = -1;

	/**
	 * All fields are set once in the constructor and read by run on the worker thread.
	 */
	String imageUrl;
	int pageNumber;
	Handler handler;
	String category;
    Context context;

	public KeyBookPageDownloader(int pageNumber, String imageUrl, Handler handler, String category, Context c) {

        this.pageNumber = pageNumber;
		this.handler = handler;
		this.imageUrl = imageUrl;
		this.category = category;
		this.context = c;
		Log.d("book", "LongThread: Category Name -> " + this.category);
		Log.d("book", "LongThread: Image URL Name -> " + this.imageUrl);
	}

	/**
	 * Any exception while fetching, decoding or saving is printed and gives null, so run still
	 * notifies the handler.
	 */
	private  Bitmap downloadBitmap(final String imageUrl) {
		Bitmap bitmap = null;

		try (InputStream in = new URL(imageUrl).openStream())
		{
			bitmap = BitmapFactory.decodeStream(in);
			// If decodeStream returns null, compress throws inside savePage, which then deletes
			// the file and returns null, so the page is reported as failed.
			if (savePage(bitmap, pageNumber) == null) bitmap = null;


		}
		catch (Exception e) { e.printStackTrace(); bitmap = null; }

		return bitmap;
	}

	protected Uri savePage(Bitmap page, int pageNumber) {

		String imageName;
		// Pads to three digits so names sort in page order: 7 gives "_page_007.jpg", 42 gives
		// "_page_042.jpg", and 123 stays "_page_123.jpg".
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
			file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_English" + File.separator + "Keybook" + File.separator + category);
		} else if (appDefaultLanguage.equals("ur")) {
			file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), File.separator + "Biology_Urdu" + File.separator + "Keybook" + File.separator + category);
		}


		Log.d("check1", " file path " + category);

		// mkdirs creates the language, Keybook and category folders in one step when any are
		// missing.
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(file, imageName);

		Log.d("book", " file path " + file.getAbsolutePath());

		try (OutputStream out = new FileOutputStream(file)) {
			// Quality 100 is the highest JPEG setting; a false return is turned into an exception
			// so the catch removes the partial file.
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
		Message msgObj = handler.obtainMessage(what, msg);
		// Replacing obj with category means the handler reads the category from obj, and the msg
		// text is not delivered.
		msgObj.obj = category;
		msgObj.sendToTarget();
	}


	@Override
	public void run() {
		Log.d("book", "Starting Thread : " + pageNumber);
		try {
			// Spaces in the URL are percent-encoded before it is opened.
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
