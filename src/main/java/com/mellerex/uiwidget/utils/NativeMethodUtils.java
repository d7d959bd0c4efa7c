package com.mellerex.uiwidget.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.mellerex.uiwidget.AppConfig;

import java.io.File;

/** Starts the system camera, gallery and video recorder; results come back with the codes below. */
public class NativeMethodUtils {
	public static final int CAMERA = 1111;
	public static final int GALLERY = 32932;
	public static final int VIDEO = 2222;

	public static void cameraMethod(Activity activity, String imagePath) {
		activity.startActivityForResult(cameraIntent(activity, imagePath), CAMERA);
	}

	public static void cameraMethod(Fragment fragment, String imagePath) {
		fragment.startActivityForResult(cameraIntent(fragment.getActivity(), imagePath), CAMERA);
	}

	public static void cameraMethodV4(androidx.fragment.app.Fragment fragment, String imagePath) {
		fragment.startActivityForResult(cameraIntent(fragment.getActivity(), imagePath), CAMERA);
	}

	public static void doPickPhotoFromGalleryMethod(Activity activity) {
		activity.startActivityForResult(galleryIntent(), GALLERY);
	}

	public static void doPickPhotoFromGalleryMethod(Fragment fragment) {
		fragment.startActivityForResult(galleryIntent(), GALLERY);
	}

	public static void doPickPhotoFromGalleryMethodV4(androidx.fragment.app.Fragment fragment) {
		fragment.startActivityForResult(galleryIntent(), GALLERY);
	}

	public static void videoMethod(Activity activity, int limitSeconds) {
		activity.startActivityForResult(videoIntent(limitSeconds), VIDEO);
	}

	public static void videoMethod(Fragment fragment, int limitSeconds) {
		fragment.startActivityForResult(videoIntent(limitSeconds), VIDEO);
	}

	public static void videoMethodV4(androidx.fragment.app.Fragment fragment, int limitSeconds) {
		fragment.startActivityForResult(videoIntent(limitSeconds), VIDEO);
	}

	private static Intent cameraIntent(Context context, String imagePath) {
		File file = new File(imagePath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, AppConfig.DEFAULT_FILEPROVIDER_NAME, file);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	private static Intent galleryIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	private static Intent videoIntent(int limitSeconds) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitSeconds);
		return intent;
	}
}
