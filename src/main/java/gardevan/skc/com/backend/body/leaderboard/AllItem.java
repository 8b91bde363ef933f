package gardevan.skc.com.backend.body.leaderboard;

import java.util.ArrayList;

/** One tab of RTDB `leader_board`: its title (the node's key) and its entries. */
public class AllItem {
    private String title;
    private ArrayList<ValuesItem> values;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ValuesItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<ValuesItem> values) {
        this.values = values;
    }
}
