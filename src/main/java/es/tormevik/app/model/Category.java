/*
 * Holds a category's id, modality id and name along with selection state for the UI. That state is
 * a selected flag, a hasParent flag, a nested subcategory list and a CheckBox view. The class is
 * marked as an OrmLite table, and DBHelper creates that table. Accessors read and write the fields
 * directly.
 */
package es.tormevik.app.model;

import android.widget.CheckBox;

import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class Category {

    public String id;
    public String modality_id;
    public String name;

    /**
     * Both flags start false. hasParent is also set to false explicitly.
     */
    public boolean selected;
    public boolean hasParent = false;

    /**
     * mSubcategories is null until set. Adding a category to it does not change that child's
     * hasParent.
     */
    public ArrayList<Category> mSubcategories;
    /**
     * Keeps a reference to an Android view. Nothing here links the box's checked state to
     * selected, so the two can drift apart unless a caller syncs them.
     */
    public CheckBox mCheckBox;

    public String getId() {
        return id;
    }

    public String getModality_id() {
        return modality_id;
    }

    public String getName() {
        return name;
    }

    public CheckBox getmCheckBox() {
        return mCheckBox;
    }

    public ArrayList<Category> getmSubcategories() {
        return mSubcategories;
    }

    public boolean isHasParent() {
        return hasParent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModality_id(String modality_id) {
        this.modality_id = modality_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setmCheckBox(CheckBox mCheckBox) {
        this.mCheckBox = mCheckBox;
    }

    public void setmSubcategories(ArrayList<Category> mSubcategories) {
        this.mSubcategories = mSubcategories;
    }

}
