/*
 * Hides and restores photos and videos on device storage. Photos move (by rename, or copy when
 * rename fails) into a dot-prefixed folder under the storage root. There they keep their full
 * original path plus a ".pmd" suffix. Videos are renamed in place with ".pmd" appended, and their
 * new paths are recorded in a JSON index file ".vi" under the hidden video root. Visible media
 * come from MediaStore, hidden photos from walking the hidden folder, and hidden videos from the
 * index; each list is grouped by folder and cached in a field until reloaded or cleared. After a
 * hide or unhide the media scanner is prompted, the hidden caches are reloaded and the two
 * listener collections are notified.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.safebox.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SafeBoxManager {
    /**
     * The path is appended to rootPath, and the leading dot keeps the folder out of ordinary
     * listings. loadPhotos drops any MediaStore path containing this string, so hidden ".pmd"
     * photos never show up among visible photos.
     */
    private static final String photoDirName = "/." + HSApplication.p().getPackageName() + ".photos";
    /**
     * The folder under rootPath that holds the ".vi" index. Hidden videos themselves stay in their
     * own folders with a ".pmd" suffix.
     */
    private static final String videoDirName = "/." + HSApplication.p().getPackageName() + ".videos";

    /**
     * Maps each path listener to the Handler whose thread runs its callback. The map is
     * concurrent, and notifyPathListeners also locks on it while iterating.
     */
    private final Map<PathChangeListener, Handler> listenerHandlers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so notifyFilesListeners iterates over a snapshot even if the list changes
     * during a callback.
     */
    private final List<FileListListener> fileListeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SafeBoxManager instance;

    /**
     * Either the external storage root or the app's files folder. prepareFilePath uses it to turn
     * stripped paths back into absolute ones.
     */
    private String rootPath;
    private String hiddenPhotoRoot;
    private String hiddenVideoRoot;

    /**
     * Cached results of the load methods. Null means not loaded yet. The getters load lazily, and
     * each load replaces its field with a new list.
     */
    private List<SafeBoxFileList> photoGroups;
    private List<SafeBoxFileList> videoGroups;
    private List<SafeBoxFileList> hiddenPhotoGroups;
    private List<SafeBoxFileList> hiddenVideoGroups;

    /**
     * Called once, from getInstance. Folder creation failures are only logged, and construction
     * continues either way.
     */
    private SafeBoxManager() {
        if (SafeBoxHelper.isExternalStorageMounted()) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            rootPath = HSApplication.p().getFilesDir().getAbsolutePath();
        }
        createFolder(rootPath);
        hiddenPhotoRoot = rootPath + photoDirName;
        createFolder(hiddenPhotoRoot);
        hiddenVideoRoot = rootPath + videoDirName;
        createFolder(hiddenVideoRoot);
    }

    /**
     * A LinkedHashMap keeps the groups in the order each folderName first appears, and files
     * inside a group keep their input order. For example, files in folders A, B, A give the groups
     * [A (2 files), B (1 file)].
     */
    private List<SafeBoxFileList> groupByFolder(List<FileInfo> files) {
        LinkedHashMap<String, SafeBoxFileList> map = new LinkedHashMap<>();
        for (FileInfo file : files) {
            SafeBoxFileList fileList = map.get(file.folderName);
            if (fileList == null) {
                fileList = new SafeBoxFileList();
                fileList.name = file.folderName;
                map.put(file.folderName, fileList);
            }
            fileList.files.add(file);
        }
        List<SafeBoxFileList> list = new ArrayList<>();
        for (Map.Entry<String, SafeBoxFileList> e : map.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }

    /**
     * Prompts the media scanner for the path, so the media library learns about a file at its new
     * location.
     */
    private void broadcastMediaScan(String path) {
        Uri fileUri = Uri.parse("file://" + path);
        HSApplication.p().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
    }

    /**
     * Each callback is posted to the listener's own Handler, so it runs later on that handler's
     * thread, not inside this call. The action passed is "HIDE" or "UNHIDE".
     */
    private void notifyPathListeners(final String path) {
        synchronized (listenerHandlers) {
            for (final PathChangeListener listener : listenerHandlers.keySet()) {
                Handler handler = listenerHandlers.get(listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPathChanged(path);
                    }
                });
            }
        }
    }

    /**
     * New paths go before the existing entries: existing ["a"] plus ["b","c"] gives ["b","c","a"].
     * An empty list succeeds without touching the file. An index that cannot be read fails
     * without touching the file. After a failed write the old array is written back, and the
     * result of that second write is ignored.
     */
    private boolean addToIndex(List<String> paths) {
        boolean ok = false;
        if (paths.size() == 0) {
            ok = true;
        } else {
            JSONArray jsonArray = readIndex();
            if (jsonArray == null) {
                return false;
            }
            // A fresh array is built because JSONArray only appends, which is how the new paths
            // end up in front.
            JSONArray newJsonArray = new JSONArray();

            for (int i = 0; i < paths.size(); i++) {
                newJsonArray.put(paths.get(i));
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                newJsonArray.put(jsonArray.optString(i));
            }

            ok = writeIndex(newJsonArray);
            if (!ok) {
                writeIndex(jsonArray);
            }
        }

        return ok;
    }

    /**
     * Keeps only entries that exactly match none of the given paths. The file is rewritten even
     * when paths is empty, and a failed write is ignored. An index that cannot be read is left as
     * it is.
     */
    private void removeFromIndex(List<String> paths) {
        JSONArray jsonArray = readIndex();
        if (jsonArray == null) {
            return;
        }
        JSONArray newJsonArray = new JSONArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            String path = jsonArray.optString(i);
            // contains is a linear search, so each index entry is compared against every path
            // given.
            if (!paths.contains(path)) {
                newJsonArray.put(path);
            }
        }

        writeIndex(newJsonArray);
    }

    /**
     * Runs each callback synchronously on the caller's thread, in list order.
     */
    private void notifyFilesListeners(List<FileInfo> files) {
        synchronized (fileListeners) {
            for (FileListListener listener : fileListeners) {
                listener.onFilesChanged(files);
            }
        }
    }

    /**
     * Rebuilds an absolute path from one whose hidden-root prefix was stripped, and makes sure its
     * parent folder exists. The check uses contains, not startsWith. With rootPath "/s", the input
     * "/s/DCIM/a.jpg" is kept as it is, while "/DCIM/a.jpg" becomes "/s/DCIM/a.jpg".
     */
    private String prepareFilePath(String originPath) {
        if (!originPath.contains(rootPath)) {
            originPath = rootPath + originPath;
            Logger.d("SafeBoxLog", "SafeBoxManager unHideFiles() environmentBasePath = "
                    + rootPath + " The Finished originPath = " + originPath);
        }

        // Rejoins every segment but the last to get the parent folder. "/s/DCIM/a.jpg" splits into
        // ["", "s", "DCIM", "a.jpg"], which gives "/s/DCIM/".
        String[] temp = originPath.split("/");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < temp.length - 1; i++) {
            builder.append(temp[i]).append("/");
        }
        File folderFile = new File(builder.toString());
        if (!folderFile.exists()) {
            Logger.d("SafeBoxLog", "SafeBoxManager judgeLocationAndExist() folderFile is not exist." +
                    " folderFile.mkDirs() = " + folderFile.mkdirs());
        }
        return originPath;
    }

    /**
     * Does nothing if the path already exists. A failed mkdirs is only logged, and callers are not
     * told.
     */
    private void createFolder(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            boolean mkDirs = dir.mkdirs();
            if (mkDirs) {
                Logger.d("SafeBoxLog", "createFileFolder() make dir success");
            } else {
                Logger.d("SafeBoxLog", "createFileFolder() make dir failed");
            }
        }
    }

    /**
     * The index lives in ".vi" under the hidden video root. A missing file gives an empty array;
     * a read error or bad JSON gives null, so writers do not replace entries they could not read.
     */
    private JSONArray readIndex() {
        String strJsonV = hiddenVideoRoot + "/.vi";
        JSONArray jsonArray = new JSONArray();
        File fileJsonV = new File(strJsonV);
        if (!fileJsonV.exists()) {
            return jsonArray;
        }
        try {
            String content = SafeBoxHelper.readFileToString(strJsonV);
            try {
                jsonArray = new JSONArray(content);
            } catch (JSONException ignored) {
                ignored.printStackTrace();
                jsonArray = null;
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each building one.
     */
    public static SafeBoxManager getInstance() {
        if (instance == null) {
            synchronized (SafeBoxManager.class) {
                if (instance == null) {
                    instance = new SafeBoxManager();
                }
            }

        }
        return instance;
    }

    /**
     * Deletes the MediaStore rows at the given uri whose _data column equals any of the paths. An
     * empty list returns before any query is made, and errors from the resolver are printed and
     * swallowed.
     */
    private void deleteMediaRows(Uri uri, List<String> paths) {
        if (paths.isEmpty()) {
            return;
        }

        // one placeholder per path, the paths go in as selection arguments
        StringBuilder values = new StringBuilder();
        values.append("(");
        for (String path : paths) {
            // Once more than "(" is in the builder, a separator is needed. Three paths give "(?,
            // ?, ?)".
            if (values.length() > 1) {
                values.append(", ");
            }
            values.append("?");
        }
        values.append(")");
        try {
            HSApplication.p().getContentResolver().delete(uri, "_data in " + values.toString(),
                    paths.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A depth-first walk that adds every regular file below dir as a "Photo" entry with its
     * lastModified time. A folder whose list() returns null, such as a missing or unreadable one,
     * is skipped.
     */
    private void collectFiles(File dir, List<FileInfo> info) {
        String[] files = dir.list();
        if (files != null) {
            for (String file : files) {
                File f = new File(dir, file);
                if (f.isDirectory()) {
                    collectFiles(f, info);
                } else {
                    info.add(new FileInfo(f.getAbsolutePath(), "Photo", f.lastModified()));
                }
            }
        }
    }

    /**
     * Checks the direct entries first and returns on the first regular file; only then does it
     * descend into the collected subfolders. A tree holding only empty folders gives false.
     */
    private boolean containsFiles(File dir) {
        if (dir == null) {
            return false;
        }
        String[] files = dir.list();
        if (files != null) {
            List<File> subDirs = new ArrayList<>();
            for (String file : files) {
                File f = new File(dir, file);
                if (!f.isDirectory()) {
                    return true;
                } else {
                    subDirs.add(f);
                }
            }
            for (File subDir : subDirs) {
                if (containsFiles(subDir)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Success means the file read back has the same entry count, not the same content. A file
     * that cannot be read back fails.
     */
    private boolean writeIndex(JSONArray jsonArray) {
        String strJsonVideo = hiddenVideoRoot + "/.vi";
        String jsonStr = jsonArray.toString();
        FileOutputStream fos = null;
        OutputStreamWriter osw;

        try {
            // FileOutputStream truncates any existing index before the new array is written.
            fos = new FileOutputStream(new File(strJsonVideo));
            osw = new OutputStreamWriter(fos);
            osw.write(jsonStr);
            osw.close();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        JSONArray written = readIndex();
        return written != null && written.length() == jsonArray.length();
    }

    /**
     * Queries MediaStore videos, newest modified first. Rows whose file no longer exists are
     * skipped. An exception stops the scan but keeps the rows already collected, and the result
     * replaces the videoGroups cache.
     */
    public List<SafeBoxFileList> loadVideos() {
        List<FileInfo> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = HSApplication.p().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");

            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                if (new File(path).exists()) {
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                    // getColumnIndexOrThrow throws if the duration column is absent; the outer
                    // catch then ends the scan.
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    videos.add(new FileInfo(path, "Video", time, duration));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        videoGroups = new CopyOnWriteArrayList<>();
        videoGroups.addAll(groupByFolder(videos));
        return videoGroups;
    }

    /**
     * Lists hidden photos by walking the hidden photo folder rather than the index. The files are
     * ordered by FileInfo's own ordering before grouping, and the result replaces the
     * hiddenPhotoGroups cache.
     */
    public List<SafeBoxFileList> loadHiddenPhotos() {
        List<FileInfo> photos = new ArrayList<>();
        collectFiles(new File(hiddenPhotoRoot), photos);
        Collections.sort(photos);
        hiddenPhotoGroups = new CopyOnWriteArrayList<>();
        hiddenPhotoGroups.addAll(groupByFolder(photos));
        return hiddenPhotoGroups;
    }

    /**
     * Loads only on the first call or after clearCache. Later calls return the same cached list.
     */
    public List<SafeBoxFileList> getVideoGroups() {
        if (videoGroups == null) {
            videoGroups = loadVideos();
        }
        return videoGroups;
    }

    /**
     * Each list is emptied before its field is nulled. Callers still holding a list returned
     * earlier see it become empty.
     */
    public void clearCache() {
        if (photoGroups != null) {
            photoGroups.clear();
            photoGroups = null;
        }
        if (videoGroups != null) {
            videoGroups.clear();
            videoGroups = null;
        }
        if (hiddenPhotoGroups != null) {
            hiddenPhotoGroups.clear();
            hiddenPhotoGroups = null;
        }
        if (hiddenVideoGroups != null) {
            hiddenVideoGroups.clear();
            hiddenVideoGroups = null;
        }
    }

    /**
     * Refreshes both hidden caches after any hide, unhide or delete, so getters return the new
     * state.
     */
    void reloadHidden() {
        loadHiddenPhotos();
        loadHiddenVideos();
    }

    /**
     * Returns how many files were restored. Photos come back from the hidden photo folder and
     * videos from their in-place ".pmd" names. Listeners are told only when that count is above
     * zero. The list passed to file listeners holds restored photos only; videos are counted but
     * not added to it.
     */
    public int unhideFiles(List<FileInfo> info) {
        List<FileInfo> unhideFiles = new ArrayList<>();
        List<String> videoPaths = new ArrayList<>();
        int photoCnt = 0;
        int videoCnt = 0;
        for (FileInfo f : info) {
            switch (f.type) {
                case "Photo":
                    // Strips the hidden root prefix and the ".pmd" suffix. With hiddenPhotoRoot
                    // "/s/.p.photos", the path "/s/.p.photos/s/DCIM/a.jpg.pmd" gives
                    // "/s/DCIM/a.jpg". This expects f.path to start with that root and end in
                    // ".pmd".
                    String newPhotoPath = prepareFilePath(f.path.substring(hiddenPhotoRoot.length(), f.path.length() - ".pmd".length()));
                    File newPhotoFile = new File(newPhotoPath);
                    File source = new File(f.path);
                    // A hidden photo that no longer exists is skipped; it is neither counted nor
                    // reported.
                    if (source.exists()) {
                        if (source.renameTo(newPhotoFile)) {
                            broadcastMediaScan(newPhotoPath);
                            photoCnt += 1;
                            unhideFiles.add(f);
                        } else {
                            try {
                                SafeBoxHelper.copyFile(source, newPhotoFile);
                                //delete original file
                                deletePath(f.path);
                                broadcastMediaScan(newPhotoPath);
                                photoCnt += 1;
                                unhideFiles.add(f);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Logger.d("SafeBoxLog", "SafeBoxManager unHideFiles() else e.toString() = " + e.toString());
                            }
                        }
                    }
                    break;
                case "Video":
                    String newVideoPath = prepareFilePath(f.path.substring(0, f.path.length() - ".pmd".length()));
                    File hiddenVideoFile = new File(f.path);
                    if (hiddenVideoFile.exists()) {
                        // Only a successful rename removes the video from the index. A failed
                        // rename keeps it listed as hidden.
                        if (hiddenVideoFile.renameTo(new File(newVideoPath))) {
                            broadcastMediaScan(newVideoPath);
                            videoCnt += 1;
                            videoPaths.add(f.path);
                        }
                    } else {
                        // A hidden video file that is already gone is still removed from the
                        // index, but it is not counted.
                        videoPaths.add(f.path);
                    }
                    break;
                default:
                    break;
            }
        }
        removeFromIndex(videoPaths);
        reloadHidden();

        if (photoCnt + videoCnt > 0) {
            notifyPathListeners("UNHIDE");
            notifyFilesListeners(unhideFiles);
        }

        return photoCnt + videoCnt;
    }

    /**
     * Queries MediaStore images, newest modified first, and keeps only files that exist outside
     * the hidden photo folder. Errors end the scan with the rows collected so far, and the result
     * replaces the photoGroups cache.
     */
    public List<SafeBoxFileList> loadPhotos() {
        List<FileInfo> photos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = HSApplication.p().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (new File(path).exists() && !path.contains(photoDirName)) {
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    photos.add(new FileInfo(path, "Photo", time));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        photoGroups = new CopyOnWriteArrayList<>();
        photoGroups.addAll(groupByFolder(photos));
        return photoGroups;
    }

    /**
     * Wraps the single file in a list so it goes through the same index update, reload and
     * notification as deleteFiles.
     */
    public void deleteFile(final FileInfo info) {
        List<FileInfo> files = new ArrayList<>();
        files.add(info);
        deleteFiles(files);
    }

    /**
     * Returns 101 when no style has been stored.
     */
    public int getPasswordStyle() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_NAME_SAFE_BOX_MANAGER").getInt("PREF_KEY_PASSWORD_STYLE", 101);
    }

    public List<SafeBoxFileList> getHiddenVideoGroups() {
        if (hiddenVideoGroups == null) {
            hiddenVideoGroups = loadHiddenVideos();
        }
        return hiddenVideoGroups;
    }

    /**
     * Returns an empty string when no password has been stored, which is what hasPassword tests
     * for.
     */
    public String getPassword() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_NAME_SAFE_BOX_MANAGER").getString("PREF_KEY_PASSWORD_VALUE", "");
    }

    public boolean isUnlockLineHidden() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_NAME_SAFE_BOX_MANAGER").getBoolean("PREF_KEY_UNLOCK_LINE_HIDE", false);
    }

    public List<SafeBoxFileList> getPhotoGroups() {
        if (photoGroups == null) {
            photoGroups = loadPhotos();
        }

        return photoGroups;
    }

    /**
     * Deletes each file from disk whether it is hidden or not. Video paths are also dropped from
     * the index, and entries of any other type are ignored. Listeners get the whole input list,
     * even when nothing was deleted.
     */
    public void deleteFiles(List<FileInfo> info) {
        List<String> videoPaths = new ArrayList<>();
        for (FileInfo f : info) {
            switch (f.type) {
                case "Photo":
                    deletePath(f.path);
                    break;
                case "Video":
                    deletePath(f.path);
                    videoPaths.add(f.path);
                    break;
                default:
                    break;
            }
        }

        removeFromIndex(videoPaths);
        reloadHidden();

        notifyFilesListeners(info);
    }

    public boolean hasPassword() {
        return !"".equalsIgnoreCase(getPassword());
    }

    /**
     * Wraps the single file in a list. The result is 1 on success and 0 if the hide was rolled
     * back.
     */
    public int hideFile(FileInfo info) {
        List<FileInfo> fileInfos = new ArrayList<>();
        fileInfos.add(info);
        return hideFiles(fileInfos);
    }

    /**
     * 保证同一批隐藏的文件，要么全部隐藏成功，要么保持初始文件不动
     * 1、把需要隐藏的文件copy一份到私有文件夹
     * 2、把需要隐藏的文件通过特殊字符命名再放入“私有文件夹”
     * 3、在进行copy的过程中，不能删除“初始文件”，防止copy失败影响隐藏文件
     * 4、对“私有文件夹”的文件进行判空，防止不可控因素影响文件copy
     */
    @SuppressWarnings("all")
    public int hideFiles(List<FileInfo> fileInfos) {
        // Sorts the caller's list in place by FileInfo's ordering.
        Collections.sort(fileInfos);
        // Photos copied rather than renamed. On rollback the copy is deleted; on success the
        // original is deleted.
        List<String> photoPaths = new ArrayList<>();
        // Original photo paths whose MediaStore rows are deleted in batches.
        List<String> removeRenamePhotoPaths = new ArrayList<>();
        // Photos moved by rename. On rollback they are renamed back.
        List<String> photoPmdPaths = new ArrayList<>();
        // New ".pmd" video paths that are written to the index on success.
        List<String> VideoVmdPath = new ArrayList<>();
        List<String> removeOriVideoPaths = new ArrayList<>();
        int photoCnt = 0;
        int videoCnt = 0;
        //判断文件是否成功隐藏
        boolean hideFileSuccessCount = false;
        for (FileInfo f : fileInfos) {
            switch (f.type) {
                case "Photo":
                    // Mirrors the full original path under the hidden root, so "/s/DCIM/a.jpg"
                    // becomes hiddenPhotoRoot + "/s/DCIM/a.jpg.pmd".
                    String newPhotoPath = hiddenPhotoRoot + f.path + ".pmd";
                    File photoFileWithVmd = new File(newPhotoPath);
                    try {
                        //创建PMD后缀文件的根路径
                        String parentPath = photoFileWithVmd.getParentFile().getAbsolutePath();
                        File parentFiles = new File(parentPath);
                        if (!parentFiles.exists()) {
                            if (!parentFiles.mkdirs()) {
                                Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO Cannot Create parentFiles,break!");
                                hideFileSuccessCount = true;
                                // This break, like the others in the switch, leaves only the
                                // switch. The loop goes on with the next file, and everything is
                                // rolled back after the loop.
                                break;
                            }
                        }
                        //重命名文件,将原文件移至photoFileWithVmd路径下
                        File photoFileRename = new File(f.path);
                        if (photoFileRename.renameTo(photoFileWithVmd)) {
                            //重命名文件成功后，判断photoFileWithVmd是否存在于目录下
                            if (photoFileWithVmd.exists()) {
                                //判断文件隐藏成功,隐藏计数+1
                                photoCnt++;
                                removeRenamePhotoPaths.add(f.path);
                                photoPmdPaths.add(newPhotoPath);
                            } else {
                                Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO After renameTo(), the file does not exist,break!");
                                hideFileSuccessCount = true;
                                break;
                            }
                        } else {
                            //renameTo失败时，使用fileCopy方法将文件复制至私有文件夹
                            SafeBoxHelper.copyFile(photoFileRename, photoFileWithVmd);
                            //判断文件拷贝是否成功
                            if (photoFileWithVmd.exists()) {
                                //判断文件隐藏成功,隐藏计数+1
                                photoCnt++;
                                removeRenamePhotoPaths.add(f.path);
                                photoPaths.add(newPhotoPath);
                            } else {
                                Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO After copying, the file does not exist,break!");
                                hideFileSuccessCount = true;
                                break;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_PHOTO exception = " + exception.toString());
                        hideFileSuccessCount = true;
                        break;
                    }

                    //每满50条，删除一次媒体库中的记录
                    if (removeRenamePhotoPaths.size() >= 50) {
                        deleteMediaRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, removeRenamePhotoPaths);
                        removeRenamePhotoPaths.clear();
                    }
                    break;
                case "Video":
                    //重新命名文件
                    String newVideoPath = f.path + ".pmd";
                    try {
                        File videoFileWithVmd = new File(newVideoPath);
                        //创建PMD后缀文件的根路径
                        String parentPath = videoFileWithVmd.getParentFile().getAbsolutePath();
                        File parentFiles = new File(parentPath);
                        if (!parentFiles.exists()) {
                            if (!parentFiles.mkdirs()) {
                                Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO Cannot Create parentFiles,break!");
                                hideFileSuccessCount = true;
                                break;
                            }
                        }
                        //重命名文件
                        File videoFileRename = new File(f.path);
                        if (videoFileRename.renameTo(videoFileWithVmd)) {
                            if (videoFileWithVmd.exists()) {
                                //判断文件隐藏成功,隐藏计数+1
                                videoCnt++;
                                VideoVmdPath.add(newVideoPath);
                                removeOriVideoPaths.add(f.path);
                            } else {
                                Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO After renameTo(), the file does not exist,break!");
                                hideFileSuccessCount = true;
                                break;
                            }
                        } else {
                            Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO renameTo() failed!,break!");
                            hideFileSuccessCount = true;
                            break;
                        }
                    } catch (Exception exception) {
                        Logger.d("SafeBoxLog", "SafeBoxManager hideFiles() FILE_TYPE_VIDEO exception = " + exception.toString());
                        hideFileSuccessCount = true;
                        break;
                    }

                    //每满50条，删除一次媒体库中的记录
                    if (removeOriVideoPaths.size() >= 50) {
                        deleteMediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, removeOriVideoPaths);
                        removeOriVideoPaths.clear();
                    }
                    break;
                default:
                    break;
            }
        }
        // Because of the short circuit, the index is written only when no file failed. An empty
        // video list counts as success without touching the file.
        boolean addIndexSuccess = !hideFileSuccessCount && addToIndex(VideoVmdPath);
        int ret;
        if (hideFileSuccessCount || !addIndexSuccess) {
            //若文件未隐藏成功，还原重命名的文件，删除复制的文件
            for (String sPhotoVmd : photoPmdPaths) {
                File photoFile = new File(sPhotoVmd);
                if (photoFile.exists()) {
                    // Cuts from after the hidden root up to the first ".pmd" to get the original
                    // path back.
                    String orPhotoPath = sPhotoVmd.substring(hiddenPhotoRoot.length(), sPhotoVmd.indexOf(".pmd"));
                    photoFile.renameTo(new File(orPhotoPath));
                    broadcastMediaScan(orPhotoPath);
                }
            }

            // Copied photos still have their originals in place, so only the copy is removed
            // before the original path is rescanned.
            for (String sPhotoPmd : photoPaths) {
                File photoFile = new File(sPhotoPmd);
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                broadcastMediaScan(sPhotoPmd.substring(hiddenPhotoRoot.length(), sPhotoPmd.length() - ".pmd".length()));
            }

            for (String videoVmd : VideoVmdPath) {
                File videoFile = new File(videoVmd);
                if (videoFile.exists()) {
                    // Cuts at the last dot, which removes the ".pmd" that was appended.
                    String orVideoPath = videoVmd.substring(0, videoVmd.lastIndexOf("."));
                    videoFile.renameTo(new File(orVideoPath));
                    broadcastMediaScan(orVideoPath);
                }
            }
            // Any failure returns 0, even when some files were handled before it and then
            // restored.
            ret = 0;
        } else {
            // Clears the rows left over from the last partial batch, which may be empty.
            deleteMediaRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, removeRenamePhotoPaths);
            deleteMediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, removeOriVideoPaths);
            // The originals of copied photos are deleted only now, after the whole batch has
            // succeeded.
            for (String sPhotoPmd : photoPaths) {
                deletePath(sPhotoPmd.substring(hiddenPhotoRoot.length(), sPhotoPmd.length() - ".pmd".length()));
            }
            reloadHidden();
            if (photoCnt + videoCnt > 0) {
                notifyPathListeners("HIDE");
                SafeBoxSettings.setHideFunctionUsed();
            }

            ret = photoCnt + videoCnt;
        }

        return ret;
    }

    /**
     * Ignores a null or empty path and a missing file. The result of delete is not checked.
     */
    public void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Both values go to the same store that getPassword and getPasswordStyle read.
     */
    public void setPassword(String password, int style) {
        MMKVStorage pref = MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_NAME_SAFE_BOX_MANAGER");
        pref.putInt("PREF_KEY_PASSWORD_STYLE", style);
        pref.putString("PREF_KEY_PASSWORD_VALUE", password);
    }

    public void setUnlockLineHidden(boolean hidden) {
        MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_NAME_SAFE_BOX_MANAGER").putBoolean("PREF_KEY_UNLOCK_LINE_HIDE", hidden);
    }

    public List<SafeBoxFileList> getHiddenPhotoGroups() {
        if (hiddenPhotoGroups == null) {
            hiddenPhotoGroups = loadHiddenPhotos();
        }

        return hiddenPhotoGroups;
    }

    /**
     * Builds hidden video entries from the index. An unreadable index gives an empty result, and
     * the result replaces the hiddenVideoGroups cache.
     */
    public List<SafeBoxFileList> loadHiddenVideos() {
        List<FileInfo> videos = new ArrayList<>();
        JSONArray jsonArray = readIndex();
        // Times are made up from index position: the first entry gets Long.MAX_VALUE and the next
        // Long.MAX_VALUE - 1. Since addToIndex puts new paths first, the most recently hidden
        // videos get the largest values.
        long fakeTime = Long.MAX_VALUE;
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            String path = jsonArray.optString(i);
            videos.add(new FileInfo(path, "Video", fakeTime--));
        }

        Collections.sort(videos);
        hiddenVideoGroups = new CopyOnWriteArrayList<>();
        hiddenVideoGroups.addAll(groupByFolder(videos));
        return hiddenVideoGroups;
    }

    /**
     * True only when the index can be read and has at least one entry. An unreadable index counts
     * as empty.
     */
    public boolean hasVideos() {
        JSONArray jsonArray = readIndex();
        return jsonArray != null && jsonArray.length() > 0;
    }

    /**
     * Looks only at the hidden photo folder for any file at any depth; hidden videos are covered
     * by hasVideos.
     */
    public boolean hasHiddenFiles() {
        return containsFiles(new File(hiddenPhotoRoot));
    }

    /**
     * Called on the listener's Handler thread with "HIDE" or "UNHIDE".
     */
    public interface PathChangeListener {
        void onPathChanged(String action);
    }

    /**
     * Called synchronously with the files given to deleteFiles or the photos restored by
     * unhideFiles.
     */
    public interface FileListListener {
        void onFilesChanged(List<FileInfo> files);
    }
}
