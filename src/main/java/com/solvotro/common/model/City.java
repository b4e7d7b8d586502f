/*
 * Node in a selectable tree of City objects, with a three-state selection flag: NO, YES, and
 * NOT_ALL for a partly chosen node. getFormatName walks the children recursively to build a label
 * from what is selected. getCityResult copies the node's axis, value and text into a new
 * CityResult.
 */
package com.solvotro.common.model;

import java.util.ArrayList;

public class City {
    /**
     * Marks a node whose children are only partly selected; hasSelect counts it as selected, but
     * isSelect does not.
     */
    private static final int NOT_ALL = -999;
    private static final int NO = 0;
    private static final int YES = 1;
    private int value;
    private String text;
    private String parentName;
    private String axis;
    private ArrayList<City> children;
    private int selectState;
    private boolean isOpen;

    /**
     * True unless the last '$' in axis sits at index 0. "$12" gives false and "$12$34" gives true.
     * An axis with no '$' also gives true, because lastIndexOf returns -1. axis must be non-null.
     */
    private boolean isLevelCity() {
        return axis.lastIndexOf("$") != 0;
    }

    /**
     * YES flips to NO, while NO and NOT_ALL both go to YES; any other value is left as it is.
     */
    public void changeAllState() {
        switch (selectState) {
            case NO:
                selectState = YES;
                break;
            case YES:
                selectState = NO;
                break;
            case NOT_ALL:
                selectState = YES;
                break;
            default:
        }
    }

    public String getAxis() {
        return axis;
    }

    public ArrayList<City> getChildren() {
        return children;
    }

    public CityResult getCityResult() {
        return new CityResult(axis, value, text);
    }

    public CityResult getCityReturn() {
        return new CityResult(axis, value, text);
    }

    /**
     * An unselected node gives "". A fully selected node or a leaf gives just its text. A partly
     * selected parent gives its text followed by its non-NO children's labels inside full-width
     * brackets.
     */
    public String getFormatName() {
        if (isNot()) {
            return "";
        }
        if (isSelect()) {
            return text;
        }
        if (children == null || children.size() == 0) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(text).append("（");
        // Starts at index 1, so the first child never appears in the label.
        for (int i = 1; i < children.size(); i++) {
            City city = children.get(i);
            if (city.isNot()) {
                continue;
            }
            // A separator is added only once something follows the opening bracket: two spaces
            // when isLevelCity is false, and "、" otherwise, giving for example "A（B、D）".
            if (builder.length() > (text.length() + 1)) {
                if (!isLevelCity()) {
                    builder.append("  ");
                } else {
                    builder.append("、");
                }
            }
            builder.append(city.getFormatName());
        }
        return builder.append("）").toString();
    }

    public String getParentName() {
        return parentName;
    }

    public int getSelectState() {
        return selectState;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public boolean hasSelect() {
        return selectState == YES || selectState == NOT_ALL;
    }

    public boolean isNot() {
        return selectState == NO;
    }

    public boolean isNotAll() {
        return selectState == NOT_ALL;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isSelect() {
        return selectState == YES;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setChildren(ArrayList<City> children) {
        this.children = children;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public void setStateNo() {
        this.selectState = NO;
    }

    public void setStateNotAll() {
        this.selectState = NOT_ALL;
    }

    public void setStateYes() {
        this.selectState = YES;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
