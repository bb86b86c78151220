/*
 * Launches the system camera, the gallery picker, or a chooser offering both, and turns the result
 * into a file path delivered to an HBCaptureOrPickImageCallback. A caller creates an instance for
 * a FragmentActivity or Fragment, calls start, startOnlyCamera or startOnlyPicker, and must
 * forward its onActivityResult to handleActivityResult. Each start method first checks permissions
 * through PermissionHelper. When they are missing, it shows PermissionDialog and requests them,
 * then launches an intent under one shared request code. Before a camera launch, a photo file and
 * its Uri are stored in currentPhotoPath and imageUri, which handleActivityResult reads afterward
 * to resolve a camera result.
 */
package com.cytavel.ride.bizy.web.image;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.permissionlib.dialog.PermissionDialog;
import com.cytavel.permissionlib.dialog.PermissionDialogListener;
import com.cytavel.permissionlib.permission.PermissionHelper;
import com.cytavel.ride.bizy.web.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import util.UriUtils;

class HBCaptureOrPick {

  /**
   * Single request code for every launch path, so handleActivityResult tells gallery results from
   * camera results only by whether the result Intent carries a data Uri.
   */
  private static final int REQUEST_CODE_SCAN_GALLERY = 6161;

  /**
   * The FragmentActivity or Fragment that launches intents; parseContext accepts only these two
   * types.
   */
  private Object starter;
  private HBCaptureOrPickImageCallback callback;

  PermissionHelper permissionManager = new PermissionHelper();

  /**
   * Output Uri handed to the camera; it is set only when a camera or chooser launch prepares a
   * file, and handleActivityResult needs it non-null to accept a result without a data Uri.
   */
  private Uri imageUri = null;
  /**
   * Permission codes passed to PermissionHelper; each start method clears and refills this list
   * before checking.
   */
  private ArrayList<Integer> necessaryPermissions = new ArrayList<>();
  /**
   * Captured once at construction; the launch methods instead re-resolve a context from starter
   * each time.
   */
  private Context context;
  /**
   * Absolute path of the last temp file from getPhotoSaveFile, reported as the fallback path after
   * a camera result.
   */
  private String currentPhotoPath;

  private HBCaptureOrPick(Object who, HBCaptureOrPickImageCallback callback) {
    this.starter = who;
    this.callback = callback;
    this.context = parseContext(who);
  }

  /**
   * Installs a VM policy built from a fresh StrictMode builder before a camera intent is sent; any
   * exception is swallowed so the launch still proceeds.
   */
  private void adapterCameraAndroid7() {
    try {
      // Android 7.0+ 使用FileProvider的方式分享文件，不这么处理会奔溃
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
      builder.detectFileUriExposure();
    } catch (Exception e) {
    }
  }

  /**
   * Uri 复制文件到私有目录
   * @param uri
   * @return 文件的路径
   */
  private String copyUriToPrivateDir(Uri uri) {
    // Streams the Uri's content through the ContentResolver into a new IMG_<millis>.jpg file in 8
    // KB chunks. It returns null when the resolver gives no stream or any exception occurs, which
    // handleActivityResult reports as a failure.
    try {
      File privateDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      // getExternalFilesDir returns null when shared storage is unavailable, so the app cache
      // directory is the fallback.
      if (privateDir == null) {
        privateDir = context.getCacheDir();
      }
      
      // 创建目标文件
      File dest = new File(privateDir, "IMG_" + System.currentTimeMillis() + ".jpg");
      
      // 通过ContentResolver读取源文件
      try (InputStream in = context.getContentResolver().openInputStream(uri)) {
        if (in == null) {
          return null;
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
          byte[] buf = new byte[8192];
          int len;
          while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
          }
          out.flush();
        }
      }
      
      return dest.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * @param activity activity
   * @param callback callback
   * @return HBCaptureOrPick
   */
  public static HBCaptureOrPick create(FragmentActivity activity, HBCaptureOrPickImageCallback callback) {
    return new HBCaptureOrPick(activity, callback);
  }

  /**
   * @param fragment fragment
   * @param callback callback
   * @return HBCaptureOrPick
   */
  public static HBCaptureOrPick create(Fragment fragment, HBCaptureOrPickImageCallback callback) {
    return new HBCaptureOrPick(fragment, callback);
  }

  /**
   * 通知系统媒体库扫描当前照片
   */
  private void galleryAddPic() {
    // Requires currentPhotoPath to be set; handleActivityResult reaches this only when imageUri is
    // non-null, and imageUri is only assigned right after getPhotoSaveFile runs.
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File imgFile = new File(currentPhotoPath);
    Uri contentUri = Uri.fromFile(imgFile);
    mediaScanIntent.setData(contentUri);
    context.sendBroadcast(mediaScanIntent);
  }

  /**
   * 获取图片的真实路径
   */
  private boolean getPhotoPath(Intent data, String photoPath, Context context) {
    // Picks the path source by the result's shape. No Intent uses the camera imageUri, and a file
    // Uri uses its own path. A content Uri is queried for the DATA column, falling back to
    // imageUri. Otherwise, on API 29 and below, the thumbnail bitmap is saved instead. Assignments
    // to photoPath stay local, so the callback receives the passed value whenever no branch sets
    // one.
    if(data == null){
      if (imageUri != null) {
        photoPath = imageUri.getPath();
      }
    }else if (data.getData() != null && "file".equals(data.getData().getScheme())) {
      photoPath = data.getData().getPath();
    }else if (context != null && data.getData() != null) {
      Cursor cursor = context.getContentResolver().query(data.getData(),
              null, null, null, null);
      if (cursor != null) {
        // An empty cursor leaves photoPath unchanged; the cursor is closed either way.
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
          if (columnIndex != -1) {
            photoPath = cursor.getString(columnIndex);
          } else {
            if (imageUri != null) {
              photoPath = imageUri.getPath();
            }
          }
        }
        cursor.close();
      }
    } else if(!isCompatToAndroidQ()){
      // Only this branch can return false, when saveBitmapAndCallback finds no bitmap; every other
      // branch calls the success callback and returns true.
      return saveBitmapAndCallback(data, context);
    } else {
      if (imageUri != null) {
        photoPath = imageUri.getPath();
      }
    }
    if (callback != null) {
      callback.onCaptureOrPickSuccess(photoPath);
    }
    return true;
  }

