/*
 * Stand-in for the device's media store (content://media), which Robolectric lacks: a plain
 * provider over the picture files on the SD card (its DCIM and Pictures folders), newest first.
 * It answers the image queries the app makes (_id, _data, bucket_display_name, date_taken, ...),
 * opens a picture (MediaStore.Images.Thumbnails.getThumbnail decodes it from there; a camera writes
 * its shot into it), and scans a file it is given ("scan_file", as the system does for a camera
 * intent's file:// EXTRA_OUTPUT), which then counts as one of its pictures. Like a phone that has taken a few photos, a fresh SD card gets the pictures beside this
 * file in DCIM/Camera. The tests and the start command register it (TestSupport.device()).
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

	private static final String[] COLUMNS = { Images.Media._ID, Images.Media.DATA, Images.Media.DISPLAY_NAME,
			Images.Media.MIME_TYPE, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATE_TAKEN };

	/** Each picture keeps the id it was first given. */
	private final Map<String, Long> ids = new HashMap<String, Long>();
	private final Map<Long, File> files = new HashMap<Long, File>();
	/** Files scanned on request, wherever they are. */
	private final List<File> scanned = new ArrayList<File>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The pictures now on the SD card, newest first. */
	private List<File> scan() {
		File root = Environment.getExternalStorageDirectory();
		File camera = new File(root, "DCIM/Camera");
		File[] samples = new File("stubs/device/camera").listFiles();
		if (!camera.exists() && camera.mkdirs() && samples != null) {
			java.util.Arrays.sort(samples);
			for (int i = 0; i < samples.length; i++) {
				File copy = new File(camera, samples[i].getName());
				try {
					Files.copy(samples[i].toPath(), copy.toPath());
					// Taken a day apart, in the order of their names, as the names say.
					copy.setLastModified(1438387200000L + i * 86400000L);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		List<File> found = new ArrayList<File>();
		collect(new File(root, "DCIM"), found);
		collect(new File(root, "Pictures"), found);
		for (File file : scanned) {
			if (file.exists() && !found.contains(file)) {
				found.add(file);
			}
		}
		Collections.sort(found, (a, b) -> a.lastModified() != b.lastModified() ? Long.compare(b.lastModified(), a.lastModified())
				: b.getName().compareTo(a.getName()));
		for (File file : found) {
			if (!ids.containsKey(file.getPath())) {
				long id = ids.size() + 1;
				ids.put(file.getPath(), id);
				files.put(id, file);
			}
		}
		return found;
	}

	private static void collect(File dir, List<File> into) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File file : list) {
			if (file.isDirectory()) {
				collect(file, into);
			} else if (mimeType(file) != null) {
				into.add(file);
			}
		}
	}

	private static String mimeType(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".png")) {
			return "image/png";
		}
		return name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : null;
	}

	/** The picture a content://media/external/images/media/<id> address names. */
	private File file(Uri uri) throws FileNotFoundException {
		scan();
		File file = files.get(ContentUris.parseId(uri));
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(uri.toString());
		}
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection, its arguments and sortOrder are ignored here, unlike Android's media store,
		// so rows always come newest first.
		MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
		String last = uri.getLastPathSegment();
		for (File file : scan()) {
			long id = ids.get(file.getPath());
			if (last.matches("\\d+") && Long.parseLong(last) != id) {
				continue;
			}
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : cursor.getColumnNames()) {
				if (column.equals(Images.Media._ID)) {
					row.add(id);
				} else if (column.equals(Images.Media.DATA)) {
					row.add(file.getAbsolutePath());
				} else if (column.equals(Images.Media.DISPLAY_NAME)) {
					row.add(file.getName());
				} else if (column.equals(Images.Media.MIME_TYPE)) {
					row.add(mimeType(file));
				} else if (column.equals(Images.Media.BUCKET_ID)) {
					row.add(file.getParentFile().getAbsolutePath().toLowerCase().hashCode());
				} else if (column.equals(Images.Media.BUCKET_DISPLAY_NAME)) {
					row.add(file.getParentFile().getName());
				} else if (column.equals(Images.Media.DATE_TAKEN)) {
					// The file's time here; Android's media store takes a photo's EXIF date when
					// it has one.
					row.add(file.lastModified());
				} else {
					row.add(null);
				}
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		try {
			return mimeType(file(uri));
		} catch (FileNotFoundException | NumberFormatException e) {
			return "vnd.android.cursor.dir/image";
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			throw new UnsupportedOperationException(method);
		}
		File file = new File(arg);
		if (!scanned.contains(file)) {
			scanned.add(file);
		}
		scan();
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, ids.get(file.getPath())));
		return out;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the stand-in media store only reads the SD card");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the stand-in media store only reads the SD card");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the stand-in media store only reads the SD card");
	}
}
