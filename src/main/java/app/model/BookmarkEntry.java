/*
 * Public String fields only, set directly by callers; any field left unset stays null.
 */
package app.model;

/** A book in the book list, or a saved bookmark of one of its chapters. */
public class BookmarkEntry {
    public String bookId, bookName, subtitle, chapterId;
}
