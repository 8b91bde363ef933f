/*
 * Content of the ad page, mapped from the realtime database: header, body and skip texts, a
 * graphic, a list of strings and a nested button set. The outer class and both nested classes have
 * no-argument constructors and setters, so the database mapper can build the whole tree. Property
 * names come from the getters and setters and must match the node's keys.
 */
package model;

import java.util.ArrayList;

/** RTDB `subscription_ad`: the ad page shown before the paywall. */
public class SubscriptionAdModel {
    private String header_text;
    private String text;
    private String skip_text;
    private String graphic;
    private Buttons buttons;
    /**
     * This field and every other field stays null when the node lacks the key, so callers must
     * check for null.
     */
    private ArrayList<String> list;

    public SubscriptionAdModel() {
    }

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSkip_text() {
        return skip_text;
    }

    public void setSkip_text(String skip_text) {
        this.skip_text = skip_text;
    }

    public String getGraphic() {
        return graphic;
    }

    public void setGraphic(String graphic) {
        this.graphic = graphic;
    }

    public Buttons getButtons() {
        return buttons;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    /**
     * Holds only the single button stored under `buttons/button_1`; any other key under buttons
     * has no field here.
     */
    public static class Buttons {
        private Button button_1;

        public Buttons() {
        }

        public Button getButton_1() {
            return button_1;
        }

        public void setButton_1(Button button_1) {
            this.button_1 = button_1;
        }
    }

    /**
     * One button: its label and its url.
     */
    public static class Button {
        private String text;
        private String url;

        public Button() {
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