  /**
   * 调用系统相机时，用以保存照片
   * @return 相应的File
   * @throws IOException IO异常
   */
  private File getPhotoSaveFile() throws IOException {
    // 创建一个拼接时间戳的文件名
    // 获取应用私有照片目录
    File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    // With a null directory, createTempFile falls back to the system temp directory. The name is
    // IMG_ plus the current millis, a generated unique part, then .jpg.
    File imageFile = File.createTempFile(
        "IMG_" + System.currentTimeMillis(),
        ".jpg",
        storageDir
    );
    // Recorded so handleActivityResult can report this path when the camera Uri does not resolve
    // to an existing file.
    currentPhotoPath = imageFile.getAbsolutePath();
    return imageFile;
  }

  /**
   * 通过file获取到指定的uri
   */
  private Uri getUriForFile (Context context, File imageFile) {
    Uri imageUri = null;
    try {
      // On API 30 and up, the Uri is a new MediaStore Pictures entry named after the file, so the
      // camera writes to shared storage rather than to the temp file. API 24 to 29 use
      // FileProvider, and older versions use a plain file Uri. Any exception leaves the result
      // null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.getName());
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
          contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
          imageUri  = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        imageUri  = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        imageUri = getUriForFile24(context, imageFile);
      } else {
        imageUri = Uri.fromFile(imageFile);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return imageUri;
  }

  /**
   * 回调失败錯誤码
   * @param reasonCode 错误码
   */
  private void invokeCallbackWithErrorCode(@HBFailedReasonCode int reasonCode) {
    // With no callback, failures pass silently.
    if (callback != null) {
      callback.onCaptureOrPickFailed(reasonCode);
    }
  }

  /**
   * 调用系统相机
   */
  private void openSystemCameraAction() {
    adapterCameraAndroid7();
    Context context = parseContext(starter);
    // A null here comes from a Fragment with no context; other starter types already threw in the
    // constructor.
    if (context == null) {
      // null Activity or Fragment
      callback.onCaptureOrPickFailed(HBReasonCode.FAILED_REASON_OTHER);
      return;
    }

    try {
      // 创建一个用以保存图片的imageUri
      imageUri = getUriForFile(context, getPhotoSaveFile());

      // 调用系统相机
      Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      // Wrapped in a chooser so the user picks which camera app handles the capture.
      intent = Intent.createChooser(intent, context.getString(R.string.title_select_image));
      if (starter instanceof Fragment) {
        ((Fragment)starter).startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
      } else if (starter instanceof FragmentActivity) {
        ((FragmentActivity)starter).startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
      }
    } catch (Exception e) {
      // An IOException from creating the temp file or a failed launch is reported as
      // FAILED_REASON_OTHER.
      invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_OTHER);
      e.printStackTrace();
    }
  }

