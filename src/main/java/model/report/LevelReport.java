/*
 * Builds the reading level report. For reading, math, flash card and hearable records it finds
 * each Book in Realm, collects the book's reading level id, counts how often each id occurs and
 * makes one ReportSection per id, holding that count and a level name. Sections come out in
 * HashMap order and are neither sorted nor limited. Neither Parcel method handles the record list,
 * so a copy rebuilt from a Parcel reports an empty list.
 */
package model.report;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.ReportSection;
import model.UserPlayBookInfo;

import gardevan.skc.com.backend.model.Book;

public class LevelReport implements Report, Parcelable {
    private ArrayList<UserPlayBookInfo> mUserPlayBookInfos;

    public LevelReport(ArrayList<UserPlayBookInfo> userPlayBookInfos) {
        this.mUserPlayBookInfos = userPlayBookInfos;
    }


    protected LevelReport(Parcel in) {
    }

    @Override
    public ArrayList<ReportSection> getReportSections() {
        ArrayList<ReportSection> mReportSections = new ArrayList<>();
        if (mUserPlayBookInfos != null) {
            mReportSections = getBooksLevel();
        }
        return mReportSections;
    }

    private ArrayList<ReportSection> getBooksLevel() {
        Realm mRealm = Realm.getDefaultInstance();

        ArrayList<Integer> levelIds = new ArrayList<>();


        for (UserPlayBookInfo userPlayBookInfo : mUserPlayBookInfos) {
            // Records of other types, such as quiz or play_activity, add nothing; a null type
            // throws on the equals call.
            if (userPlayBookInfo.getType().equals("reading") || userPlayBookInfo.getType().equals("math") || userPlayBookInfo.getType().equals("flash_cards") || userPlayBookInfo.getType().equals("hearable")) {
                Book book = mRealm.where(Book.class).equalTo("book_id", userPlayBookInfo.getBook_id()).findFirst();
                if (book != null) {
                    // Books missing from Realm are skipped; each record adds one id, so a book
                    // played three times counts three.
                    levelIds.add(Integer.valueOf(book.getReadinglevel_id()));
                }
            }
        }
        return getSectionSForLevel(levelIds);
    }

    private ReportSection getSectionForLevel(String levelId, int value) {
        ReportSection section = new ReportSection();
        section.setSectionPercentage(value);
        String title = "";
        // Only ids 1 to 4 get a name; any other id keeps an empty title, but its section is still
        // added with its count.
        switch (levelId) {
            case "1":
                title = "Pre-Readers";
                break;
            case "2":
                title = "Easy Readers";
                break;
            case "3":
                title = "Intermediate Readers";
                break;
            case "4":
                title = "Advanced Readers";
                break;
        }
        section.setSectionTitle(title);
        return section;
    }

    private ArrayList<ReportSection> getSectionSForLevel(ArrayList<Integer> levelIds) {
        ArrayList<ReportSection> sections = new ArrayList<>();
        Map<Integer, Integer> mMap = new HashMap<>();
        // Counting example: ids [2, 2, 4] give the map {2=2, 4=1}, which becomes Easy Readers with
        // 2 and Advanced Readers with 1.
        for (Integer levelId : levelIds) {
            Integer count = mMap.get(levelId);
            mMap.put(levelId, (count == null) ? 1 : count + 1);
        }

        for (Map.Entry<Integer, Integer> entry : mMap.entrySet()) {
            sections.add(getSectionForLevel(entry.getKey().toString(), entry.getValue()));
        }
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<LevelReport> CREATOR = new Creator<LevelReport>() {
        @Override
        public LevelReport createFromParcel(Parcel in) {
            return new LevelReport(in);
        }

        @Override
        public LevelReport[] newArray(int size) {
            return new LevelReport[size];
        }
    };

    @Override
    public String getHeaderText() {
        return "READING\nLEVEL";
    }

    @Override
    public String getTitle() {
        return "LEVEL";
    }
}
