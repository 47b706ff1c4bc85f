/*
 * Takes files that other apps open in or share to this activity, lists them, and on request
 * uploads each supported one to cloud storage and registers it with the app's backend.
 * fileReceiveProc builds fileList from the launching Intent and binds it to FileListViewAdapter,
 * and saveFile then starts one thread per item. Each item goes through pushCloudFile (fetch an
 * upload token), uploadFileToQiniu (copy to a temp file and upload through QiniuHelper) and
 * regCloudFile (POST the stored key and URL), and its status string changes at each step.
 * Completion paths call the synchronized checkAllDone, which counts finished items in doneCount
 * and refreshes the list on the UI thread.
 */
package com.zalrario.ferryman.activity;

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
    private Button cloud_save_button;//此处同时也是一个开始上传按钮
    private ListView cloud_receive_file_list;

    FileListViewAdapter listViewAdapter;

    /**
     * Replaced in fileReceiveProc and shared by the adapter, checkAllDone and the upload threads;
     * its size is the count that doneCount must reach.
     */
    private ArrayList<FileItem> fileList = new ArrayList<>();

    /**
     * Counts items whose processing has ended; it is changed only inside synchronized
     * checkAllDone, so finishes arriving from several threads don't lose increments.
     */
    private int doneCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk);

        cloud_close_button = findViewById(R.id.cloud_close_button);
        cloud_save_button = findViewById(R.id.cloud_save_button);
        cloud_receive_file_list = findViewById(R.id.cloud_receive_file_list);

        //按钮功能设置
        cloud_save_button.setOnClickListener(view -> {
            saveFile();//保存文件
        });
        cloud_close_button.setOnClickListener(view -> {
            closeWin();//关闭界面
        });
        doneCount = 0;
        cloud_save_button.setEnabled(true);
        //处理接收到的文件
        fileReceiveProc();
    }

    //判断文件格式是否支持，如果不支持，则返回false
    boolean checkCando(String suffix){
        // Example: "Track.MP3" gives suffix "MP3", which is searched as ",mp3," and found;
        // "notes.txt" gives ",txt," and is rejected.
        String typeList = ",pdf,m4a,mp3,wav,wma,mid,vqf,aac,ogg,rma,mod,";
        // Commas are added on both sides so a whole list entry is matched, and the suffix is
        // lowercased so "PDF" or "Mp3" is accepted the same as "pdf" or "mp3". A name without a
        // dot has no suffix and is not supported.
        if(suffix != null && typeList.contains(","+suffix.toLowerCase()+",")) {
            return true;
        }else{
            return false;
        }
    }

    //判断是否为文档，是则返回true,否则返回false
    boolean isDoc(String suffix){
        String typeList = "pdf,";
        // The suffix is matched with a trailing comma, so "pdf" and "PDF" both give true; the
        // result only picks the row icon in getView.
        if(suffix != null && typeList.contains(suffix.toLowerCase()+",")) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 其他应用中需先选择文件，然后在分享（这里可以是多个文件，也可以是单个文件）
     * 到当前应用中，所以需要
     * 判断是哪个应用调过来的，然后拿到数据进行相应处理
     */
    void fileReceiveProc() {
        // A fresh list on each call, so the adapter bound below holds exactly the items from this
        // Intent.
        fileList = new ArrayList<>();
        try {
            Intent receiveIntent = getIntent();
            String receiveAction = receiveIntent.getAction();
            String receiveType = receiveIntent.getType();
            // An unrecognised action or a missing MIME type leaves the list empty; if reading the
            // Intent throws, the exception is printed and any items already added are kept.
            if (Intent.ACTION_VIEW.equals(receiveAction)) {
                if (receiveType != null) {
                    /**
                     * 情况一：
                     * 以 ACTION_VIEW 打开的单个文件
                     */
                    Uri uri = receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    //EXTRA_STREAM 为空时改用 Intent 的 data
                    if (uri == null) {
                        uri = getIntent().getData();
                    }
                    // FileItem resolves the display name and suffix from the URI when it is built;
                    // unsupported items are still listed, only marked so pushCloudFile skips them.
                    FileItem fileItem = new FileItem(uri, "待上传");
                    //检查文件类型，是否是pdf,音乐格式文件类型
                    if (!checkCando(fileItem.getSuffix())) {
                        fileItem.setStatus("暂不支持");
                    }
                    fileList.add(fileItem);
                }
            } else if (Intent.ACTION_SEND.equals(receiveAction)) {
                if (receiveType != null) {
                    /**
                     * 情况二：
                     * 一些文件类型应用的分享（单个文件），采用这种方式
                     */
                    Uri uri = receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri == null) {
                        uri = getIntent().getData();
                    }
                    FileItem fileItem = new FileItem(uri, "待上传");
                    //检查文件类型，是否是pdf,音乐格式文件类型
                    if (!checkCando(fileItem.getSuffix())) {
                        fileItem.setStatus("暂不支持");
                    }
                    fileList.add(fileItem);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(receiveAction)) {
                if (receiveType != null) {
                    /**
                     * 情况三：
                     * 某些媒体类型文件分享是通过这种方式来的（多文件上传）
                     */
                    ArrayList<Uri> uriList = receiveIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                    // Each shared URI becomes its own item; a null extra list throws here and
                    // lands in the catch below with nothing added.
                    for (Uri uri : uriList) {
                        FileItem fileItem = new FileItem(uri, "待上传");
                        //检查文件类型，是否是pdf,音乐格式文件类型
                        if (!checkCando(fileItem.getSuffix())) {
                            fileItem.setStatus("暂不支持");
                        }
                        fileList.add(fileItem);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        listViewAdapter = new FileListViewAdapter(this, fileList);
        cloud_receive_file_list.setAdapter(listViewAdapter);// 为ListView绑定适配器
        // With three items this selects index 2, the last row.
        cloud_receive_file_list.setSelection(fileList.size() - 1);// 让listview滚动到最下一行
    }

    /**
     * 分享文件，通过 FileProvider 生成文件的 Uri
     */
    void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider the app declares and the file must lie in a path
        // that provider exposes, otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(this, "com.zalrario.ferryman.fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("*/*");
        //Intent.createChooser()弹出其他分享给选择的dialog（set the title for the picker dialog）
        startActivity(Intent.createChooser(intent, "分享到："));
    }

    //关闭函数
    void closeWin() {
        finish();
    }

    //获取HttpAccessToken
    String getHttpAccessToken() {
        // Reads the stored token through DatabaseHelper on every call; callers treat null as not
        // logged in.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        return databaseHelper.getHttpAccessToken();
    }

    //“保存到云盘”函数
    void saveFile() {
       // Checked before anything else, so the button stays enabled when no token exists.
       if(getHttpAccessToken()==null){
            showToastMessage("请先登录后再执行此操作");
            return;
        }
        // Disabled before the threads start, so a second tap can't launch a duplicate upload of
        // the same items.
        cloud_save_button.setEnabled(false);
        // One thread per item, so uploads run in parallel and finish in any order; each thread
        // captures its own fileItem.
        for (FileItem fileItem : fileList) {
            new Thread("pushCloudFileThread") {
                public void run() {
                    //请求token,然后上传功能
                    pushCloudFile(fileItem);
                }
            }.start();
        }
    }

    //每一个文件完成（无论上传成功还是错误）都会调用
    synchronized void checkAllDone() {
        //刷新UI列表状态文字
        reflushUi();
        // Because the method is synchronized, three items finishing at once each get counted, and
        // the third brings doneCount to 3, equal to fileList.size().
        doneCount += 1;
        if (doneCount == fileList.size()) {
            //如果已经全部处理完成
            cloud_save_button.setEnabled(false);
            showToastMessage("上传完成");
        }
    }

    //上传过程一直刷新UI
    void reflushUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notifyDataSetChanged must run on the main thread, while callers here are worker
                // or network threads; the adapter then re-reads each item's status.
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }

    //获取云存储的凭证token，然后继续后续流程
    void pushCloudFile(FileItem fileItem) {
        //判断是否是支持的类型
        if (!checkCando(fileItem.getSuffix())) {
            // Unsupported items count as done at once, so a list with one PDF and one TXT file can
            // still reach doneCount 2.
            checkAllDone();//因为已经走完流程
            return;
        }
        String accessToken = getHttpAccessToken();
        if(accessToken==null) {
            showToastMessage("请先登录后再执行此操作");
            return;
        }
        //需要一个AccessToken
        OkHttpClient httpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("type", "4")
                .build();
        Request request = new Request.Builder()
                .addHeader("token", accessToken)
                .url(getResources().getString(R.string.clould_disk_token_url))
                .post(body)
                .build();
        // enqueue runs the request on OkHttp's own threads, and both callbacks run there too, so
        // the UI is touched only through reflushUi and showToastMessage.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                fileItem.setStatus("上传失败");
                checkAllDone();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body and closes it; a body that is not JSON throws
                    // JSONException, which is handled below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The upload token is read from the "result" field of the JSON reply. Without
                    // it the item fails and is counted as done.
                    String token = jsonObject.getString("result");
                    //请求token,然后上传功能
                    uploadFileToQiniu(fileItem, token);
                } catch (JSONException e) {
                    //服务器返回的不是json字符串
                    e.printStackTrace();
                    fileItem.setStatus("上传失败");
                    checkAllDone();
                }
            }
        });
    }

    //上传到七牛
    private void uploadFileToQiniu(FileItem fileItem, String token) {
        try {
            if (fileItem.getUri() == null) {
                return;
            }
            InputStream inputStream = getContentResolver().openInputStream(fileItem.getUri());
            // The content stream is first copied to a local file because QiniuHelper.uploadFile
            // takes a File; getOutFile closes the input stream once the copy succeeds.
            File uplodFile = getOutFile(inputStream);
            if (uplodFile == null) {
                //复制临时文件失败
                fileItem.setStatus("上传失败");
                checkAllDone();
                return;
            }
            //业务层，获取文件大小
            DecimalFormat df = new DecimalFormat("0.## ", DecimalFormatSymbols.getInstance(Locale.ROOT));
            // Bytes to megabytes: 1,572,864 bytes gives 1.5, formatted "1.5 " and stored as 1.5;
            // 1,000,000 bytes gives 0.9536…, rounded to "0.95 ".
            float dFileSize = uplodFile.length() / 1024f / 1024;
            fileItem.setSize(Double.valueOf(df.format(dFileSize)));
            //UI设置
            fileItem.setStatus("开始上传");
            reflushUi();

            // The key the upload was stored under is read back from res in onSuccess rather than
            // chosen here.
            QiniuHelper.getInstance().uploadFile(uplodFile, null, token, new QiniuHelper.uploadEvent() {
                @Override
                public void onSuccess(String key, JSONObject res) {
                    try {
                        String fileKey = res.getString("key");
                        // The public URL is the clould_disk_root_url string with the returned key
                        // appended as-is; no separator is added between them.
                        String fileUrl = getResources().getString(R.string.clould_disk_root_url) + fileKey;
                        //业务层，上传成功，向网站后端登记该文件
                        regCloudFile(fileItem, fileKey, fileUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String key, JSONObject error) {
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

    //需要传递正确的uri
    public static String getFileRealNameFromUri(Context context, Uri fileUri) {
        // Returns null for a null context or URI, or when DocumentFile can't wrap the URI; getName
        // itself may return null when the provider reports no display name.
        if (context == null || fileUri == null) return null;
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, fileUri);
        if (documentFile == null) return null;
        return documentFile.getName();
    }

    //获取文件后缀，不含点，如 mp4；没有后缀时返回null
    public static String getFileSuffix(String url) {

        // The last dot is used, so "a.tar.gz" gives "gz" and "song." gives an empty string; the
        // argument must not be null, since lastIndexOf on null throws NullPointerException.
        int lastIndex = url.lastIndexOf(".");
        if (lastIndex == -1) {
            return null;
        }
        return url.substring(lastIndex + 1);
    }

    /*FileItem类，上传文件列表中的一项*/
    public class FileItem {
        private Uri uri;
        private String fileName;
        private String suffix;
        /**
         * Megabytes with at most two decimals, set only once the temp copy exists; it stays 0
         * before that.
         */
        private double size;
        /**
         * Text shown in the list; it is written from upload and callback threads and read by
         * getView on the main thread.
         */
        private String status;

        /*需要传递正确的uri*/
        public FileItem(Uri uri, String statusText) {
            this.uri = uri;
            this.status = statusText;
            // Name and suffix are resolved only once, here; calling setUri later doesn't update
            // them.
            this.fileName = getFileRealNameFromUri(getApplicationContext(), uri);
            this.suffix = getFileSuffix(fileName);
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

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }
    }

    //将InputStream复制到临时文件，失败时返回null
    File getOutFile(InputStream inputStream) {
        //将InputStream复制到另外一个outFileItem
        try {
            // Each copy gets its own file, "cloudFile*.tmp", in the app's own downloads directory,
            // as the items are uploaded in parallel.
            File outFileItem = File.createTempFile("cloudFile", ".tmp", this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            // The copy is made in 8 KB chunks until read returns -1 at the end of the stream.
            FileOutputStream outputStream = new FileOutputStream(outFileItem);
            int read = 0;
            byte[] bytes = new byte[8192];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            // On any exception the catch prints it and null is returned, which uploadFileToQiniu
            // reports as a failed upload.
            outputStream.close();
            inputStream.close();
            return outFileItem;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    //向后端服务器登记已上传的文件
    private void regCloudFile(FileItem fileItem, String fileCode, String fileUrl) {
        String accessToken = getHttpAccessToken();
        if(accessToken==null) {
            showToastMessage("请先登录后再执行此操作");
            return;
        }
        OkHttpClient httpClient = new OkHttpClient();
        // getSuffix is non-null here because pushCloudFile stops items that fail checkCando; it is
        // lowercased, so "MP3" is registered as "mp3", and size is sent as a double, such as "1.5"
        // or "3.0".
        FormBody formBody = new FormBody.Builder()
                .add("code", fileCode)
                .add("name", fileItem.getFileName())
                .add("suffix", fileItem.getSuffix().toLowerCase())
                .add("size", String.valueOf(fileItem.getSize()))
                .add("url", fileUrl)
                .build();
        Request request = new Request.Builder()
                .addHeader("token", accessToken)
                .url(getResources().getString(R.string.clould_disk_api_url))
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                fileItem.setStatus("登记失败");
                checkAllDone();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful status marks the item as a success.
                response.close();
                // A status from 200 to 299 gives the success text; any other status, such as 401
                // or 500, gives the registration failure text.
                fileItem.setStatus(response.isSuccessful() ? "上传成功" : "登记失败");
                checkAllDone();
            }
        });
    }
    /**
     * 显示提示信息
     *
     * @param msg 提示内容
     */
    void showToastMessage(String msg) {
        // Keeps a reference to the activity for the inner Runnable, where this would mean the
        // Runnable; the toast is posted to the main thread, so any thread may call this method.
        CloudDiskActivity that = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(that, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class FileListViewAdapter extends BaseAdapter {

        //填充数据的list
        private List<FileItem> dataList;
        //上下文
        private Context context;

        public FileListViewAdapter(Context context, List<FileItem> data) {
            this.context = context;
            this.dataList = data;
        }

        /**
         * 如果缓存convertView为空，则需要创建View
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view and ViewHolder are made only when convertView is null,
            // otherwise the holder stored in the tag is reused, and the icon, name and status are
            // reset on each call so no recycled values remain.
            FileItem item = dataList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_file_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(isDoc(item.getSuffix())){
                holder.icon.setImageResource(R.drawable.icon_doc);
            }else{
                holder.icon.setImageResource(R.drawable.icon_video);
            }
            holder.fileName.setText(item.getFileName());
            holder.status.setText(item.getStatus());
            return convertView;
        }

        /**
         * 该函数返回数据的数量
         */
        @Override
        public int getCount() {
            // A null list counts as empty.
            return dataList == null ? 0: dataList.size();
        }

        /**
         * 该函数返回数据的item,position为下标
         */
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * 该函数返回数据的item  Id,position为下标
         */
        @Override
        public long getItemId(int position) {
            // Items have no id of their own, so the position is used.
            return position;
        }

        /**
         * ViewHoleder类用来加载数据
         *
         */
        private final class ViewHolder {
            ImageView icon;
            TextView fileName;
            TextView status;
            /**
             * Looks up the three child views once per inflated row instead of on every getView
             * call.
             */
            ViewHolder(View convertView) {
                icon = convertView.findViewById(R.id.content_file_icon);
                fileName = convertView.findViewById(R.id.content_file_name);
                status = convertView.findViewById(R.id.content_file_status);
            }
        }

    }


}
