/*
 * Shares text, and an image of the app icon, to an external messaging app by launching its share
 * activities through explicit intents. The timeline path first writes the icon to a fixed file on
 * external storage, asking for storage permission through PermissionHelper when it is missing. It
 * then attaches that file as a stream URI. Chat sharing sends plain text only and turns any launch
 * failure into a toast.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.permission.PermissionCallback;
import app.permission.PermissionHelper;

import com.youqu.xinghun1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareHelper {

    /**
     * This permission list is handed to PermissionHelper.request when the write permission is
     * missing.
     */
    public static String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    // 分享到微信对话
    public static void shareTextToWeChat(Activity context, String shareText){
        try{
            Intent intent = new Intent();
            // The explicit component targets one activity in the other app. If that app is not
            // installed, startActivity throws and the catch below shows the toast.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            context.startActivity(intent);
        }catch (Exception e){
            Toast.makeText(context,"请检查是否安装微信。",Toast.LENGTH_SHORT).show();
        }
    }

    // 分享到微信朋友圈
    public static void shareToMomentsWithPermission(Context context, String shareText) {
        if (!PermissionHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // On this path the Context is cast to Activity, so callers that lack the permission
            // must pass an Activity.
            PermissionHelper permissionHelper = PermissionHelper.with((Activity) context);
            permissionHelper.request(storagePermissions);
            // Granted runs the same share as the already-permitted branch. Denied only shows a
            // toast, and nothing is shared.
            permissionHelper.setCallback(new PermissionCallback() {
                @Override
                public void onGranted(List<String> granted, boolean isAll) {
                    shareToMoments(context, shareText);
                }

                @Override
                public void onDenied(List<String> denied, boolean hasAlways) {
                    Toast.makeText(context, "未获取到权限，无法分享到朋友圈！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            shareToMoments(context, shareText);
        }
    }

    public static void shareToMoments(Context context, String shareText) {
        Intent intent =new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        //查看图片是否存在
        File picFile = ShareHelper.saveShareIcon(context);
        // The stream extra is attached only when the saved file exists as a regular file.
        // Otherwise the intent is still sent, carrying just the text.
        if ( picFile != null){
            if(picFile.isFile() && picFile.exists()){

                Uri u = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    u = FileProvider.getUriForFile(context, "com.youqu.xinghun.fileprovider", picFile);
                } else {
                    u = Uri.fromFile(picFile);
                }
                Log.d("px","url:" + u);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
            Log.d("px","picFile:not null");
        }else{
            Log.d("px","picFile:null");
        }
        // A null or empty shareText is sent as an empty string.
        intent.putExtra("Kdescription",TextUtils.isEmpty(shareText)?"":shareText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 保存分享图片
    public static String picFileName = "share_pic.jpg";
    /**
     * This path is built once, when the class loads, from the external storage root. The same
     * directory is reused for every save.
     */
    public static String picDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UmeBrowser" + File.separator + "sharepic" +File.separator;
    public static File saveShareIcon(Context context) {
        if (isExternalStorageMounted()) {
            File picDir = new File(picDirPath);
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            File picFile = new File(picDirPath, picFileName);
            // Any earlier image is deleted so the icon is written fresh each time.
            if (picFile.exists()) {
                picFile.delete();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(picFile);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                // Decodes the app_icon drawable and writes it as PNG; for PNG the quality argument
                // of 90 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The File is returned even if writing failed, so callers must check it, as
            // shareToMoments does with isFile and exists. A null return means external storage is
            // not mounted.
            return picFile;
        }
        return null;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
