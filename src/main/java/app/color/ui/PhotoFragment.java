/*
 * Shows and manages the photo attached to a ColorEntry, a ColorInfo palette, or both. On first
 * creation it reads both from the arguments. If neither holds a photo, it requests camera
 * permission; PhotoResultCallback then launches the camera and stores the result through
 * applyPhotoData. Otherwise the stored image is shown. photoPath, photoData and paletteData are
 * shared with PhotoResultCallback and survive recreation through onSaveInstanceState. A positive
 * dialog result with id 19 clears the photo and leaves the screen.
 */
package app.color.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.callback.MunsellUtils;
import app.colorimetry.ColorEntry;
import app.colorimetry.ColorInfo;
import app.colorimetry.ColorName;
import app.colorimetry.PictureFile;
import app.device.cache.DeviceLifecycleListener;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogResultListener;
import app.spectrum.ui.ListActionMode;
import app.wrapper.MultiTypeHolder;

import com.epson.spectrometer.R;
import com.epson.spectrometer.view.BottomMenuView;
import com.epson.spectrometer.view.ScalableImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.colordata.ColorStoreAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
*
 * 写真モード用フラグメント
 */
public class PhotoFragment extends BaseFragment implements DialogResultListener {

    /**
     * Starts empty rather than null. It is set to the camera output file before capture, or to the
     * stored photo's path when one exists.
     */
    public String photoPath = "";
    public ColorEntry photoData;
    public ColorInfo paletteData;
    public DeviceLifecycleListener observer;

    // -----------------------------------------------------------------------
    // Activity result launchers
    // -----------------------------------------------------------------------

