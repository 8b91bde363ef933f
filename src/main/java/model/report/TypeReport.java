/*
 * Builds the resource type report. For reading, math, flash card and hearable records it finds
 * each Book in Realm, reads its resource type id, counts how many records share each id and makes
 * one section per id, titled by a fixed lookup. Section order follows the HashMap and is neither
 * sorted nor limited. Neither Parcel method handles the record list, so a copy rebuilt from a
 * Parcel has no records and reports an empty list.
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

public class TypeReport implements Report, Parcelable {

    private ArrayList<UserPlayBookInfo> mUserPlayBookInfos;

    public TypeReport(ArrayList<UserPlayBookInfo> userPlayBookInfos) {
        this.mUserPlayBookInfos = userPlayBookInfos;
    }


    protected TypeReport(Parcel in) {
    }

    @Override
    public ArrayList<ReportSection> getReportSections() {
        ArrayList<ReportSection> mReportSections = new ArrayList<>();
        if (mUserPlayBookInfos != null) {
            mReportSections = getBooksType();
        }
        return mReportSections;
    }

    private ArrayList<ReportSection> getBooksType() {
        Realm mRealm = Realm.getDefaultInstance();
        ArrayList<Integer> typeIds = new ArrayList<>();
        for (UserPlayBookInfo userPlayBookInfo : mUserPlayBookInfos) {
            // A null type throws on the equals call; quiz and play_activity records are not
            // counted.
            if (userPlayBookInfo.getType().equals("reading") || userPlayBookInfo.getType().equals("math") || userPlayBookInfo.getType().equals("flash_cards") || userPlayBookInfo.getType().equals("hearable")) {
                Book book = mRealm.where(Book.class).equalTo("book_id", userPlayBookInfo.getBook_id()).findFirst();
                // A record whose book is missing from Realm is skipped; a book played twice is
                // counted twice.
                if (book != null) {
                    typeIds.add(Integer.valueOf(book.getResource_type_id()));
                }
            }
        }
        return getSectionSForType(typeIds);
    }

    private ReportSection getSectionForType(String typeId, int value) {
        ReportSection section = new ReportSection();
        section.setSectionPercentage(value);
        String title = "";
        // Ids 4, 3, 6, 2 and 0 have names; any other id keeps an empty title, but its section is
        // still added with its count.
        switch (typeId) {
            case "4":
                title = "Audio Books";
                break;
            case "3":
                title = "Read Along Books";
                break;
            case "6":
                title = "Hearables";
                break;
            case "2":
                title = "Flash Cards";
                break;
            case "0":
                title = "Math";
                break;
        }
        section.setSectionTitle(title);
        return section;
    }

    /**
     * For ids [3, 3, 6] the map becomes {3=2, 6=1}, giving Read Along Books with 2 and Hearables
     * with 1.
     */
    private ArrayList<ReportSection> getSectionSForType(ArrayList<Integer> categoryIds) {
        ArrayList<ReportSection> sections = new ArrayList<>();
        Map<Integer, Integer> mMap = new HashMap<>();
        for (Integer categoryId : categoryIds) {
            Integer count = mMap.get(categoryId);
            mMap.put(categoryId, (count == null) ? 1 : count + 1);
        }
        for (Map.Entry<Integer, Integer> entry : mMap.entrySet()) {
            sections.add(getSectionForType(entry.getKey().toString(), entry.getValue()));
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

    public static final Creator<TypeReport> CREATOR = new Creator<TypeReport>() {
        @Override
        public TypeReport createFromParcel(Parcel in) {
            return new TypeReport(in);
        }

        @Override
        public TypeReport[] newArray(int size) {
            return new TypeReport[size];
        }
    };

    @Override
    public String getHeaderText() {
        return "TYPE";
    }

    @Override
    public String getTitle() {
        return "TYPE";
    }
}
