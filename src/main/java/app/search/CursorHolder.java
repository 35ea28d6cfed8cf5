package app.search;

/**
 * What CursorFilter filters for: an adapter that holds a suggestions cursor.
 */
public interface CursorHolder {
}
