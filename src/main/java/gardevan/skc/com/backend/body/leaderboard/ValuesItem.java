/*
 * A plain bean for one leaderboard row that can also be passed between Android components as a
 * Parcelable. The no-argument constructor and the setters fill it field by field. The protected
 * Parcel constructor, reached through CREATOR, rebuilds an instance from the stream that
 * writeToParcel produces.
 */
package gardevan.skc.com.backend.body.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of a leaderboard tab: `leader_board/<tab>/<childId>` {rank, points, child_name, child_avatar, userId}. */
public class ValuesItem implements Parcelable {
    private String childId;
    /**
     * rank and points are longs written with writeLong, and they stay 0 when never set.
     */
    private long rank;
    private long points;
    private String childName;
    private String childAvatar;
    private String userId;

    public ValuesItem() {
    }

    /**
     * Reads must follow the exact order that writeToParcel writes: childId, rank, points,
     * childName, childAvatar, userId. If a field is added or moved, change both places the same
     * way, or values shift into the wrong fields.
     */
    protected ValuesItem(Parcel in) {
        childId = in.readString();
        rank = in.readLong();
        points = in.readLong();
        childName = in.readString();
        childAvatar = in.readString();
        userId = in.readString();
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildAvatar() {
        return childAvatar;
    }

    public void setChildAvatar(String childAvatar) {
        this.childAvatar = childAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(childId);
        dest.writeLong(rank);
        dest.writeLong(points);
        dest.writeString(childName);
        dest.writeString(childAvatar);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ValuesItem> CREATOR = new Creator<ValuesItem>() {
        @Override
        public ValuesItem createFromParcel(Parcel in) {
            return new ValuesItem(in);
        }

        @Override
        public ValuesItem[] newArray(int size) {
            return new ValuesItem[size];
        }
    };
}
