package es.tormevik.app.model;

/**
 * A photo or video of a profile or experience. type tells which, url is where it is served.
 */
public class Media {

    public String id;
    public String type;
    public String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
