/*
 * One prompt part; type has no getter, so only content is readable.
 */
package model;

public class GuessWhatTextBean {
    private String type;
    private String content;

    public String getContent() {
        return content;
    }
}
