/*
 * Receives files shared or opened into the app and uploads the supported ones to the cloud disk.
 * onCreate lists the incoming URIs as FileItems. The save button starts one thread per item, and
 * each supported item then passes through three asynchronous steps: fetch an upload token, copy
 * and upload the file to Qiniu, then register its name, suffix, size and URL with the disk API.
 * Every final step writes the item's status, and checkAllDone redraws the list and counts finished
 * items until all are done. FileItem and the adapter hold the list state that these background
 * threads and the UI thread share.
 */
package com.zalrario.ferryman.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.zalrario.ferryman.R;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.QiniuHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDiskActivity extends AppCompatActivity {
    private Button cloud_close_button;
    private Button cloud_save_button;
    private ListView cloud_receive_file_list;

    /**
     * Replaced by fileReceiveProc; the adapter holds the same list instance, so later status
     * changes show up on refresh.
     */
    private ArrayList<FileItem> fileList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk);
        cloud_close_button = findViewById(R.id.cloud_close_button);
        cloud_save_button = findViewById(R.id.cloud_save_button);
        cloud_receive_file_list = findViewById(R.id.cloud_receive_file_list);

        cloud_save_button.setOnClickListener(view -> {
            saveFile();
        });

        cloud_close_button.setOnClickListener(view -> {
            closeWin();
        });

        // Resets the finished counter before a new set of items is listed.
        doneCount = 0;
        cloud_save_button.setEnabled(true);

        fileReceiveProc();
    }

    /**
     * The suffix must be a whole entry of the list, so "mp3" matches ",mp3," and "p3" does not. A
     * null suffix (a name without a dot) is not supported.
     */
    boolean checkCando(String fileType){
        if(fileType == null || !",pdf,m4a,mp3,wav,wma,mid,vqf,aac,ogg,rma,mod,".contains(","+fileType.toLowerCase()+",")) return false;
        return true;
    }

    /**
     * True for "pdf" in any case, which the adapter shows with the document icon; null gives
     * false.
     */
    boolean isDoc(String fileType){
        if(fileType == null || !"pdf,".contains(fileType.toLowerCase()+",")) return false;
        return true;
    }

    /**
     * Handles VIEW, SEND and SEND_MULTIPLE intents that carry a MIME type; any other intent leaves
     * the list empty. Unsupported suffixes stay listed, marked "暂不支持", and are skipped at upload.
     * Errors while reading the intent are printed, and whatever was added so far is still shown.
     */
    void fileReceiveProc(){
        Uri fileUri;
        fileList = new ArrayList<>();
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                // Get resource path from intent
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // ACTION_VIEW normally puts the URI in the intent data rather than EXTRA_STREAM,
                // hence the fallback.
                if(fileUri == null){
                    fileUri = getIntent().getData();
                }
                FileItem fi = new FileItem(fileUri, "待上传");
                if(!checkCando(fi.getSuffix())) fi.setStatus("暂不支持");

                fileList.add(fi);
            } else  if (Intent.ACTION_SEND.equals(action) && type != null) {
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(fileUri == null){
                    fileUri = getIntent().getData();
                }
                FileItem fi = new FileItem(fileUri, "待上传");
                if(!checkCando(fi.getSuffix())) fi.setStatus("暂不支持");

                fileList.add(fi);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null){
                ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                for (Uri uri : fileUris) {
                    FileItem fi = new FileItem(uri, "待上传");
                    if(!checkCando(fi.getSuffix())) fi.setStatus("暂不支持");

                    fileList.add(fi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listViewAdapter = new FileListViewAdapter(CloudDiskActivity.this, fileList);
        cloud_receive_file_list.setAdapter(listViewAdapter);
        // Scrolls so the last received file is visible.
        cloud_receive_file_list.setSelection(fileList.size() -1);
    }

    /**
     * Shares a local file through the app's FileProvider authority, so the receiving app gets a
     * content URI instead of a file path.
     */
    void shareFile(File shareFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri shareUri = FileProvider.getUriForFile(this, "com.zalrario.ferryman.fileprovider", shareFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setType("*/*");  //设置分享文件类型，所有类型文件
        startActivity(Intent.createChooser(shareIntent, "分享到："));
    }

    void closeWin() {
        finish();
    }

    String getHttpAccessToken(){
        DatabaseHelper db = new DatabaseHelper(this);
        return db.getHttpAccessToken();
    }

    /**
     * Without a stored token it only shows a toast. Otherwise it disables the button so a second
     * tap cannot start duplicate uploads. It then runs pushCloudFile for each item on its own
     * thread, unsupported ones included, since those must still be counted.
     */
    void saveFile(){
        String access_token = getHttpAccessToken();
        if(access_token == null){
            showToastMessage("请先登录后再执行此操作");
            return;
        }
        cloud_save_button.setEnabled(false);
        for (FileItem fileItem : fileList) {
            Thread pushCloudFileThread = new Thread("pushCloudFileThread") {
                @Override
                public void run() {
                    pushCloudFile(fileItem);
                }
            };
            pushCloudFileThread.start();
        }
    }

    /**
     * Counts items that reached a final state; all are finished when it equals fileList.size().
     */
    int doneCount = 0;
    /**
     * synchronized because upload threads and OkHttp callbacks call it concurrently, and the
     * increment and size check must happen as one step. Example: with three items, the third call
     * sees 3 == 3 and shows "上传完成".
     */
    synchronized void checkAllDone() {
        reflushUi();
        doneCount++;
        if(doneCount == fileList.size()) {
            cloud_save_button.setEnabled(false);
            showToastMessage("上传完成");
        }
    }

    FileListViewAdapter listViewAdapter;
    /**
     * notifyDataSetChanged must run on the UI thread and callers are background threads, hence
     * runOnUiThread.
     */
    void reflushUi() {
        CloudDiskActivity.this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unsupported items are counted as done at once, without a request. For the rest, the token
     * response chains into uploadFileToQiniu, and a network failure marks the item "上传失败" and
     * counts it.
     */
    void pushCloudFile(FileItem fileItem){
        if(!checkCando(fileItem.getSuffix())){
            checkAllDone();
            return;
        }
        String access_token = getHttpAccessToken();
        if(access_token == null){
            showToastMessage("请先登录后再执行此操作");
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        String url = getResources().getString(R.string.clould_disk_token_url);
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + access_token).url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                fileItem.setStatus("上传失败");
                checkAllDone();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body must be JSON with "token". Without one the item fails and is counted.
                String responseStr = response.body().string();
                try {
                    String uploadToken = new JSONObject(responseStr).getString("token");
                    uploadFileToQiniu(fileItem, uploadToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fileItem.setStatus("上传失败");
                    checkAllDone();
                }
            }
        });
    }

    /**
     * Copies the content URI into a temp file first, since the upload call takes a File; a failed
     * copy, a failed upload or an exception marks the item "上传失败" and counts it. On success, the
     * returned key appended to the disk root URL is passed to regCloudFile.
     */
    private void uploadFileToQiniu(FileItem fileItem, String uploadToken) {
        try {
            Uri fileUri = fileItem.getUri();
            if(fileUri == null){
                return ;
            }
            InputStream inputStream = getContentResolver().openInputStream(fileUri);
            File outFile = getOutFile(inputStream);
            if(outFile == null){
                fileItem.setStatus("上传失败");
                checkAllDone();
                return ;
            }
            // Size in megabytes, rounded to at most two decimals. Locale.ROOT keeps '.' as the
            // separator so Double.valueOf can parse it, and Double.valueOf trims the pattern's
            // trailing space. Example: 3,000,000 bytes / 1024 / 1024 = 2.861, giving "2.86 " and
            // then 2.86.
            DecimalFormat df = new DecimalFormat("0.## ", DecimalFormatSymbols.getInstance(Locale.ROOT));
            fileItem.setSize(Double.valueOf(df.format(outFile.length() / 1024f / 1024f)));
            fileItem.setStatus("开始上传");
            reflushUi();
            // No key name is given here; the key used afterwards is read from the upload response.
            QiniuHelper.getInstance().uploadFile(outFile, null, uploadToken, new QiniuHelper.uploadEvent() {
                @Override
                public void onSuccess(String filename, JSONObject json) {
                    try {
                        String strCode = json.getString("key");
                        String fileUrl = getResources().getString(R.string.clould_disk_root_url) + strCode;
                        regCloudFile(fileItem, strCode, fileUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileItem.setStatus("上传失败");
                        checkAllDone();
                    }
                }

                @Override
                public void onFail(String filename, JSONObject json) {
                    fileItem.setStatus("上传失败");
                    checkAllDone();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            fileItem.setStatus("上传失败");
            checkAllDone();
        }
    }

    /**
     * Display name of a content URI via DocumentFile; null when the context or URI is null or no
     * DocumentFile can be made.
     */
    public static String getFileRealNameFromUri(Context context, Uri fileUrl) {
        if (context == null || fileUrl == null) return null;
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, fileUrl);
        if (documentFile == null) return null;
        return documentFile.getName();
    }

    /**
     * Text after the last dot, e.g. "song.live.mp3" gives "mp3"; no dot gives null. path must not
     * be null.
     */
    public static String getFileSuffix(String path) {
        int start = path.lastIndexOf(".");
        if (start != -1) {
            return path.substring(start + 1);
        } else {
            return null;
        }
    }

    /**
     * Each item gets its own copy, "cloudFile*.tmp", as the uploads run in parallel. Returns null
     * on any error.
     */
    File getOutFile(InputStream inputStream){
        try {
            // 打开输出文件
            File outFile = File.createTempFile("cloudFile", ".tmp", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            OutputStream out = new FileOutputStream(outFile);

            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; each write copies just len bytes, as the last
            // chunk is usually shorter than 8192.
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

    /**
     * Posts the file's metadata to the cloud disk API. A successful HTTP status marks the item
     * "上传成功", any other answer "登记失败".
     */
    private void regCloudFile(FileItem fileItem, String code, String fileUrl) {
        String access_token = getHttpAccessToken();
        if(access_token == null){
            showToastMessage("请先登录后再执行此操作");
            return;
        }
        // suffix is non-null here: only items that passed checkCando reach this step, and
        // checkCando rejects null.
        OkHttpClient okHttpClient = new OkHttpClient();
        // 设置参数
        FormBody body = new FormBody.Builder()
                .add("code", code)
                .add("name", fileItem.getFileName())
                .add("suffix", fileItem.getSuffix().toLowerCase())
                .add("size", String.valueOf(fileItem.getSize()))
                .add("url", fileUrl)
                .build();
        // 提交请求
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + access_token).url(getResources().getString(R.string.clould_disk_api_url)).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                fileItem.setStatus("登记失败");
                checkAllDone();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status code is needed, and it is still read from the Response after the
                // body is closed.
                response.close();
                fileItem.setStatus(response.isSuccessful() ? "上传成功" : "登记失败");
                checkAllDone();
            }
        });
    }

    /**
     * Posts the toast to the UI thread, as callers include upload threads and OkHttp callbacks.
     */
    void showToastMessage(String msg){
        CloudDiskActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CloudDiskActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //文件对象
    public class FileItem {
        /**
         * Name and suffix are resolved once here, through the application context; status is the
         * text shown in the list.
         */
        public FileItem(Uri uri, String status) {
            this.uri = uri;
            this.status = status;
            this.fileName = getFileRealNameFromUri(getApplicationContext(), uri);
            this.suffix = getFileSuffix(this.fileName);
        }
        public Uri getUri() {
            return uri;
        }
        public void setUri(Uri uri) {
            this.uri = uri;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public String getFileName() {
            return fileName;
        }
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        public String getSuffix() {
            return suffix;
        }
        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
        private Uri uri;
        private String status;
        private String fileName;
        private String suffix;
        public double getSize() {
			return size;
		}
		public void setSize(double size) {
			this.size = size;
		}
		/**
		 * Size in megabytes, set by uploadFileToQiniu after the temp copy is made; 0 until then.
		 */
		private double size;
    }

    /**
     * Shows one row per FileItem from the activity's shared list, reusing rows through the
     * ViewHolder stored in each view's tag.
     */
    public class FileListViewAdapter extends BaseAdapter {

        private List<FileItem> dataList;
        private Context context;

        public FileListViewAdapter(Context context,List<FileItem> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            FileItem item = dataList.get(position);

            final ViewHolder mHolder;
            // A recycled row already holds its ViewHolder in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_cloud_file_item, null);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // PDFs get the document icon; every other suffix, audio included, gets the video icon.
            if(isDoc(item.getSuffix())) {
                mHolder.icon.setImageResource(R.drawable.icon_doc);
            } else {
                mHolder.icon.setImageResource(R.drawable.icon_video);
            }
            mHolder.fileName.setText(item.getFileName());
            mHolder.status.setText(item.getStatus());

            return convertView;
        }

        private final class ViewHolder {
            ImageView icon;
            TextView fileName;
            TextView  status;

            ViewHolder(View view) {
                icon = view.findViewById(R.id.content_file_icon);
                fileName = view.findViewById(R.id.content_file_name);
                status = view.findViewById(R.id.content_file_status);
            }
        }

    }

}
