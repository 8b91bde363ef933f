package model;

/**
 * One reward entry, RTDB `users/<uid>/children/<key>/rewards/<push>`; only its points are summed.
 */
public class Buck {
    private String points;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
