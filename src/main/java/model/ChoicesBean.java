package model;

/** A quiz question's <choices>. */
public class ChoicesBean extends GameChoicesBean<OptionBean> {
}
