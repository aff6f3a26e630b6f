/*
 * Parcelable carrier for a chat partner's id, name, image and modalities, so it can travel in an
 * Intent or Bundle. writeToParcel writes the four fields, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package es.tormevik.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserConversation implements Parcelable {

    public int id;
    public String name;
    public String image;
    public String modalities;

    public UserConversation() {
    }

    public UserConversation(int id, String name, String image, String modalities) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.modalities = modalities;
    }

    /**
     * Reads must follow writeToParcel's order exactly (an int, then three Strings); reordering
     * either side shifts every field that follows.
     */
    private UserConversation(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        modalities = in.readString();
    }


    /**
     * Android finds this field by the name CREATOR to rebuild instances; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<UserConversation> CREATOR = new Creator<UserConversation>() {
        @Override
        public UserConversation createFromParcel(Parcel in) {
            return new UserConversation(in);
        }

        @Override
        public UserConversation[] newArray(int size) {
            return new UserConversation[size];
        }
    };

    /**
     * id has a getter but no setter; set it through the constructor or the public field.
     */
    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getModalities() {
        return modalities;
    }

    public String getName() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModalities(String modalities) {
        this.modalities = modalities;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(modalities);
    }
}
