/*
 * Uploads a local file to Qiniu cloud storage and reports its public URL. pushImageFile and
 * pushDiskFile pick the kind, "images" or "disk". pushFile fetches an upload token from the
 * matching token URL using the bearer token stored by DatabaseHelper, and its OkHttp callback
 * hands that token to uploadFileToQiniu. That step copies the file to a temp file, uploads it
 * under a date-and-UUID key, and builds the URL from the matching root URL plus the key Qiniu
 * returns. Everything runs asynchronously, and each failure is only printed, so the callback fires
 * on success alone.
 */
package com.zalrario.ferryman.utils.push;

import android.content.Context;
import android.os.Environment;

import com.zalrario.ferryman.R;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.QiniuHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuPushHelper {
    /**
     * Used for resources, the database and the temp-file directory, and kept while requests are
     * pending.
     */
    private Context mContext;

    public interface QiniuCallback {
        public void onSuccess(String url);
    }

    public QiniuPushHelper(Context context) {
        mContext = context;
    }

    /**
     * Reads the stored bearer token anew on each call; null means no login and stops pushFile
     * before any request.
     */
    public String getHttpAccessToken() {
        return new DatabaseHelper(mContext).getHttpAccessToken();
    }

    public void pushImageFile(String filePath, QiniuCallback callback){
        pushFile(filePath, "images", callback);
    }

    public void pushDiskFile(String filePath, QiniuCallback callback){
        pushFile(filePath, "disk", callback);
    }

    /**
     * Returns at once, with no request and no callback, when no token is stored. Any kinds value
     * other than "images" uses the disk token URL.
     */
    private void pushFile(String filePath, String kinds, QiniuCallback callback){
        String access_token = getHttpAccessToken();
        if(access_token == null){
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        String url = mContext.getResources().getString(R.string.clould_disk_token_url);
        if("images".equals(kinds)){
            url = mContext.getResources().getString(R.string.clould_image_token_url);
        }
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + access_token).url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                try {
                    String uploadToken = new JSONObject(responseStr).getString("token");
                    uploadFileToQiniu(filePath, kinds, uploadToken, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread. A missing file throws FileNotFoundException, which the
     * outer catch prints.
     */
    private void uploadFileToQiniu(String filePath, String kinds, String uploadToken, QiniuCallback callback){
        try {
            if(filePath == null){
                return ;
            }
            InputStream inputStream = new FileInputStream(filePath);
            File outFile = getOutFile(inputStream);
            if(outFile == null){
                return ;
            }
            // Key is the current date as yyyy/MM/dd, a slash and a random UUID, so each upload
            // gets a distinct key grouped by day.
            String keyName = new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/" + UUID.randomUUID();
            QiniuHelper.getInstance().uploadFile(outFile, keyName, uploadToken, new QiniuHelper.uploadEvent() {
                @Override
                public void onSuccess(String filename, JSONObject json) {
                    try {
                        // The public URL is the kind's root URL followed by the key Qiniu returns;
                        // with a null callback the URL is dropped.
                        String strCode = json.getString("key");
                        String fileUrl = mContext.getResources().getString(R.string.clould_disk_root_url) + strCode;
                        if("images".equals(kinds)){
                            fileUrl = mContext.getResources().getString(R.string.clould_images_root_url) + strCode;
                        }
                        if(callback != null){
                            callback.onSuccess(fileUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String filename, JSONObject json) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into a file of its own, "cloudFile*.tmp", under the app's Downloads dir, as
     * uploads may run at the same time. Returns null on any I/O error.
     */
    File getOutFile(InputStream inputStream){
        try {
            // 打开输出文件
            File outFile = File.createTempFile("cloudFile", ".tmp", mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            OutputStream out = new FileOutputStream(outFile);

            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; each pass writes just the len bytes read, since
            // the last chunk rarely fills the 8192-byte buffer.
            for (int len = 0; (len = inputStream.read(buffer)) != -1;) {
                out.write(buffer, 0, len);
            }
            // 关闭流
            out.close();
            inputStream.close();

            return outFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
