/*
 * Keeps a process-wide record of media files found in fixed directories under external storage,
 * split by type into five lists. The load methods append directory listings to the lists.
 * moveToRecycleBin renames files into the recycle bin under an encoded name and drops them from
 * their list, and restoreFiles decodes such names, renames the files back and re-adds them.
 * getJunkType and restoreFiles share one suffix rule that ignores a trailing "-max", so recycled
 * files get the same type as live ones. The changed flag records that a move happened until
 * setChanged resets it.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileCacheCleaner {
    /**
     * volatile so that the double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile FileCacheCleaner instance;
    /**
     * Evaluated once, when the class loads, from the external storage root at that time; every
     * other directory constant extends it.
     */
    public static final String mediaRootDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/";
    public static final String imagesDir = mediaRootDir + "WhatsApp Images/";
    public static final String profilePhotosDir = mediaRootDir + "WhatsApp Profile Photos/";
    public static final String animatedGifsDir = mediaRootDir + "WhatsApp Animated Gifs/";
    public static final String audioSentDir = mediaRootDir + "WhatsApp Audio/sent/";
    public static final String documentsSentDir = mediaRootDir + "WhatsApp Documents/sent/";
    public static final String voiceNotesDir = mediaRootDir + "WhatsApp Voice Notes/";
    public static final String videoDir = mediaRootDir + "WhatsApp Video/";

    private Set<String> imageExtensions;
    private Set<String> videoExtensions;
    private Set<String> audioExtensions;
    private Set<String> voiceExtensions;
    private Set<String> documentExtensions;

    /**
     * Copy-on-write lists let callers iterate the views returned by the getters while files are
     * added or removed, without ConcurrentModificationException; each iterator sees a snapshot.
     */
    private List<File> imageFiles = new CopyOnWriteArrayList<>();
    private List<File> videoFiles = new CopyOnWriteArrayList<>();
    private List<File> audioFiles = new CopyOnWriteArrayList<>();
    private List<File> voiceFiles = new CopyOnWriteArrayList<>();
    private List<File> documentFiles = new CopyOnWriteArrayList<>();
    /**
     * Set by moveToRecycleBin after a successful rename and by every restoreFiles call; only
     * setChanged clears it.
     */
    private boolean changed = false;

    private FileCacheCleaner() {
        // image
        String[] imageArray = {"jpg", "gif", "bmp", "jpeg", "png", "psd", "svg", "ai", "ps", "tif", "tiff", "raw"};

        // video
        String[] videoArray = {"mp4", "3gp", "mov", "rm", "rmvb", "wmv", "m4v", "webm", "swf", "bdmv", "mpeg",
                "mkv", "avi", "3gpp", "f4v", "xvid", "mpeg4"};

        // audio
        String[] audioArray = {"mp3", "aac", "flac", "ogg", "wma", "wav", "ape", "m4a",
                "mid", "wave", "caf", "m4r", "m3u", "ac3", "mka"};

        // voice
        String[] voiceArray = {"opus"};

        // document
        String[] documentArray = {"doc", "docx", "xlsx", "xls", "ppt", "pptx", "pdf", "csv", "wps", "txt", "epub", "mobi", "rtf", "pages", "numbers", "key"};

        // TreeSet lookups are exact and case-sensitive, which is why suffixes are lower-cased
        // first. No extension is in two sets, so the order of the type checks never changes a
        // result.
        imageExtensions = new TreeSet<>(Arrays.asList(imageArray));
        videoExtensions = new TreeSet<>(Arrays.asList(videoArray));
        audioExtensions = new TreeSet<>(Arrays.asList(audioArray));
        voiceExtensions = new TreeSet<>(Arrays.asList(voiceArray));
        documentExtensions = new TreeSet<>(Arrays.asList(documentArray));
    }

    public static FileCacheCleaner getInstance() {
        // The unlocked first check avoids locking once the instance exists; the second check,
        // inside the lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (FileCacheCleaner.class) {
                if (instance == null) {
                    instance = new FileCacheCleaner();
                }
            }
        }
        return instance;
    }

    private void moveToCategory(String category, File originFile) {
        // Voice notes go one level deeper: the name of the file's parent directory is appended.
        // After that, category no longer equals voiceNotesDir, which is why the list choice below
        // uses startsWith.
        if (category.equals(voiceNotesDir)) {
            category += originFile.getParentFile().getName() + "/";
        }
        // recycled files carry their original path with "/" encoded as "~" and a "-max" suffix
        String name = originFile.getName();
        // Cuts the name at its last "-max" and turns "~" back into "/". Example:
        // "~sdcard~Pics~a.jpg-max" becomes "/sdcard/Pics/a.jpg". A name without "-max" is used
        // whole.
        String filename = name.substring(0, name.lastIndexOf("-max") == -1 ? name.length() : name.lastIndexOf("-max"));
        String targetName = filename.replace("~", "/");
        File file;
        // A decoded name containing "/" is the file's original absolute path, so the file returns
        // there. A plain name goes into the category directory.
        if (targetName.contains("/")) {
            file = new File(targetName);
        } else {
            file = new File(category + targetName);
        }
        // If the rename fails, the file stays where it is and no list changes.
        if (!originFile.renameTo(file)) {
            return;
        }
        // The list is chosen by category, not by the restored path, so the file joins the list of
        // its type.
        if (category.startsWith(voiceNotesDir)) {
            voiceFiles.add(file);
        } else if (category.equals(imagesDir)) {
            imageFiles.add(file);
        } else if (category.equals(videoDir)) {
            videoFiles.add(file);
        } else if (category.equals(audioSentDir)) {
            audioFiles.add(file);
        } else if (category.equals(documentsSentDir)) {
            documentFiles.add(file);
        }
    }

    public List<File> getVideoFiles() {
        // A read-only view rather than a copy, so it shows later loads, moves and clears.
        return Collections.unmodifiableList(videoFiles);
    }

    /**
     * Loads only append, so call this before reloading or the same files are listed twice.
     */
    public void clearFileLists() {
        imageFiles.clear();
        videoFiles.clear();
        audioFiles.clear();
        voiceFiles.clear();
        documentFiles.clear();
    }

    public List<File> getAudioFiles() {
        return Collections.unmodifiableList(audioFiles);
    }

    public List<File> getVoiceFiles() {
        return Collections.unmodifiableList(voiceFiles);
    }

    public List<File> getDocumentFiles() {
        return Collections.unmodifiableList(documentFiles);
    }

    public boolean getChanged() {
        return changed;
    }

    public void loadDocumentFiles() {
        // Appends the listing of one fixed directory without clearing the list first.
        File file = new File(documentsSentDir);
        documentFiles.addAll(FileSizeUtils.listFiles(file));
    }

    public List<File> getImageFiles() {
        return Collections.unmodifiableList(imageFiles);
    }

    /**
     * The suffix runs from after the last "." up to a later "-max" and is lower-cased, so live
     * and recycled files get the same type. Example: "a.JPG-max" gives "jpg", which is an image. A
     * suffix found in no set gives the OTHER type.
     */
    public String getJunkType(File file) {
        // With no "." in the name the index is 0, and the suffix runs from the start up to "-max".
        // Example: "notes-max" gives "notes", which is in no set and so is OTHER.
        int i = file.getName().lastIndexOf(".") + 1;
        String suffix = file.getName().substring(i, file.getName().lastIndexOf("-max") > file.getName().lastIndexOf(".") ? file.getName().lastIndexOf("-max") : file.getName().length()).toLowerCase();

        if (imageExtensions.contains(suffix)) {
            return "WHATS_APP_JUNK_IMAGE";
        }
        if (videoExtensions.contains(suffix)) {
            return "WHATS_APP_JUNK_VIDEO";
        }
        if (audioExtensions.contains(suffix)) {
            return "WHATS_APP_JUNK_AUDIO";
        }
        if (voiceExtensions.contains(suffix)) {
            return "WHATS_APP_JUNK_VOICE";
        }
        if (documentExtensions.contains(suffix)) {
            return "WHATS_APP_JUNK_DOCUMENT";
        }
        return "WHATS_APP_JUNK_OTHER";
    }

    public void moveToRecycleBin(String type, List<File> files) {
        // Stays null for WHATS_APP_JUNK_OTHER or any unknown type, and then no file is moved.
        List<File> targetFiles = null;
        switch (type) {
            case "WHATS_APP_JUNK_IMAGE":
                targetFiles = imageFiles;
                break;
            case "WHATS_APP_JUNK_VIDEO":
                targetFiles = videoFiles;
                break;
            case "WHATS_APP_JUNK_AUDIO":
                targetFiles = audioFiles;
                break;
            case "WHATS_APP_JUNK_VOICE":
                targetFiles = voiceFiles;
                break;
            case "WHATS_APP_JUNK_DOCUMENT":
                targetFiles = documentFiles;
        }
        if (targetFiles != null) {
            String recycleBinPath = FileSizeUtils.getRecycleBinPath();
            for (File file : files) {
                // encode the original path into the file name so it can be restored later
                String targetName = file.getAbsolutePath().replace("/", "~") + "-max";
                // Example: "/sdcard/Pics/a.jpg" is renamed to the bin path plus
                // "/~sdcard~Pics~a.jpg-max". Only a successful rename removes the file from its
                // list and sets changed; a failed rename leaves both as they were.
                if (file.renameTo(new File(recycleBinPath + "/" + targetName))) {
                    // File.equals compares paths, so the entry is removed only if the given file
                    // has the same path as the listed one.
                    targetFiles.remove(file);
                    changed = true;
                }
            }
        }
    }

    public void restoreFiles(List<File> files) {
        for (File file : files) {
            String name = file.getName();
            // Same suffix rule as getJunkType; a file whose suffix is in no set stays in the bin.
            int i = name.lastIndexOf(".") + 1;
            String suffix = name.substring(i, name.lastIndexOf("-max") > name.lastIndexOf(".") ? name.lastIndexOf("-max") : name.length()).toLowerCase();
            if (imageExtensions.contains(suffix)) {
                moveToCategory(imagesDir, file);
            } else if (videoExtensions.contains(suffix)) {
                moveToCategory(videoDir, file);
            } else if (audioExtensions.contains(suffix)) {
                moveToCategory(audioSentDir, file);
            } else if (voiceExtensions.contains(suffix)) {
                moveToCategory(voiceNotesDir, file);
            } else if (documentExtensions.contains(suffix)) {
                moveToCategory(documentsSentDir, file);
            }
        }
        // Set even when no file was restored, or the list was empty.
        changed = true;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void loadVoiceFiles() {
        File file = new File(voiceNotesDir);
        voiceFiles.addAll(FileSizeUtils.listFiles(file));
    }

    public void loadAudioFiles() {
        File file = new File(audioSentDir);
        audioFiles.addAll(FileSizeUtils.listFiles(file));
    }

    public void loadVideoFiles() {
        File file = new File(videoDir);
        videoFiles.addAll(FileSizeUtils.listFiles(file));
    }

    public void loadImageFiles() {
        // Listings from the images, profile photos and animated GIF directories are gathered into
        // one batch and appended together; a null or empty listing adds nothing.
        List<File> files = new ArrayList<>();
        List<File> imageFileList = FileSizeUtils.listFiles(new File(imagesDir));
        if (imageFileList != null && !imageFileList.isEmpty()) {
            files.addAll(imageFileList);
        }
        List<File> imagePhotoFileList = FileSizeUtils.listFiles(new File(profilePhotosDir));
        if (imagePhotoFileList != null && !imagePhotoFileList.isEmpty()) {
            files.addAll(imagePhotoFileList);
        }
        List<File> gifFileList = FileSizeUtils.listFiles(new File(animatedGifsDir));
        if (gifFileList != null && !gifFileList.isEmpty()) {
            files.addAll(gifFileList);
        }

        imageFiles.addAll(files);
    }

    /** Files of other types are not kept, so there is nothing to load. */
    public void scanOtherFiles() {
    }
}
