/*
 * Lets the user pick photos from the media store. loadAlbums groups every external image by folder
 * into albums, newest first, and shows them as a list. Tapping an album replaces the screen with
 * that album's photo grid, where taps toggle membership in selected. The finish button returns
 * RESULT_OK with selected under "fileNames". Both adapters read the shared lists directly and draw
 * thumbnails through a per-activity cache.
 */
package com.evdatix.zhufenshenqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.bean.Item;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相册选图：先列出手机里的相册（媒体库按文件夹分组），点开一个相册勾选图片，
 * 完成时返回RESULT_OK，fileNames为选中图片的ArrayList<Item>
 */
public class PhotoAlbumActivity extends Activity implements OnClickListener {

	// 相册名 -> 相册里的图片（新的在前）
	private LinkedHashMap<String, ArrayList<Item>> albums = new LinkedHashMap<String, ArrayList<Item>>();
	/**
	 * Album names in the same order as the albums map, so a list position maps to an album key.
	 */
	private ArrayList<String> albumNames = new ArrayList<String>();
	private ArrayList<Item> photos = new ArrayList<Item>();// 打开的相册里的图片
	private ArrayList<Item> selected = new ArrayList<Item>();// 选中的图片
	/**
	 * Thumbnails keyed by media store photo id, held for the life of the activity.
	 */
	private Map<Long, Bitmap> thumbnails = new HashMap<Long, Bitmap>();
	private Button finishBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_album);
		loadAlbums();
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		ListView album_gridview = (ListView) findViewById(R.id.album_gridview);
		album_gridview.setAdapter(new AlbumAdapter());
		album_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes albumNames, which follows the adapter order.
				showPhotos(albums.get(albumNames.get(position)));
			}
		});
	}

	// 从媒体库读出全部图片，按所在文件夹分成相册
	private void loadAlbums() {
		// Projection order fixes the column indexes used below: 0 id, 1 file path, 2 folder name,
		// 3 date taken. Sorting by DATE_TAKEN DESC puts each album's newest photo first. It also
		// orders the albums by their newest photo, because an album's first row creates its entry.
		Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATE_TAKEN },
				null, null, Images.Media.DATE_TAKEN + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String bucket = cursor.getString(2);
			// An album entry is created only when its first photo is about to be added. So every
			// list in albums has at least one item, which AlbumAdapter relies on when it calls
			// list.get(0).
			if (!albums.containsKey(bucket)) {
				albums.put(bucket, new ArrayList<Item>());
				albumNames.add(bucket);
			}
			albums.get(bucket).add(new Item(cursor.getLong(0), cursor.getString(1), cursor.getLong(3)));
		}
		cursor.close();
	}

	// 打开相册：显示图片网格
	private void showPhotos(ArrayList<Item> list) {
		// photos points at the album's own list, not a copy.
		photos = list;
		// Swapping the content view discards the album list. The cancel and finish buttons must be
		// bound again on the new layout.
		setContentView(R.layout.list_album_gridview);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
		showChooseNum();
		GridView photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		photo_gridview.setAdapter(new PhotoAdapter());
		photo_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = photos.get(position);
				// Toggle by contains and remove, so membership depends on how Item compares.
				// Tapping again unselects.
				if (selected.contains(item)) {
					selected.remove(item);
				} else {
					selected.add(item);
				}
				((CheckBox) view.findViewById(R.id.photo_select)).setChecked(selected.contains(item));
				showChooseNum();
			}
		});
	}

	private void showChooseNum() {
		// For example, with two photos selected the button reads "完成(2)".
		finishBtn.setText("完成(" + selected.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			// Leaving without setResult gives the caller Android's default RESULT_CANCELED.
			finish();
			break;
		case R.id.finishBtn:
			Intent data = new Intent();
			// putParcelableArrayListExtra requires Item to be Parcelable. The caller reads the
			// list back with the same "fileNames" key.
			data.putParcelableArrayListExtra("fileNames", selected);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	// 媒体库的缩略图，读过的留在内存里
	private Bitmap getThumbnail(Item item) {
		Bitmap bitmap = thumbnails.get(item.getPhotoID());
		if (bitmap == null) {
			// The media store creates or looks up the MICRO_KIND thumbnail by photo id. The last
			// argument null means default decode options.
			bitmap = Images.Thumbnails.getThumbnail(getContentResolver(), item.getPhotoID(), Images.Thumbnails.MICRO_KIND, null);
			thumbnails.put(item.getPhotoID(), bitmap);
		}
		return bitmap;
	}

	// 相册列表：封面（最新一张）和 “相册名(张数)”
	private class AlbumAdapter extends BaseAdapter {
		public int getCount() {
			return albumNames.size();
		}

		public Object getItem(int position) {
			return albumNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and both views are reset below, so stale content is
				// not shown.
				convertView = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.list_album_item, parent, false);
			}
			ArrayList<Item> list = albums.get(albumNames.get(position));
			((ImageView) convertView.findViewById(R.id.photoalbum_item_image)).setImageBitmap(getThumbnail(list.get(0)));
			((TextView) convertView.findViewById(R.id.photoalbum_item_name)).setText(albumNames.get(position) + "(" + list.size() + ")");
			return convertView;
		}
	}

	// 相册里的图片：缩略图和勾选框
	private class PhotoAdapter extends BaseAdapter {
		public int getCount() {
			return photos.size();
		}

		public Object getItem(int position) {
			return photos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.list_album_gridview_item, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.photo_img_view)).setImageBitmap(getThumbnail(photos.get(position)));
			((CheckBox) convertView.findViewById(R.id.photo_select)).setChecked(selected.contains(photos.get(position)));
			return convertView;
		}
	}
}
