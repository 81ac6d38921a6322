/*
 * Shows one image whose URL arrives through newInstance's arguments. onCreateView reads the URL
 * and sets up the image: a tap finishes the host activity, and a long press opens a save dialog.
 * onActivityCreated starts the Universal Image Loader request, whose listener shows and hides the
 * spinner and keeps the loaded Bitmap. Saving works only after loading completes, because the
 * dialog needs that Bitmap.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenshenqi.widgets.dialog.ImageDownLoadDialog;
import com.evdatix.zhufenymlt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 大图浏览的一页：加载时转圈，点击关闭浏览，长按弹出保存图片
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private ImageView image;
	private ProgressBar loading;
	private Bitmap mBitmap;// 加载完成的图片

	/**
	 * The URL travels in the arguments Bundle, so the framework can recreate the fragment with it.
	 * A fragment built with the bare constructor has null arguments, and onCreateView throws.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageUrl = getArguments().getString("url");
		View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		image = (ImageView) v.findViewById(R.id.image);
		loading = (ProgressBar) v.findViewById(R.id.loading);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap closes the whole host activity, not just this image.
				getActivity().finish();
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Before loading finishes, or after it fails, a long press does nothing, but the
				// event is still consumed.
				if (mBitmap != null) {
					// 存为图片地址最后一段（去掉扩展名）+ ".png"
					String name = mImageUrl.substring(mImageUrl.lastIndexOf('/') + 1);
					// Example: "img/abc.jpg" gives "abc.jpg" and then "abc". A name with no dot,
					// or whose only dot is its first character, is kept whole.
					if (name.lastIndexOf('.') > 0) {
						name = name.substring(0, name.lastIndexOf('.'));
					}
					new ImageDownLoadDialog(getActivity(), mBitmap, name).show();
				}
				// Returning true consumes the long press, so the tap handler does not also finish
				// the activity.
				return true;
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onCreateView has created the image view and spinner that the
		// listener uses.
		ImageLoader.getInstance().displayImage(mImageUrl, image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
				LogUtils.showCenterToast(getActivity(), "图片加载失败");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
				// Keeps the decoded Bitmap for the long-press save.
				mBitmap = loadedImage;
			}
		});
	}
}
