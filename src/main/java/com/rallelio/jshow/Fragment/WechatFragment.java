/*
 * Shows a screen with a QR image, a menu button and a save button. The menu button forwards to the
 * host activity through callbacks taken in onAttach and cleared in onDetach. The save button first
 * checks the write-storage permission, but only below Android Q, where it may show a rationale and
 * ask for it. A grant then comes back through onRequestPermissionsResult, which calls saveQrImage
 * just as a direct click would. saveQrImage writes the bundled image into the shared image store
 * through MediaStore and always ends by showing a dialog that reports success or failure.
 */
package com.rallelio.jshow.Fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.rallelio.jshow.CommonUtil;
import com.rallelio.jshow.Constant;
import com.rallelio.jshow.DataManager;
import com.rallelio.jshow.PermissionHelper;
import com.rallelio.jshow.R;

import java.io.OutputStream;

public class WechatFragment extends Fragment {

    /**
     * Tags the storage permission request so onRequestPermissionsResult can pick out its own
     * result; any other code is passed to the superclass.
     */
    private static final int REQ_WRITE_STORAGE = 2001;
    /**
     * The host activity, cast in onAttach; it is null before attach and after detach, which is why
     * the menu click checks it.
     */
    private DataManager.FragmentCallbacks mCallbacks;

    public static WechatFragment newInstance() {
        return new WechatFragment();
    }

    public WechatFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_wechat, container, false);

        //title
        Typeface titleFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        // Both the title and the text get the typeface from the asset path Constant.FONT_BLACK;
        // setTextFont is given the root view, the view ids in the array and the typeface.
        Integer[] ids = {R.id.mainTitle};
        CommonUtil.getInstance().setTextFont(v, ids, titleFont);

        //wechat text
        Typeface textFont = Typeface.createFromAsset(getActivity().getAssets(), Constant.FONT_BLACK);
        Integer[] ids2 = {R.id.wechatText};
        CommonUtil.getInstance().setTextFont(v, ids2, textFont);

        ImageButton menuBtn = v.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Outside the attach-detach window the click does nothing.
                if(mCallbacks != null)
                    mCallbacks.onOpenDrawerCallback();
            }
        });

        Button saveBtn = v.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only below Android Q must the write permission be held; from Q on, adding the
                // app's own entry through MediaStore needs no permission, so the save runs at
                // once.
                if (needsLegacyWritePermission()
                        && ContextCompat.checkSelfPermission(requireContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // True after an earlier refusal; the dialog's callback then makes the same
                    // request, so both branches end in onRequestPermissionsResult.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionHelper.showRationaleDialog(requireContext(),
                                getString(R.string.permission_denied_storage),
                                () -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQ_WRITE_STORAGE));
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQ_WRITE_STORAGE);
                    }
                } else {
                    // Reached when the permission is already held or is not needed on this SDK.
                    saveQrImage();
                }
            }
        });

        return v;
    }

    /**
     * True on Android 9 (API 28) and below, where shared storage writes still need
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean needsLegacyWritePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Decodes the bundled image, adds a new MediaStore image row, writes the bitmap into it as
     * PNG, then shows the result in a dialog.
     */
    private void saveQrImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jshow_wechat_qr);
        // Stays false unless compress returns true, so a null uri, a null stream or any exception
        // is reported as a failure.
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "RALLELIO_wechat_qr.png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later, IS_PENDING 1 hides the row from other apps while it is written,
                // and RELATIVE_PATH puts it in a subfolder of Pictures; below Q neither column is
                // set.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/JMAHK");
            }
            // insert returns null when no row could be made; nothing is then written and the
            // failure message is shown.
            Uri uri = requireContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream os = requireContext().getContentResolver().openOutputStream(uri)) {
                    if (os != null) {
                        // PNG is lossless, so the quality value 100 has no effect here.
                        success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    }
                }
                // This runs after try-with-resources has closed the stream, so the entry is
                // unhidden only once the file is fully flushed. An entry that got no image is
                // deleted instead.
                if (!success) {
                    requireContext().getContentResolver().delete(uri, null, null);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing first makes the update change only IS_PENDING and not the name,
                    // MIME type or path put in before the insert.
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    requireContext().getContentResolver().update(uri, values, null, null);
                }
            }
        } catch (Exception e) {
            // Covers the write and also the later delete or update, so a failure to unhide the row
            // still shows the failure message.
            success = false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(success ? getString(R.string.wechat_save_success)
                : getString(R.string.wechat_save_failed));
        builder.setTitle("");
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code sent from the save button is handled here.
        if (requestCode == REQ_WRITE_STORAGE) {
            // grantResults can be empty when the request is cut short, so the length check comes
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrImage();
            } else {
                // A refusal is handed to PermissionHelper with the permission name and the storage
                // message; no save is attempted.
                PermissionHelper.handlePermissionDenial(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(R.string.permission_denied_storage));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement DataManager.FragmentCallbacks; if not, the attach fails with
            // a ClassCastException that carries the context's text.
            mCallbacks = (DataManager.FragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the menu click cannot call a detached activity.
        mCallbacks = null;
    }

}
