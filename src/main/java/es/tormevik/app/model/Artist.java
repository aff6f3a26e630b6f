/*
 * Art subtype that keeps its experience list in a field of its own.
 */
package es.tormevik.app.model;

import java.util.ArrayList;

public class Artist extends Art {

    /**
     * Hides Art's mListExperiences. Code reading the field directly through an Art-typed reference
     * sees Art's field, not this one.
     */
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