    public final ActivityResultLauncher<android.content.Intent> cameraLauncher2 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PhotoResultCallback(this, 0));

    /**
     * Both launchers are registered as field initialisers because registerForActivityResult must
     * be called before the fragment is created. The permission result (callback code 1) is what
     * launches the camera through cameraLauncher2.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher4 = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new PhotoResultCallback(this, 1));

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_fragment_layout, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The observer is created in onViewCreated, so this assumes the view was created before
        // the pause.
        observer.cancelConnection();
    }

    // 表示用Dialogのコールバック
    @Override
    public final void onPositive(BaseDialogFragment fragment, int id) {
        if (id == 19) {
            // 削除実行 : コンテンツ画面に戻る
            applyPhotoData(null);
            FragmentManager fm = getParentFragmentManager();
            fm.popBackStack();
        }
    }

    @Override
    public final void onNegative(BaseDialogFragment fragment, int id) {

    }

    //onCreate後
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActionBarTitleRes(R.string.picture);

        observer = new DeviceLifecycleListener(getViewLifecycleOwner());

        new ScanResultListener2(this, getViewLifecycleOwner(), 15);

        // 画面情報の復帰
        if (savedInstanceState != null) {
            // On restore the saved path is shown directly, without asking for permission again.
            photoPath = savedInstanceState.getString("BundleKey.CURRENT_PHOTO_PATH");
            photoData = (ColorEntry) MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.PHOTO_DATA", ColorEntry.class);
            paletteData = (ColorInfo) MunsellUtils.getSerializableCompat(savedInstanceState, "BundleKey.COLOR_PALETTE", ColorInfo.class);
            showPhoto(photoPath);

            // The entry takes precedence: when photoData exists, its picture file is used even if
            // null, and the palette is not consulted.
            PictureFile restored = photoData != null
                    ? (photoData.picture != null ? photoData.picture.file : null)
                    : (paletteData != null ? paletteData.image : null);
            setupMenu(restored);

            String path = photoPath;
            BottomMenuView menu = (BottomMenuView) findViewById(R.id.menu);
            // This overrides the state setupMenu just set, so the remove button follows the path.
            // TextUtils.isEmpty treats both null and an empty path as no photo.
            menu.updateButtonState(4, !TextUtils.isEmpty(path));
        } else {
            // Both fields are reset first, so missing arguments leave them null and lead to the
            // camera path.
            photoData = null;
            paletteData = null;
            if (getArguments() != null) {
                photoData = (ColorEntry) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.PHOTO_DATA", ColorEntry.class);
            }

            if (getArguments() != null) {
                paletteData = (ColorInfo) MunsellUtils.getSerializableCompat(getArguments(), "BundleKey.COLOR_PALETTE", ColorInfo.class);
            }

            //画像データがあれば表示、なければカメラの立ち上げ
            PictureFile photo = null;
            if (photoData != null) {
                photo = photoData.picture != null ? photoData.picture.file : null;
            } else {
                if (paletteData != null) {
                    photo = paletteData.image;
                }
            }

            // With no photo, only permission is requested here. setupMenu below still runs with
            // null, which disables the remove button until the capture callback calls setupMenu
            // again.
            if (photo == null) {
                // カメラの使用許可を要求し、許可されればカメラを起動
                List<String> requiredPermissions = new ArrayList<>();
                requiredPermissions.add(android.Manifest.permission.CAMERA);

                String[] permissions = requiredPermissions.toArray(new String[requiredPermissions.size()]);
                permissionLauncher4.launch(permissions);
            } else {
                photoPath = photo.path;
                showPhoto(photo.path);
            }
            setupMenu(photo);
        }
    }

    //画像の表示
    public final void showPhoto(String photo) {
        //値の設定
        ScalableImageView input = (ScalableImageView) findViewById(R.id.edit_photo);

        Bitmap photoImage;
        // A null path clears the view. A load failure only prints the stack trace and leaves the
        // previous bitmap in place.
        if (photo != null) {
            try {
                photoImage = MunsellUtils.loadRotatedBitmap(photo);
                input.setImageBitmap(photoImage);
                input.invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            input.setImageBitmap(null);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String path = photoPath;
        // photoPath can be null after a restore, because Bundle.getString returns null for a
        // missing key; the check keeps null out of the bundle.
        if (path != null) {
            outState.putString("BundleKey.CURRENT_PHOTO_PATH", path);
        }

        if (photoData != null) {
            outState.putSerializable("BundleKey.PHOTO_DATA", photoData);
        }

        if (paletteData != null) {
            outState.putSerializable("BundleKey.COLOR_PALETTE", paletteData);
        }
    }

    // -----------------------------------------------------------------------
    // Menu
    // -----------------------------------------------------------------------

    /**
     * 削除ボタンの配線とボタン状態を一括設定する。
     *
     * @param photo 現在のカラーに紐づく写真データ（null = 写真なし）
     */
    public final void setupMenu(PictureFile photo) {
        // The menu is set to remove mode, button 4 is enabled only when a photo exists, and the
        // listener is rebuilt around the given photo so a later removal acts on it.
        BottomMenuView menu = (BottomMenuView) findViewById(R.id.menu);
        menu.setMenuType(ListActionMode.REMOVE);
        menu.updateButtonState(4, photo != null);
        menu.setButtonClickListener(new MultiTypeHolder(this, photo, 26, false));
    }

    // -----------------------------------------------------------------------
    // Photo data persistence
    // -----------------------------------------------------------------------

    /**
     * 写真データをカラー情報・カラーパレットに設定して保存する。
     *
     * @param photo 設定する写真データ（null で写真を削除）
     */
    public final void applyPhotoData(PictureFile photo) {
        // The entry and the palette are updated independently, so either, both or neither may be
        // saved.
        if (photoData != null) {
            // The picture holder is created lazily, so even a null photo (a deletion) is written
            // into a fresh ColorName rather than failing.
            if (photoData.picture == null) photoData.picture = new ColorName();
            photoData.picture.file = photo;
            ColorStoreAdapter.saveMeasurementAndRefresh(photoData.groupId, photoData);
        }
        if (paletteData != null) {
            paletteData.image = photo;
            persistPalette(paletteData);
        }
    }
}