  /**
   * 获取相册中的图片
   */
  private void openSystemImageAction() {
    Context context = parseContext(starter);
    if (context == null) {
      // null Activity or Fragment
      callback.onCaptureOrPickFailed(HBReasonCode.FAILED_REASON_OTHER);
      return;
    }

    Intent intent = new Intent(Intent.ACTION_PICK);
    // Picks from the shared images collection; no camera file is prepared, so imageUri keeps
    // whatever value an earlier launch left.
    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    try {
      intent = Intent.createChooser(intent, context.getString(R.string.title_select_image));
      if (starter instanceof Fragment) {
        ((Fragment)starter).startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
      } else if (starter instanceof FragmentActivity) {
        ((FragmentActivity)starter).startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
      }
    } catch (Exception e) {
      invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_OTHER);
      e.printStackTrace();
    }
  }

  /**
   * 获取 Context
   * @param who Activity 或 Fragment
   * @return Activity or Fragment's Context.
   */
  private static Context parseContext(Object who) {
    // Any other type throws, which aborts construction; a Fragment that is not attached yields
    // null from getContext.
    if (who instanceof FragmentActivity) {
      return (FragmentActivity) who;
    } else if (who instanceof Fragment) {
      return ((Fragment)who).getContext();
    } else {
      throw new RuntimeException("starter must be activity or fragment");
    }
  }

  /**
   * 保存Bitmap到File，并发送扫描系统广播
   * @param context Context
   * @param bitmap Bitmap
   * @param pictureFile File
   * @return pictureFile
   */
  private File saveBitmapAndBroadcast(Context context, Bitmap bitmap, File pictureFile) {
    try {
      // Writes the bitmap as JPEG at quality 100; any exception is printed and the same File is
      // still returned.
      FileOutputStream fos = new FileOutputStream(pictureFile);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
      Uri uri = Uri.fromFile(pictureFile);
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    } catch(Exception e) {
      e.printStackTrace();
    }
    return pictureFile;
  }

  /**
   * 获取bitmap并将其保存到本地回调给调用方
   */
  private boolean saveBitmapAndCallback(Intent data, Context context) {
    // Reads the "data" extra, which camera apps supply as a thumbnail Bitmap, saves it to a new
    // temp file and reports that path. Returns false when the Intent, the extras or the Bitmap is
    // missing, or when getPhotoSaveFile throws.
    if (data == null) {
      return false;
    }
    BaseBundle bundle = data.getExtras();
    if (bundle != null) {
      Object obj = bundle.get("data");
      if (obj instanceof Bitmap) {
        Bitmap bitmap = (Bitmap) obj;
        try {
          File saveFile = saveBitmapAndBroadcast(context, bitmap, getPhotoSaveFile());
          if (callback != null) {
            callback.onCaptureOrPickSuccess(saveFile.getPath());
          }
          return true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * 使用Action.PICK 选图，并以 android.media.action.IMAGE_CAPTURE 作为附加选项提供拍照。
   */
  private void startSystemImageCaptureViewByAction() {
    adapterCameraAndroid7();
    Context context = parseContext(starter);
    if (context == null) {
      // null Activity or Fragment
      callback.onCaptureOrPickFailed(HBReasonCode.FAILED_REASON_OTHER);
      return;
    }

    try {
      // 创建一个用以保存图片的imageUri
      imageUri = getUriForFile(context, getPhotoSaveFile());

      // 选图
      Intent intent = new Intent(Intent.ACTION_PICK);
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      // 相机
      Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intentc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intentc.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      // 选图时，显示相册和相机两个选项。
      intent = Intent.createChooser(intent, context.getString(R.string.title_select_image));
      // EXTRA_INITIAL_INTENTS places the camera entry in the chooser alongside the apps that
      // handle the pick.
      intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { intentc });
      if (starter instanceof Fragment) {
        ((Fragment)starter).startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
      } else if (starter instanceof FragmentActivity) {
        ((FragmentActivity)starter).startActivityForResult(intent, REQUEST_CODE_SCAN_GALLERY);
      }
    } catch (Exception e) {
      invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_OTHER);
      e.printStackTrace();
    }
  }

  /**
   * 处理activity或fragment的onActivityResult
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns true when the request code is this class's, meaning the result was consumed; a
    // cancel or any other non-OK result is consumed without a callback.
    if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
      if (resultCode != Activity.RESULT_OK) {
        return true;
      } else {
        // data 不为空，代表调用系统相册
        if (data != null && data.getData() != null) {
          if(callback != null){
            Uri uri = data.getData();
            // 尝试通过 Uri 解析真实路径
            String filePath = UriUtils.getFilePath(context, uri);
            // The resolved path is used only if it is readable. Otherwise the content is copied
            // into app storage, so a content Uri with no real path ends up as IMG_<millis>.jpg in
            // the pictures or cache directory.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).canRead()) {
              callback.onCaptureOrPickSuccess(filePath);
            } else {
               // 如果获取不到真实路径，或者路径没有读写权限，则直接复制到内部沙盒里
               String copyPath = copyUriToPrivateDir(uri);
               if (!TextUtils.isEmpty(copyPath)) {
                 callback.onCaptureOrPickSuccess(copyPath);
               } else {
                 // 复制失败，回调失败
                 invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_OTHER);
               }
            }
          }
          return true;
        } else {
          // data 为空，说明调用的系统摄像机
          if(imageUri!=null){
            if(callback != null){
               // 尝试通过 Uri 解析真实路径
               String filePath = UriUtils.getFilePath(context, imageUri);
               // Here existence is checked rather than readability; the fallback rescans and
               // reports currentPhotoPath, the temp file made before launch.
               if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                 callback.onCaptureOrPickSuccess(filePath);
               } else {
                 // 回调当前照片路径兜底
                 galleryAddPic();
                 callback.onCaptureOrPickSuccess(currentPhotoPath);
               }
            }
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * 开始调用拍照或打开相册权限申请流程
   */
  public void start() {

    necessaryPermissions.clear();
    // Both codes are required before the combined chooser opens.
    necessaryPermissions.add(15);
    necessaryPermissions.add(1);

    int result = permissionManager.checkPermissions(context, necessaryPermissions);

    // A result of 1 launches at once. Otherwise a dialog is shown: Cancel reports
    // FAILED_REASON_PERMISSION_DENIED, and Confirm requests the permissions, launching only if the
    // request yields 1.
    if (result != 1) {
      PermissionDialog.INSTANCE.show(context, context.getString(R.string.permission_camera_storage_title), "" , new PermissionDialogListener() {
        @Override
        public void onCancel() {
          invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_PERMISSION_DENIED);
        }

        @Override
        public void onConfirm() {
          permissionManager.requestPermissions(context, necessaryPermissions, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
              if (integer == 1) {
                startSystemImageCaptureViewByAction();
              } else {
                invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_PERMISSION_DENIED);
              }
              return null;
            }
          });
        }
      },"","");
    } else {
      startSystemImageCaptureViewByAction();
    }

  }

  /**
   * 调用系统的相机
   */
  public void startOnlyCamera() {

    necessaryPermissions.clear();
    // The same two codes as start, in the other order, guard the camera-only launch.
    necessaryPermissions.add(1);
    necessaryPermissions.add(15);

    int result = permissionManager.checkPermissions(context, necessaryPermissions);

    if (result != 1) {
      PermissionDialog.INSTANCE.show(context, context.getString(R.string.permission_only_camera_title), "" , new PermissionDialogListener() {
        @Override
        public void onCancel() {
          invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_PERMISSION_DENIED);
        }

        @Override
        public void onConfirm() {
          permissionManager.requestPermissions(context, necessaryPermissions, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
              if (integer == 1) {
                openSystemCameraAction();
              } else {
                invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_PERMISSION_DENIED);
              }
              return null;
            }
          });
        }
      },"","");
    } else {
      openSystemCameraAction();
    }

  }

  /**
   * 调用系统相册
   */
  public void startOnlyPicker() {
    necessaryPermissions.clear();
    // Only code 15 is checked for the gallery-only launch.
    necessaryPermissions.add(15);

    int result = permissionManager.checkPermissions(context, necessaryPermissions);

    if (result != 1) {
      PermissionDialog.INSTANCE.show(context, context.getString(R.string.permission_camera_storage_title), "" , new PermissionDialogListener() {
        @Override
        public void onCancel() {
          invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_PERMISSION_DENIED);
        }

        @Override
        public void onConfirm() {
          permissionManager.requestPermissions(context, necessaryPermissions, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
              if (integer == 1) {
                openSystemImageAction();
              } else {
                invokeCallbackWithErrorCode(HBReasonCode.FAILED_REASON_PERMISSION_DENIED);
              }
              return null;
            }
          });
        }
      },"","");
    } else {
      openSystemImageAction();
    }

  }

  /**
   * Android 7.0手机相机调用
   */
  private Uri getUriForFile24(Context context, File imageFile) {
    // The authority is the package name plus .provider and must match a FileProvider declared in
    // the manifest; otherwise FileProvider throws and getUriForFile returns null.
    return FileProvider.getUriForFile(context,
            context.getApplicationInfo().packageName + ".provider",
            imageFile);
  }

  /**
   * Android 11及以前
   */
  private boolean isCompatToAndroidEleven() {
    // True on API 30 and below.
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;
  }

  /**
   * Android 10及以前
   */
  private boolean isCompatToAndroidQ() {
    // True on API 29 and below; getPhotoPath uses it to decide whether to save the thumbnail
    // bitmap.
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
  }

}
