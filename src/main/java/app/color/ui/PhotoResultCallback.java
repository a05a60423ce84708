/*
 * One class serves both PhotoFragment launchers, chosen by the action code. The permission result
 * (any non-zero code) creates an output file when the camera is granted, records its absolute path
 * in the fragment's photoPath and launches the capture intent; a denial pops the back stack. The
 * capture result (code 0) copies the taken picture to a freshly named file and attaches, shows and
 * wires it on success, or deletes the prepared file and leaves on cancel. The capture branch
 * therefore depends on the photoPath set by the permission branch.
 */
package app.color.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.callback.MunsellUtils;
import app.colorimetry.PictureFile;

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper;
import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.File;
import java.util.Map;

// PhotoFragment のコールバック（action 0: 写真撮影の結果、それ以外: カメラの使用許可の結果）
public final class PhotoResultCallback implements ActivityResultCallback {
    public final int action;
    public final PhotoFragment owner;

    public PhotoResultCallback(PhotoFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.action) {
            case 0: {
                ActivityResult r = (ActivityResult) result;
                PhotoFragment f = this.owner;
                // -1 is Activity.RESULT_OK; any other code, including a cancel, goes to the
                // cleanup branch.
                if (r.getResultCode() == -1) {
                    PictureFile photo = new PictureFile(f.photoPath);

                    //ファイル保存
                    File file = MunsellUtils.createPhotoFile(f.getAppContext(), PictureFile.generateFileName());
                    // If the copy fails, the photo keeps the camera's output path and that file is
                    // not deleted.
                    if (ColorDatabaseHelper.copyFile(photo.path, file.getPath())) {
                        ColorDatabaseHelper.deleteRecursively(new File(photo.path));
                        photo.path = file.getPath();
                    }

                    //画像のファイルパスを取得
                    String path = photo.path;

                    // An empty path leaves the fragment's previous photoPath unchanged.
                    if (!path.isEmpty()) {
                        f.photoPath = path;
                    }

                    f.applyPhotoData(photo);
                    f.showPhoto(f.photoPath);

                    //写真削除ボタン
                    String s = f.photoPath;
                    ((BottomMenuView) f.findViewById(R.id.menu)).updateButtonState(4, !TextUtils.isEmpty(s));

                    // The remove button's listener is rebuilt around the new photo, so a later
                    // removal acts on it.
                    f.setupMenu(photo);
                } else {
                    // 撮影キャンセル時はファイルの削除
                    if (f.photoPath != null) {
                        // The output file prepared before launch is deleted, so a cancelled
                        // capture leaves no empty file behind.
                        new File(f.photoPath).delete();
                    }

                    f.popBackOrFinish();
                }
                return;
            }
            default: {
                //カメラの使用許可の選択でカメラを立ち上げ
                Map<String, Boolean> isGranted = (Map<String, Boolean>) result;
                PhotoFragment f = this.owner;
                // getOrDefault treats a missing CAMERA entry the same as a denial.
                if (Boolean.TRUE.equals(isGranted.getOrDefault(Manifest.permission.CAMERA, Boolean.FALSE))) {
                    //カメラ起動
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // 写真ファイル作成
                    File file = MunsellUtils.createPhotoFile(f.getAppContext(), PictureFile.generateFileName());

                    // The path is recorded before launch so the capture branch can find the file.
                    // onSaveInstanceState also keeps it if the fragment is recreated meanwhile.
                    f.photoPath = file.getAbsolutePath();

                    // EXTRA_OUTPUT tells the camera app to write the full-size image to this
                    // file's URI instead of returning a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, MunsellUtils.getFileUri(f.getAppContext(), file));

                    try {
                        // Without a camera app the prepared file is removed and the screen closes
                        // without a photo.
                        f.cameraLauncher2.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        file.delete();
                        f.popBackOrFinish();
                    }
                } else {
                    FragmentManager fm = f.getParentFragmentManager();
                    fm.popBackStack();
                }
                return;
            }
        }
    }
}
