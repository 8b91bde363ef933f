package model;

/** One slice of a report's pie chart: its title and its size (a count or a time). */
public class ReportSection {
    private String sectionTitle;
    private long sectionPercentage;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public long getSectionPercentage() {
        return sectionPercentage;
    }

    public void setSectionPercentage(long sectionPercentage) {
        this.sectionPercentage = sectionPercentage;
    }
}
