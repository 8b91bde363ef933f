package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/** A game bean that travels in a Bundle as its JSON (the beans are the Gson beans of the game's xml). */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the fields of the runtime class; the reading creator must name that same
        // class, because the JSON carries no type.
        dest.writeString(new Gson().toJson(this));
    }

    static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // A generic T[] cannot be created directly, so the array is built by reflection
                // from type.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
