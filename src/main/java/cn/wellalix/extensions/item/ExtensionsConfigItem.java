/*
 * Serializable holder for an extension's settings: name, sign, version, author, describe, a list
 * of event FileMeta entries and a list of ExtensionsVarItem variables. Every string starts empty,
 * both lists start as new empty ArrayLists and version starts at 1, so a fresh instance returns no
 * null from its getters. Setters store the reference they are given, and getters return the live
 * lists, so edits made through a returned list change this object.
 */
package cn.wellalix.extensions.item;

import app.filelist.meta.FileMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ExtensionsConfigItem implements Serializable {
    @NotNull
    private List<FileMeta> events = new ArrayList<>();
    @NotNull
    private String name = "";
    @NotNull
    private String sign = "";
    /**
     * Starts at 1 rather than 0; setVersion replaces it with no range check.
     */
    private int version = 1;
    @NotNull
    private String author = "";
    @NotNull
    private String describe = "";
    @NotNull
    private List<ExtensionsVarItem> vars = new ArrayList<>();

    public final void setAuthor(@NotNull String value) {
        this.author = value;
    }

    public final void setDescribe(@NotNull String value) {
        this.describe = value;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are seen
     * here.
     */
    public final void setEvents(@NotNull List<FileMeta> value) {
        this.events = value;
    }

    public final void setName(@NotNull String value) {
        this.name = value;
    }

    public final void setSign(@NotNull String value) {
        this.sign = value;
    }

    public final void setVars(@NotNull List<ExtensionsVarItem> value) {
        this.vars = value;
    }

    @NotNull
    public final String getAuthor() {
        return this.author;
    }

    @NotNull
    public final String getDescribe() {
        return this.describe;
    }

    @NotNull
    public final List<FileMeta> getEvents() {
        return this.events;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getSign() {
        return this.sign;
    }

    @NotNull
    public final List<ExtensionsVarItem> getVars() {
        return this.vars;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }
}
