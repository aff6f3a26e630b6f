package es.tormevik.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province the user can pick. Marked as an OrmLite table like Category; DBHelper creates it,
 * keyed by id.
 */
@DatabaseTable
public class Province {

    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
