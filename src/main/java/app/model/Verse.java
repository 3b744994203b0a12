/*
 * Fields are public and set one by one; nothing checks them, so a skipped String stays null and id
 * stays 0.
 */
package app.model;

/**
 * One verse of a chapter, a search result or a saved note. id is the verse's index in its list
 * (the selection key, and the running count of a search); color is a highlight colour or "0".
 */
public class Verse {
    public int id;
    public String book, bookName, chapter, verse, text, color;
}
