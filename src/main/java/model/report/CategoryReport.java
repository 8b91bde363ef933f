/*
 * Builds the top categories report from play records. It keeps reading, flash card and hearable
 * records, finds each one's Book in Realm, and gathers the category names of books whose engine
 * type is "1". Those names are split on " | ", counted per distinct category and turned into
 * ReportSections, sorted largest count first and cut to five. The Parcel constructor reads nothing
 * and writeToParcel writes nothing, so a copy rebuilt from a Parcel has no records and reports an
 * empty list.
 */
package model.report;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.ReportSection;
import model.UserPlayBookInfo;

import gardevan.skc.com.backend.model.Book;

public class CategoryReport implements Report, Parcelable {
    /**
     * Play records given to the constructor; when this is null, getReportSections returns an empty
     * list.
     */
    private ArrayList<UserPlayBookInfo> mUserPlayBookInfos;

    public CategoryReport(ArrayList<UserPlayBookInfo> userPlayBookInfos) {
        this.mUserPlayBookInfos = userPlayBookInfos;
    }

    protected CategoryReport(Parcel in) {
    }

    @Override
    public ArrayList<ReportSection> getReportSections() {
        ArrayList<ReportSection> mReportSections = new ArrayList<>();
        if (mUserPlayBookInfos != null) {
            mReportSections = getBooksCategory();
        }
        return mReportSections;
    }

    private ArrayList<ReportSection> getBooksCategory() {
        Realm mRealm = Realm.getDefaultInstance();

        ArrayList<ReportSection> reportSections;

        ArrayList<String> category = new ArrayList<>();


        for (UserPlayBookInfo userPlayBookInfo : mUserPlayBookInfos) {
            // getType() must not be null, because equals is called on it; other types such as math
            // or quiz add nothing.
            if (userPlayBookInfo.getType().equals("reading") || userPlayBookInfo.getType().equals("flash_cards") || userPlayBookInfo.getType().equals("hearable")) {
                Book book = mRealm.where(Book.class).equalTo("book_id", userPlayBookInfo.getBook_id()).findFirst();
                // A record whose book is not in Realm is skipped; getBook_engine_type() has equals
                // called on it, so it must not be null.
                if (book != null && book.getBook_engine_type().equals("1")) {
                    category.add(book.getCategory_name());
                }
            }
        }
        reportSections = new ArrayList<>();
        ArrayList<ReportSection> tempCategorySectionList = new ArrayList<>();
        ArrayList<ReportSection> sectionsWithLimit = new ArrayList<>();
        tempCategorySectionList.addAll(getSectionsForCategory(category));
        // SortBySize orders by section value, descending, so the largest counts come first before
        // the cut to five.
        Collections.sort(tempCategorySectionList, new SortBySize());
        // keep only the five largest categories
        if (tempCategorySectionList.size() > 5) {
            for (int i = 0; i < tempCategorySectionList.size(); i++) {
                if (i < 5) {
                    sectionsWithLimit.add(tempCategorySectionList.get(i));
                } else {
                    break;
                }
            }
            reportSections = sectionsWithLimit;
        } else {
            reportSections = tempCategorySectionList;
        }

        return reportSections;
    }

    private ReportSection getSectionForCategory(String category, int value) {
        ReportSection section = new ReportSection();
        section.setSectionPercentage(value);
        section.setSectionTitle(category);
        return section;
    }

    /**
     * Counts each distinct name: for raw entries "Animals | Science" and "Animals", the names are
     * Animals and Science, and each entry containing a name adds one, giving Animals 2 and Science
     * 1. Sections come out in HashMap order; the caller sorts them afterwards.
     */
    private ArrayList<ReportSection> getSectionsForCategory(ArrayList<String> categoryList) {
        ArrayList<ReportSection> sections = new ArrayList<>();
        Map<String, Integer> mMap = new HashMap<>();
        for (int i = 0; i < categoryList.size(); i++) {
            for (String category : getRemovedDuplicateCategories(categoryList)) {
                Integer count = mMap.get(category);
                if (categoryList.get(i).contains(category))
                    mMap.put(category, (count == null) ? 1 : count + 1);
            }
        }

        for (Map.Entry<String, Integer> entry : mMap.entrySet()) {
            sections.add(getSectionForCategory(entry.getKey(), entry.getValue()));
        }
        return sections;
    }

    // splits the " | "-separated category names into a list of distinct names
    private ArrayList<String> getRemovedDuplicateCategories(ArrayList<String> categoryList) {
        StringBuffer category = new StringBuffer();
        for (String s : categoryList) {
            category.append(s);
            category.append(" | ");
        }
        // With entries "A | B" and "A", the joined text is "A | B | A | ". Replacing the
        // separators with commas gives "A,B,A,", and split with -1 keeps the trailing empty piece.
        List<String> finalCategory = Arrays.asList(category.toString().replace("  | ", ",").replace(" | ", ",").split(",", -1));
        Set<String> linkedHashSet = new LinkedHashSet<>(finalCategory);
        // The set drops the repeated "A" but keeps first-seen order, and removing "" drops the
        // empty piece left by the trailing separator.
        linkedHashSet.remove("");
        ArrayList<String> result = new ArrayList<>(linkedHashSet);
        return result;
    }

    class SortBySize implements Comparator<ReportSection> {
        @Override
        public int compare(ReportSection lhs, ReportSection rhs) {
            return (int) (rhs.getSectionPercentage() - lhs.getSectionPercentage());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<CategoryReport> CREATOR = new Creator<CategoryReport>() {
        @Override
        public CategoryReport createFromParcel(Parcel in) {
            return new CategoryReport(in);
        }

        @Override
        public CategoryReport[] newArray(int size) {
            return new CategoryReport[size];
        }
    };

    @Override
    public String getHeaderText() {
        return "TOP\nCATEGORIES";
    }

    @Override
    public String getTitle() {
        return "CATEGORY";
    }
}
