/*
 * Art subtype that keeps its experiences in its own public list, which the overridden getter and
 * setter read and write.
 */
package es.tormevik.app.model;

import java.util.ArrayList;

public class Teacher extends Art {

    public ArrayList<Experience> mListExperiences;

    @Override
    public ArrayList<Experience> getmListExperiences() {
        return mListExperiences;
    }

    @Override
    public void setmListExperiences(ArrayList<Experience> mListExperiences) {
        this.mListExperiences = mListExperiences;
    }
}
