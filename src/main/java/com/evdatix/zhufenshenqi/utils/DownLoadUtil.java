/*
 * Queues a download through the system DownloadManager into the public Downloads folder as
 * ZhuFenShenQi.apk, after deleting any copy already at that path. It then records the returned
 * download id under NewApkId in the ZhuWeiShang preferences, the same file DatasUtil uses for
 * app-wide flags.
 */
package com.evdatix.zhufenshenqi.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownLoadUtil {
	public static void downloadVersionApk(Context context,String downLoadUrl) {
		DownloadManager dManager = 
				(DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse("https://updates.example/Download/Android?App=ZFSQ");
		//删除SD卡上已存在的旧安装包
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/ZhuFenShenQi.apk";
		File file = new File(filePath);
		// Deleting first frees the fixed file name, so the new download can be written to the same
		// path.
		if(file.exists()){
			Log.i("Vison", "---文件已删除--");
			file.delete();
		}
		
		DownloadManager.Request request = new DownloadManager.Request(uri);
		
		//在下载管理器里声明文件的location
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				"ZhuFenShenQi.apk");
		
		request.setTitle("逐粉神器");
		
		//下载中及下载完成后通知可见
		request.setNotificationVisibility(
				DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		
		//设置下载文件类型
		request.setMimeType("application/vnd.android.package-archive");
		
		//允许媒体扫描
		request.allowScanningByMediaScanner();
		
		request.setVisibleInDownloadsUi(true);
		
		//将下载任务加入下载队列，否则不会进行下载
		long refernece = dManager.enqueue(request);
		
		//把当前下载的ID保存起来
		SharedPreferences sPreferences = context.getSharedPreferences("ZhuWeiShang", Context.MODE_PRIVATE);
		// enqueue returns the queue id immediately, while the download itself runs in the system
		// service.
		sPreferences.edit().putLong("NewApkId", refernece).commit();
	}
}
