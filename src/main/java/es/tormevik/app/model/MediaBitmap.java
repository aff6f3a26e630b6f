/*
 * Holds one media item in several forms at once: a decoded Bitmap, a TypedFile, a url, and an id
 * and type. Nothing ties these forms together, so each can be null or out of step with the others.
 */
package es.tormevik.app.model;

import android.graphics.Bitmap;

import retrofit.mime.TypedFile;

public class MediaBitmap {

    /**
     * bmp keeps a full Bitmap in memory for as long as this object is reachable.
     */
    public Bitmap bmp;
    public String id;
    public String type;
    /**
     * TypedFile is the type UtilApiInterface.sendIncidence takes for its image part.
     */
    public TypedFile typedFile;
    public String url;

    public Bitmap getBmp() {
        return bmp;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public TypedFile getTypedFile() {
        return typedFile;
    }

    public String getUrl() {
        return url;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedFile(TypedFile typedFile) {
        this.typedFile = typedFile;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
