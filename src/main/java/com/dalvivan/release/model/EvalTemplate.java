package com.dalvivan.release.model;

import java.io.Serializable;

/**
 * One evaluation template (tag): type 1 reward, 2 criticism; beans is the score it gives, istop 1
 * means pinned first, name and callname are the creator's. select, edit and uiType are screen state
 * only (uiType 0 own tag, 1 school tag / add entry, 2 highlighted). Passed between screens as a
 * Serializable extra.
 */
public class EvalTemplate implements Serializable {

    private int id;
    private String tag;
    private String content;
    private int beans;
    private int type;
    private int istop;
    private String name;
    private String callname;

    private boolean select;
    private boolean edit;
    private int uiType;

    public EvalTemplate() {
    }

    /**
     * A local entry that stands for no template (e.g. the "more" cell): only its text and type.
     */
    public EvalTemplate(String tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public int getBeans() {
        return beans;
    }

    public int getType() {
        return type;
    }

    public int getIstop() {
        return istop;
    }

    public String getName() {
        return name;
    }

    public String getCallname() {
        return callname;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
