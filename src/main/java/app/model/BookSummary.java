/*
 * A bare holder of public String fields, with no behaviour, checks or defaults.
 */
package app.model;

/** One chapter of a book, with the book's English and Tigrinya names. */
public class BookSummary {
    public String book, english, main, chapter, verse;
}
