/*
 * Reads metadata from media files, either as a full MediaInfo or as a duration alone. infoFromUri
 * turns a Uri into a file path with BitmapUtils and hands it to infoFromPath. infoFromPath reads
 * tags with MediaMetadataRetriever and gets the size in megabytes from FileSizeUtil.
 * durationFromResolver instead queries the content provider's duration column.
 */
package com.solvotro.common.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvotro.base.BaseApplication;
import com.solvotro.common.model.MediaInfo;

public class MediaUtils {
    public static MediaInfo infoFromUri(Uri uri) {
        String path= BitmapUtils.getRealPath(BaseApplication.appContext, uri);
        return infoFromPath(path);
    }

    public static MediaInfo infoFromPath(String pathName) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            // setDataSource throws for a null, missing or unreadable path; the catch below turns
            // that into a null result.
            retr.setDataSource(pathName);
            // 曲名
            String title = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // 专辑
            String album= retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            // MIME 类型
            String mime= retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            // 艺术家
            String artist= retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

            // Duration is a string of milliseconds and is null when the tag is absent. In that
            // case the parse below throws, and the whole method returns null rather than a partial
            // MediaInfo.
            String duration= retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            String bitrate= retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

            String date= retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

            double size = FileSizeUtil.getSize(pathName, FileSizeUtil.UNIT_MB);

            MediaInfo info = new MediaInfo();
            info.setTitle(title);
            info.setAlbum(album);
            info.setMime(mime);
            info.setArtist(artist);
            info.setDuration(Double.parseDouble(duration));
            info.setBitrate(bitrate);
            info.setDate(date);
            info.setSize(size);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the retriever is freed whether reading succeeded or failed.
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }
        return null;
    }

    /**
     * 获取路径对应的多媒体文档时长
     *
     * @param path
     * @return
     */
    public static double durationFromPath(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            // Any failure, including a missing duration tag, returns 0, so callers cannot tell an
            // error from a zero-length file.
            return Double.parseDouble(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try { retr.release(); } catch (java.io.IOException ignored) { }
        }
    }

    /**
     * 获取 Uri 对应的多媒体文档时长
     *
     * @param contentResolver
     * @param uri
     * @return
     */
    public static long durationFromResolver(ContentResolver contentResolver, Uri uri) {
        // A null uri returns 0 without querying.
        if (uri == null) return 0;
        long duration;
        Cursor audio=null;
        try {
            // Assigning inside the condition keeps the cursor for the finally block. A null cursor
            // or an empty result gives 0.
            if ((audio = contentResolver.query(uri, null, null, null, null)) != null
                    && audio.moveToFirst()) {
                // Only the first row is read. If the result has no duration column, getColumnIndex
                // returns -1 and getLong throws.
                duration = audio.getLong(audio
                        .getColumnIndex(MediaStore.Audio.Media.DURATION));
            } else {
                duration = 0;
            }
            return duration;
        } finally {
            // Closes the cursor even when reading the column throws.
            if (audio != null) {
                audio.close();
            }
        }
    }
}
