/*
 * Lets a screen get a cropped image in steps that must come in order. getPhoto shows the choice
 * and starts the camera or the album. The caller's onActivityResult then passes the camera or pick
 * code back to onPhotoFromCamera or onPhotoFromPick, and both of these start the crop, whose
 * output file getCropFile names. Every activity is started through start, so a result goes back to
 * the fragment when one is given. The three request codes and two file names are fixed for each
 * instance.
 */
package com.fenbelio.main.utils;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 拍照或从相册选图, 然后系统裁剪. Shared by PhotoUtilClub, PhotoUtilDetail, PhotoUtilHead and
 * PhotoUtilPost, which differ only in their request codes and temp files. The photo is taken into
 * cameraFile in the external storage root; the crop is written to cropFile there, and the caller
 * decodes it when the crop code comes back.
 */
public class PhotoUtil {

	private int cameraCode;
	private int pickCode;
	private int cropCode;
	private String cameraFile;
	private String cropFile;

	public PhotoUtil(int cameraCode, int pickCode, int cropCode, String cameraFile, String cropFile) {
		this.cameraCode = cameraCode;
		this.pickCode = pickCode;
		this.cropCode = cropCode;
		this.cameraFile = cameraFile;
		this.cropFile = cropFile;
	}

	/**
	 * 选择拍照或相册
	 */
	public void getPhoto(final Activity activity, final Fragment fragment) {
		new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full image to this file, and onPhotoFromCamera later
					// builds the same path to crop it.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(cameraFile)));
					start(activity, fragment, intent, cameraCode);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					start(activity, fragment, intent, pickCode);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 裁剪拍好的照片
	 */
	public void onPhotoFromCamera(Activity activity, Fragment fragment, int aspectX, int aspectY) {
		crop(activity, fragment, Uri.fromFile(getFile(cameraFile)), aspectX, aspectY);
	}

	/**
	 * 裁剪相册选的图片
	 */
	public void onPhotoFromPick(Activity activity, Uri uri, Fragment fragment, int aspectX, int aspectY) {
		crop(activity, fragment, uri, aspectX, aspectY);
	}

	public File getCropFile() {
		return getFile(cropFile);
	}

	private void crop(Activity activity, Fragment fragment, Uri uri, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Passes read access to the image URI on to the crop activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// The width keeps the aspect at a height of 300, using integer division: 16:9 gives 4800 /
		// 9 = 533. aspectY must not be 0.
		intent.putExtra("outputX", 300 * aspectX / aspectY);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// The crop comes back only as the file named by EXTRA_OUTPUT, not as data in the result.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		start(activity, fragment, intent, cropCode);
	}

	private static File getFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	private static void start(Activity activity, Fragment fragment, Intent intent, int code) {
		// Starting from the fragment sends the result to the fragment's onActivityResult instead
		// of the activity's.
		if (fragment != null) {
			fragment.startActivityForResult(intent, code);
		} else {
			activity.startActivityForResult(intent, code);
		}
	}
}
